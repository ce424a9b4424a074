package com.dalmeren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DalmeRenSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value runs onUpgrade, which drops and recreates the table, so every stored
	 * entry is deleted.
	 */
	protected static final int DATABASE_VERSION = 1;
	protected static final String DATABASE_NAME = "dalmeren";

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param context
	 *            the Context within which to work
	 */
	public DalmeRenSQLiteOpenHelper(Context context) {
		// A null cursor factory makes queries return the default cursor type.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		DalmeRenDatabase.onCreate(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DalmeRenDatabase.onUpgrade(db, oldVersion, newVersion);
	}
	
}
