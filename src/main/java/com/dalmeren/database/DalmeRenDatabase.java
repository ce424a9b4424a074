/*
 * Holds the schema for the single dalmeren table, which onCreate runs on a new database.
 */
package com.dalmeren.database;

import android.database.sqlite.SQLiteDatabase;

public class DalmeRenDatabase {

	protected static final String DATABASE_CREATE = 
		"create table dalmeren (_id integer primary key autoincrement, "
		+ "name text not null,  period text not null, time text not null, confcall text not null, estimate text not null, "
		+ "datedata timestamp not null" + ");";


	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}


	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade discards all stored rows and rebuilds an empty table.
		db.execSQL("DROP TABLE IF EXISTS dalmeren");
		onCreate(db);
	}
}
