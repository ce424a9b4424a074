package com.dalmeren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dalmeren.bean.EarningsWhispers;

import java.util.ArrayList;

/**
 * Database access helper for the stored earnings entries.
 */
public class DalmeRenAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_PERIOD = "period";
	public static final String KEY_TIME = "time";
	public static final String KEY_CONFCALL = "confcall";
	public static final String KEY_ESTIMATE = "estimate";
	public static final String KEY_DATEDATA = "datedata";

	private Context context = null;

	private SQLiteDatabase db;
	private DalmeRenSQLiteOpenHelper dbHelper;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param context
	 *            the Context within which to work
	 */
	public DalmeRenAdapter(Context context) {
		// The database is not opened until open() is called.
		this.context = context; 
	}

	/**
	 * Open the database for writing, creating it if needed.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DalmeRenAdapter open() throws SQLException {
		dbHelper = new DalmeRenSQLiteOpenHelper(context);
		db = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Requires a prior open(), since dbHelper is only assigned there.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Insert a new row unless an identical one already exists.
	 * 
	 * @return the new rowId, -1 if the insert failed, or 0 if the row already exists
	 */
	public long createRow(String name, String period, String time, String conferenceCall, String estimate, String currentDate) {
		ContentValues initialValues = createContentValues(name, period, time, conferenceCall, estimate, currentDate);
		// The check leaves out estimate, so a row differing only in estimate counts as a duplicate
		// and is not inserted. Autoincrement ids start at 1, so 0 cannot be a real row id.
		if (!checkExistance(name, period, time, conferenceCall, currentDate)) {
			return db.insert(DB_TABLE, null, initialValues);
		} else {
			return 0;
		}
	}

	/**
	 * Returns true when at least one row matches all five given columns.
	 */
	public boolean checkExistance(String name, String period, String time, String conferenceCall, String currentDate) {
		boolean ans;

		String sql = "select * from "+DB_TABLE+" where name = ?"+
		" and "+KEY_PERIOD+" = ? and "+KEY_TIME+" = ? and "+KEY_CONFCALL+" = ? and "+KEY_DATEDATA+" = ?";

		// String.valueOf turns a null argument into the text "null", which is then matched
		// literally.
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(name), String.valueOf(period), String.valueOf(time),
				String.valueOf(conferenceCall), String.valueOf(currentDate) });

		if (c.getCount() == 0) {
			ans = false;
		} else {
			ans = true;
		}
		
		c.close();

		return ans;
	}

	/**
	 * Add all stored entries to the given list, newest first.
	 */
	public void fetchAllDalmeRen(ArrayList<EarningsWhispers> list) {
		// Autoincrement ids only grow, so descending _id gives the newest inserts first.
		String sql = "select * from "+DB_TABLE+" order by _id desc";
		Cursor c = db.rawQuery(sql, null);

		EarningsWhispers earningsWhispers;
		// On an empty cursor the loop runs zero times. Rows are appended and the list is not
		// cleared first.
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++) {
			earningsWhispers = new EarningsWhispers();

			earningsWhispers.setCompanyName(c.getString(c.getColumnIndex(KEY_NAME)));
			earningsWhispers.setPeriod(c.getString(c.getColumnIndex(KEY_PERIOD)));
			earningsWhispers.setTime(c.getString(c.getColumnIndex(KEY_TIME)));
			earningsWhispers.setConferenceCall(c.getString(c.getColumnIndex(KEY_CONFCALL)));
			earningsWhispers.setEstimate(c.getString(c.getColumnIndex(KEY_ESTIMATE)));
			earningsWhispers.setCurrentDate(c.getString(c.getColumnIndex(KEY_DATEDATA)));

			list.add(earningsWhispers);

			c.moveToNext();
		}

		c.close();
	}

	/**
	 * Must match the table name created in DalmeRenDatabase.DATABASE_CREATE.
	 */
	private static final String DB_TABLE = "dalmeren";

	private ContentValues createContentValues(String name, String period, String time, String conferenceCall, String estimate, String currentDate) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_PERIOD, period);
		values.put(KEY_TIME, time);
		values.put(KEY_CONFCALL, conferenceCall);
		values.put(KEY_ESTIMATE, estimate);
		values.put(KEY_DATEDATA, currentDate);
		return values;
	}
}
