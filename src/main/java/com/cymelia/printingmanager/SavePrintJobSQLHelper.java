/*
 * Defines the single saved_jobs table and the column names that
 * SavePrintJobSQLHelper.SavePrintJobDataSource uses. SQLiteOpenHelper runs onCreate the first time
 * the database file is opened. It runs onUpgrade when the stored version is lower than
 * DATABASE_VERSION.
 */
package com.cymelia.printingmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SavePrintJobSQLHelper extends SQLiteOpenHelper
{

   public static final String TABLE_SAVED_JOBS              = "saved_jobs";
   public static final String COLUMN_ID                     = "_id";
   public static final String COLUMN_PRINTER_ADDR           = "printer_address";
   public static final String COLUMN_JOB_NAME               = "job_name";
   public static final String COLUMN_JOB_STATE              = "job_state";
   public static final String COLUMN_JOB_STATE_REASONS      = "job_state_reasons";
   public static final String COLUMN_DATE_TIME_AT_CREATION  = "date_time_at_creation";
   public static final String COLUMN_PARCELABLE             = "parcelable";

   private static final String DATABASE_NAME = "printjobs.db";
   private static final int DATABASE_VERSION = 1;

   /**
    * Every column except job_state is not null, and _id is assigned automatically. SQLite keeps
    * the job info bytes as a blob even though the column is declared text.
    */
   private static final String DATABASE_CREATE = "create table "
         + TABLE_SAVED_JOBS + "(" + COLUMN_ID
         + " integer primary key autoincrement, "+ COLUMN_PRINTER_ADDR + " text not null, " + COLUMN_JOB_NAME
         + " text not null, " + COLUMN_JOB_STATE + " integer, "
         + COLUMN_JOB_STATE_REASONS+ " text not null, "
         + COLUMN_DATE_TIME_AT_CREATION+ " text not null, "
         + COLUMN_PARCELABLE +" text not null )";


   public SavePrintJobSQLHelper(Context context)
   {
      // The null factory means the default cursor factory is used.
      super(context, DATABASE_NAME, null, DATABASE_VERSION);  
   }


   @Override
   public void onCreate(SQLiteDatabase database) {
      database.execSQL(DATABASE_CREATE);

   }


   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // The table is dropped and recreated, so an upgrade discards every saved job.
      db.execSQL("DROP TABLE IF EXISTS '" + TABLE_SAVED_JOBS + "'");
      onCreate(db);
   }

}
