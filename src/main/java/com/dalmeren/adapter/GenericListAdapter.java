/*
 * Binds a list of earnings entries to list rows, filling company, period, report time, conference
 * call and estimate, and optionally a date line. Tapping the report time or conference call opens
 * a calendar event editor that starts at the entry's date plus the tapped hour and minute and
 * lasts thirty minutes. The showCurrentDate flag, fixed at construction, chooses which date format
 * is parsed and whether the date line is shown.
 */
package com.dalmeren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeren.R;
import com.dalmeren.bean.EarningsWhispers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GenericListAdapter extends BaseAdapter {

	/**
	 * Read by position both when a row is built and again when a time is tapped, so a click uses
	 * whatever entry sits at that index at tap time.
	 */
	protected ArrayList<EarningsWhispers> list = null;
	protected Activity activity = null;
	
	/**
	 * True means dates begin with yyyy-MM-dd; false means the text after the first ", " is a
	 * US-locale "Month dd, yyyy" date.
	 */
	protected boolean showCurrentDate = false;
	
	public GenericListAdapter(ArrayList<EarningsWhispers> list, Activity activity, boolean showCurrentDate) {
		super();
		this.list = list;
		this.activity = activity;

		this.showCurrentDate = showCurrentDate;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LinearLayout viewData = (LinearLayout) View.inflate(activity, R.layout.view_data, null);
		
		TextView textViewCompanyName = (TextView) viewData.findViewById(R.id.textViewCompanyName);
		textViewCompanyName.setText(list.get(position).getCompanyName());

		TextView textViewPeriod = (TextView) viewData.findViewById(R.id.textViewPeriod);
		textViewPeriod.setText(list.get(position).getPeriod());

		TextView textViewTime = (TextView) viewData.findViewById(R.id.textViewTime);
		textViewTime.setText(list.get(position).getTime());
		textViewTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_EDIT);
					intent.setType("vnd.android.cursor.item/event");
					intent.putExtra("title", list.get(position).getCompanyName() + " earnings " + list.get(position).getEstimate());
					
					Calendar time = Calendar.getInstance();
					
					// SimpleDateFormat.parse(String) stops once its pattern is matched, so
					// trailing text after yyyy-MM-dd is ignored. In the other branch, a date with
					// no comma gives indexOf -1, and the substring then starts at index 1.
					if (showCurrentDate) {
						SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
						time.setTimeInMillis(sdfDate.parse(list.get(position).getCurrentDate()).getTime());
					} else {
						SimpleDateFormat sdfDate = new SimpleDateFormat("MMMMM dd, yyyy", Locale.US);
						time.setTimeInMillis(sdfDate.parse(list.get(position).getCurrentDate().substring(list.get(position).getCurrentDate().indexOf(",") + 2)).getTime());
					}
					SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa", Locale.US);
					
					Calendar t = Calendar.getInstance();
					
					// drop the trailing three characters (time zone suffix) before parsing
					t.setTimeInMillis(sdfTime.parse(list.get(position).getTime().substring(0, list.get(position).getTime().length() - 3)).getTime());
					// Only hour, minute and AM/PM are copied, and seconds stay zero from the
					// parsed date's midnight; with "hh", "12:15 PM" parses to HOUR 0 and AM_PM PM,
					// giving 12:15 in the afternoon.
					time.set(Calendar.HOUR, t.get(Calendar.HOUR));
					time.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
					time.set(Calendar.AM_PM, t.get(Calendar.AM_PM));
					
					intent.putExtra("beginTime", time.getTimeInMillis());
					// 60000 * 30 = 1,800,000 ms, a thirty-minute event.
					intent.putExtra("endTime", time.getTimeInMillis() + 60000 * 30);
					activity.startActivity(intent);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (StringIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});

		TextView textViewConferenceCall = (TextView) viewData.findViewById(R.id.textViewConferenceCall);
		textViewConferenceCall.setText(list.get(position).getConferenceCall());
		textViewConferenceCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_EDIT);
					intent.setType("vnd.android.cursor.item/event");
					intent.putExtra("title", list.get(position).getCompanyName() + " Conference Call");
					
					Calendar time = Calendar.getInstance();
					
					if (showCurrentDate) {
						SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
						time.setTimeInMillis(sdfDate.parse(list.get(position).getCurrentDate()).getTime());
					} else {
						SimpleDateFormat sdfDate = new SimpleDateFormat("MMMMM dd, yyyy", Locale.US);
						time.setTimeInMillis(sdfDate.parse(list.get(position).getCurrentDate().substring(list.get(position).getCurrentDate().indexOf(",") + 2)).getTime());
					}
					SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa", Locale.US);
					
					Calendar t = Calendar.getInstance();
					
					// The conference call text is treated the same way: its last three characters
					// are dropped and the rest must match "hh:mm aa".
					t.setTimeInMillis(sdfTime.parse(list.get(position).getConferenceCall().substring(0, list.get(position).getConferenceCall().length() - 3)).getTime());
					time.set(Calendar.HOUR, t.get(Calendar.HOUR));
					time.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
					time.set(Calendar.AM_PM, t.get(Calendar.AM_PM));	

					intent.putExtra("beginTime", time.getTimeInMillis());
					intent.putExtra("endTime", time.getTimeInMillis() + 60000 * 30);
					activity.startActivity(intent);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (StringIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});

		TextView textViewEstimate = (TextView) viewData.findViewById(R.id.textViewEstimate);
		textViewEstimate.setText(list.get(position).getEstimate());

		TextView textViewCurrentDate = (TextView) viewData.findViewById(R.id.textViewCurrentDate);
		if (showCurrentDate) {
			try {
				// The display path expects the full yyyy-MM-dd HH:mm:ss form and rewrites it as
				// weekday, month, day and year in the default locale. On a ParseException the view
				// keeps its layout text but is still shown.
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf = new SimpleDateFormat("EEEEE, MMMMM dd, yyyy");
				Date d = sdfDate.parse(list.get(position).getCurrentDate());

				textViewCurrentDate.setText(sdf.format(d));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			textViewCurrentDate.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the row reserves no space for the date.
			textViewCurrentDate.setVisibility(View.GONE);
		}
		
		return viewData;
	}
	
}
