/*
 * Loads one day's calendar page off the UI thread and turns it into a list. showData runs an
 * AsyncTask: onPreExecute hides the content and shows the progress bar and loading ad,
 * doInBackground calls getData, and onPostExecute shows the rows, a no-data message or a
 * connection error. getData sets currentDate and list as side effects, and onPostExecute reads
 * them afterwards. The day field and the two day buttons rebuild the URL and run showData again.
 */
package com.dalmeren;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmeren.adapter.GenericListAdapter;
import com.dalmeren.bean.EarningsWhispers;
import com.dalmeren.database.DalmeRenAdapter;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

/**
 * Shows one day's earnings calendar parsed from a web page, and stores every parsed row through
 * DalmeRenAdapter so OfflineDataActivity can list it later.
 */
public class DalmeRenActivity extends Activity implements View.OnClickListener {

	/**
	 * XPath to the bold heading cell in the Cont1 table; getData takes the first match's first
	 * child text as the page date.
	 */
	protected String	dateXPath			= "//table[@id='Cont1']/tbody/tr/td/table/tbody/tr/td/b";

	/**
	 * Exact opening tag searched for inside the page's script text; the match is character for
	 * character, quotes and spacing included, so any difference means no table is extracted.
	 */
	protected String	TABLE_STRING		= "<table cellpadding='0' cellspacing='0' border='0' width=800>";

	protected String	TABLE_END_STRING	= "</table>";

	/**
	 * Day offset sent as the day query parameter; it starts at 0, which is also the only value at
	 * which the previous-day button is disabled.
	 */
	protected int		day					= 0;

	/**
	 * Base page; the first load in onCreate uses it bare, with no day parameter, while day clicks
	 * append ExtStart, day and ExtEnd.
	 */
	protected String	URL					= "http://www.earningswhispers.com/calendar.asp";

	protected String	ExtStart			= "?way=P&day=";

	protected String	ExtEnd				= "&s=n";

	protected String	newURL				= "";

	/**
	 * Set by the background task when getData throws IOException and reset in onPreExecute before
	 * each load; onPostExecute chooses which screen to show from it.
	 */
	protected boolean	isInternetConnectionFail	= false;
	
	/**
	 * Result of the last successful getData call; null when the page gave no table rows or parsing
	 * failed, which leads to the no-data message.
	 */
	protected ArrayList<EarningsWhispers> list				= null;

	/**
	 * Text after "for" in the page heading, set by getData and reused both for every row and for
	 * the date label.
	 */
	protected String	currentDate			= null;

	protected ProgressBar progressBar		= null;

	protected TextView	textViewCurrentDate	= null;
	
	protected TextView	textViewNoDataMSG	= null;
	
	protected TextView	textViewDataSource	= null;

	protected TextView	textViewPreviousDay	= null;

	protected TextView	textViewNextDay		= null;

	protected LinearLayout layoutWeekButtons	= null;
	
	protected LinearLayout layoutTopHeadings	= null;
	
	protected ListView	listViewData		= null;

	protected View		viewLine			= null;
	
	protected View		viewLine2			= null;

	protected AdView	adView				= null;
	
	protected AdView	adBanner			= null;

	protected GenericListAdapter adapter			= null;

	protected SimpleDateFormat	sdf					= null;
	
	/**
	 * Database helper replaced on every getData call and closed in onDestroy if still set.
	 */
	protected DalmeRenAdapter dbHelper		= null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items other than About and cached data fall through to the superclass, whose return
		// value is passed on.
		boolean retVal = true;
		switch (item.getItemId()) {
		case R.id.menu_about:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.menu_database_data:
			Intent intent = new Intent(this, OfflineDataActivity.class);
			startActivity(intent);
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
		this.viewLine = findViewById(R.id.viewLine);
		this.viewLine2 = findViewById(R.id.viewLine2);
		this.textViewCurrentDate = (TextView) findViewById(R.id.textViewCurrentDate);
		this.textViewNoDataMSG = (TextView) findViewById(R.id.textViewNoDataMSG);
		this.textViewDataSource = (TextView) findViewById(R.id.textViewDataSource);
		this.listViewData = (ListView) findViewById(R.id.listViewData);
		this.layoutWeekButtons = (LinearLayout) findViewById(R.id.layoutWeekButtons);
		this.layoutTopHeadings = (LinearLayout) findViewById(R.id.layoutTopHeadings);
		this.textViewPreviousDay = (TextView) findViewById(R.id.textViewPreviousDay);
		this.textViewPreviousDay.setOnClickListener(this);
		this.textViewNextDay = (TextView) findViewById(R.id.textViewNextDay);
		this.textViewNextDay.setOnClickListener(this);
		this.adView = (AdView) this.findViewById(R.id.adView);
		  // Initiate a generic request to load it with an ad
	    AdRequest request = new AdRequest();
	    // Both ads load at start but stay hidden; the loading task shows adView while fetching and
	    // adBanner once it is done.
	    adView.loadAd(request);
	    adView.setVisibility(View.GONE);
	    this.adBanner = (AdView) findViewById(R.id.adBanner);
		AdRequest bannerAdRequest = new AdRequest();
		adBanner.loadAd(bannerAdRequest);
		adBanner.setVisibility(View.GONE);
		// The first load uses the base URL with no day parameter.
		showData(URL);
	}

	protected void showData(final String URL) {
		new AsyncTask<Void, Void, Void>() {

			protected long	preMillis;

			protected long	postMillis;

			@Override
			protected void onPreExecute() {
				DalmeRenActivity.this.progressBar.setVisibility(View.VISIBLE);
				DalmeRenActivity.this.adView.setVisibility(View.VISIBLE);
				DalmeRenActivity.this.viewLine.setVisibility(View.GONE);
				DalmeRenActivity.this.viewLine2.setVisibility(View.GONE);
				DalmeRenActivity.this.textViewCurrentDate.setVisibility(View.GONE);
				DalmeRenActivity.this.textViewNoDataMSG.setVisibility(View.GONE);
				DalmeRenActivity.this.textViewDataSource.setVisibility(View.GONE);
				DalmeRenActivity.this.listViewData.setVisibility(View.GONE);
				DalmeRenActivity.this.layoutWeekButtons.setVisibility(View.GONE);
				DalmeRenActivity.this.layoutTopHeadings.setVisibility(View.GONE);
				DalmeRenActivity.this.adBanner.setVisibility(View.GONE);
				// Clearing the flag here, on the UI thread before the fetch starts, keeps a
				// failure from an earlier load from affecting this one.
				DalmeRenActivity.this.isInternetConnectionFail = false;
				this.preMillis = System.currentTimeMillis();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					DalmeRenActivity.this.list = getData(URL);
				} catch (IOException e) {
					e.printStackTrace();
					DalmeRenActivity.this.isInternetConnectionFail = true;
				}
				this.postMillis = System.currentTimeMillis();
				// waitMillis spans from onPreExecute to the end of the fetch; if that took 1200 ms
				// the task sleeps 3800 ms more.
				final long waitMillis = this.postMillis - this.preMillis;
				// keep the loading ad on screen for at least five seconds
				if (waitMillis < 5000) {
					try {
						Log.e("EARNGING_WHISPR", "Wait:" + (5000L - waitMillis));
						Thread.sleep(5000L - waitMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				DalmeRenActivity.this.progressBar.setVisibility(View.GONE);
				DalmeRenActivity.this.adView.setVisibility(View.GONE);
				DalmeRenActivity.this.adBanner.setVisibility(View.VISIBLE);
				DalmeRenActivity.this.viewLine.setVisibility(View.VISIBLE);
				DalmeRenActivity.this.viewLine2.setVisibility(View.VISIBLE);
				// On failure the list and the day buttons stay hidden from onPreExecute, so the
				// user cannot page to another day while offline.
				if(DalmeRenActivity.this.isInternetConnectionFail){
					DalmeRenActivity.this.textViewCurrentDate.setText("No Internet Connection - Hit Menu Button for Cached Data");
					DalmeRenActivity.this.textViewCurrentDate.setVisibility(View.VISIBLE);
				} else {
					settingDateValues();
					DalmeRenActivity.this.layoutWeekButtons.setVisibility(View.VISIBLE);
					DalmeRenActivity.this.layoutTopHeadings.setVisibility(View.VISIBLE);
					DalmeRenActivity.this.textViewCurrentDate.setText(DalmeRenActivity.this.currentDate);
					DalmeRenActivity.this.textViewCurrentDate.setVisibility(View.VISIBLE);
					DalmeRenActivity.this.textViewDataSource.setText("Online Data - Hit MENU Button for Cached Data");
					DalmeRenActivity.this.textViewDataSource.setVisibility(View.VISIBLE);
					// list is null when no rows were found, XPath evaluation failed or the URL was
					// malformed, since those paths return without throwing.
					if(DalmeRenActivity.this.list != null){
						DalmeRenActivity.this.adapter = new GenericListAdapter(DalmeRenActivity.this.list, DalmeRenActivity.this, false);
						DalmeRenActivity.this.listViewData.setAdapter(DalmeRenActivity.this.adapter);
						DalmeRenActivity.this.listViewData.setVisibility(View.VISIBLE);	
					} else {
						DalmeRenActivity.this.textViewNoDataMSG.setVisibility(View.VISIBLE);	
					}
				}
			}
		}.execute();
	}

	protected void settingDateValues() {
		// Only the previous-day button changes here; next-day stays enabled at every offset.
		if (day == 0) {
			this.textViewPreviousDay.setEnabled(false);
			this.textViewPreviousDay.setTextColor(0xFF808080);
		} else {
			this.textViewPreviousDay.setEnabled(true);
			this.textViewPreviousDay.setTextColor(0xFFFFFFFF);
		}
	}

	protected ArrayList<EarningsWhispers> getData(String url) throws IOException {
		ArrayList<EarningsWhispers> list = null;
		try {
			final HtmlCleaner cleaner = new HtmlCleaner();
			final CleanerProperties props = cleaner.getProperties();
			props.setAllowHtmlInsideAttributes(true);
			props.setAllowMultiWordAttributes(true);
			props.setRecognizeUnicodeChars(true);
			props.setOmitComments(true);
			// Only the connect timeout is set to 5000 ms; no read timeout is set.
			final URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			final TagNode node = cleaner.clean(new InputStreamReader(conn.getInputStream()));
			// Indexing [0] assumes the heading exists; the +4 skips the three letters of "for" and
			// the character after them, so a heading "Earnings for X" yields "X".
			this.currentDate = ((TagNode) node.evaluateXPath(this.dateXPath)[0]).getChildren().iterator().next().toString().trim();
			this.currentDate = this.currentDate.substring(this.currentDate.indexOf("for") + 4);
			// The rows sit as HTML strings inside script code, so each script containing a bto
			// function is split on the word "function", and each piece holding TABLE_STRING
			// contributes the text from that tag through its first closing table tag.
			final Object[] script_nodes = node.getElementsByName("script", true);
			// The extracted pieces are wrapped in one tables element so the cleaner parses them as
			// a single document.
			String htmlString = "<tables>";
			if (script_nodes != null && script_nodes.length > 0) {
				for (int i = 0; i < script_nodes.length; i++) {
					final TagNode script_node = (TagNode) script_nodes[i];
					final String innerHtml = cleaner.getInnerHtml(script_node);
					if (innerHtml != null && !innerHtml.equalsIgnoreCase("") && innerHtml.contains("function bto(")) {
						final String[] strs = innerHtml.split("function");
						if (strs != null && strs.length > 0) {
							for (int j = 0; j < strs.length; j++) {
								final String functionString = strs[j];
								if (functionString.contains(TABLE_STRING)) {
									htmlString += functionString.substring(functionString.indexOf(TABLE_STRING), functionString.indexOf(TABLE_END_STRING) + TABLE_END_STRING.length());
								}
							}
						}
					}
				}
			}
			// A helper left from an earlier load is closed before a new one is opened, so repeated
			// loads do not leave the old one open.
			if (dbHelper != null) {
				dbHelper.close();
			}
			dbHelper = new DalmeRenAdapter(this);
			dbHelper.open();
			htmlString = htmlString.concat("</tables>");
			final TagNode data_node = cleaner.clean(htmlString);
			final Object[] tr_nodes = data_node.evaluateXPath("//table/tbody/tr");
			// With no rows, list stays null and the method falls through to return null, leaving
			// the helper open until the next load or onDestroy.
			if (tr_nodes != null && tr_nodes.length > 0) {
				list = new ArrayList<EarningsWhispers>();
				for (int i = 0; i < tr_nodes.length; i++) {
					final TagNode tr_node = (TagNode) tr_nodes[i];
					final Object[] td_nodes = tr_node.evaluateXPath("//td");
					if (td_nodes != null && td_nodes.length > 5) {
						final EarningsWhispers obj = new EarningsWhispers();
						// Rows with fewer than six cells are skipped; cell 0 is not read.
						obj.setCompanyName(((TagNode) td_nodes[1]).getText().toString().replace("&nbsp;", " ").trim());
						obj.setPeriod(((TagNode) td_nodes[2]).getText().toString().replace("&nbsp;", " ").trim());
						obj.setTime(((TagNode) td_nodes[3]).getText().toString().replace("&nbsp;", " ").trim());
						obj.setConferenceCall(((TagNode) td_nodes[4]).getText().toString().replace("&nbsp;", " ").trim());
						obj.setEstimate(((TagNode) td_nodes[5]).getText().toString().replace("&nbsp;", " ").trim());
						obj.setCurrentDate(this.currentDate);
						String finalDate = "";
						try {
							// The text after the first comma and the following space is parsed
							// with US month names; the stored value is that day at 00:00:00. On
							// ParseException finalDate stays empty and the row is still stored.
							SimpleDateFormat sdfDate = new SimpleDateFormat("MMMMM dd, yyyy", Locale.US);
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(sdfDate.parse(obj.getCurrentDate().substring(obj.getCurrentDate().indexOf(",")+2)).getTime());
							SimpleDateFormat sdfFinalDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							finalDate = sdfFinalDate.format(cal.getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// Rows are written as they are parsed, before the list is returned;
						// reloading the same day calls createRow again for each row.
						dbHelper.createRow(obj.getCompanyName(), obj.getPeriod(), obj.getTime(),
								obj.getConferenceCall(), obj.getEstimate(), finalDate);
						list.add(obj);
					}
				}
				dbHelper.close();
				return list;
			}
		} catch (final MalformedURLException e) {
			// MalformedURLException is a subclass of IOException but is caught first, so a bad URL
			// returns null instead of flagging a connection failure.
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
			// Rethrowing is what lets doInBackground set isInternetConnectionFail; the new
			// exception carries neither the original message nor its cause.
			throw new IOException();
		} catch (final XPatherException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		// Next day decrements day and previous day increments it; from 0, a click on next day
		// requests URL + "?way=P&day=-1&s=n".
		if (this.textViewNextDay == v) {
			this.day--;
			this.newURL = this.URL + this.ExtStart + this.day + this.ExtEnd;
			showData(this.newURL);
		} else if (this.textViewPreviousDay == v) {
			this.day++;
			this.newURL = this.URL + this.ExtStart + this.day + this.ExtEnd;
			showData(this.newURL);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.adView.destroy();
		this.adBanner.destroy();
		if(dbHelper != null){
			dbHelper.close();
		}
		DalmeRenActivity.this.finish();
	}
}
