/*
 * SQLiteOpenHelper for the printers.db file at schema version 1; it creates no tables itself and
 * only keeps the database handle that is passed to onCreate.
 */
package com.cymelia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DataBaseHelper extends SQLiteOpenHelper
{

	private static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "printers.db";
	private SQLiteDatabase sqlDb;
	

	DataBaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		sqlDb =  db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int olderVersion, int newerversion)
	{
		onCreate(db);
	}
	
	/**
	 * Returns null until onCreate has run, which happens only when the file is first created while
	 * being opened.
	 */
	public SQLiteDatabase getSqlLiteDatabase(){
		return sqlDb;		
	}
}
