/*
 * Stores print job records in the SQLite table that SavePrintJobSQLHelper defines, and reads them
 * back. Open must be called before the other methods because they use m_Database, which is null
 * until then. The job info object is written to a Parcel and stored as raw bytes. On read, the
 * bytes are unmarshalled and passed to its Parcel constructor. Creation dates are stored as text
 * in a fixed pattern and parsed back with the same formatter.
 */
package com.cymelia.printingmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cymelia.printingmanager.datatypes.XeroxPrintJob;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SavePrintJobDataSource {
   private SavePrintJobSQLHelper m_DBHelper;
   private SQLiteDatabase m_Database;
   /**
    * The 'Z' in the pattern is a literal, and no time zone is set, so dates are written and parsed
    * in the device's default zone. Values read back match what was written as long as that zone is
    * unchanged.
    */
   private DateFormat m_DateFormat;
   // Database fields
   private String[] allcolumns = {
         SavePrintJobSQLHelper.COLUMN_ID,
         SavePrintJobSQLHelper.COLUMN_PRINTER_ADDR,
         SavePrintJobSQLHelper.COLUMN_JOB_NAME,
         SavePrintJobSQLHelper.COLUMN_JOB_STATE,
         SavePrintJobSQLHelper.COLUMN_JOB_STATE_REASONS,
         SavePrintJobSQLHelper.COLUMN_DATE_TIME_AT_CREATION,
         SavePrintJobSQLHelper.COLUMN_PARCELABLE
   };

   /**
    * Holds one row, with fields in the same order as allcolumns. JobId holds the deserialized job
    * info, not a numeric id.
    */
   public class DBJob
   {
      public long                       id;
      public String                     PrinterAddress;
      public String                     JobName;
      public int                        JobState;
      public String                     JobStateReasons;
      public Date                       DateTimeAtCreation;
      public XeroxPrintJobInfo          JobId;
   }

   public SavePrintJobDataSource(Context context)
   {
      m_DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      m_DBHelper = new SavePrintJobSQLHelper(context);
   }

   public void Open() throws SQLException
   {
      m_Database = m_DBHelper.getWritableDatabase();
   }

   public void close() {
      m_DBHelper.close();
   }

   public long SaveNewJob(XeroxPrintJob job)
   {
      long insertId;
      ContentValues values = new ContentValues();
      // The printer address column is not null, so an empty or null address is refused before
      // insert. The method then returns -1, the same value insert returns on error.
      if(TextUtils.isEmpty(job.printerInfo.PrinterAddress))
      {
         return -1;
      }
      values.put(SavePrintJobSQLHelper.COLUMN_PRINTER_ADDR, job.printerInfo.PrinterAddress);
      values.put(SavePrintJobSQLHelper.COLUMN_JOB_NAME, job.JobName);
      values.put(SavePrintJobSQLHelper.COLUMN_JOB_STATE, job.JobState);
      // Only the first state reason is stored. The list must be non-empty, or get(0) throws
      // IndexOutOfBoundsException.
      values.put(SavePrintJobSQLHelper.COLUMN_JOB_STATE_REASONS, job.JobStateReasons.get(0));
      values.put(SavePrintJobSQLHelper.COLUMN_DATE_TIME_AT_CREATION, m_DateFormat.format(job.DateTimeAtCreation));
      Parcelable req = job.JobInfo;
      Parcel p = Parcel.obtain();
      // The job info is written into the Parcel and marshall returns its raw bytes. GetJob and
      // GetAllJobs reverse this with unmarshall.
      req.writeToParcel(p, 0);
      values.put(SavePrintJobSQLHelper.COLUMN_PARCELABLE, p.marshall());
      // insert returns the new row id, or -1 if the insert failed.
      insertId = m_Database.insert(SavePrintJobSQLHelper.TABLE_SAVED_JOBS, null, values);
      return insertId;
   }

   public int updateJob(XeroxPrintJob job)
   {
      ContentValues values = new ContentValues();
      values.put(SavePrintJobSQLHelper.COLUMN_PRINTER_ADDR, job.printerInfo.PrinterAddress);
      values.put(SavePrintJobSQLHelper.COLUMN_JOB_NAME, job.JobName);
      values.put(SavePrintJobSQLHelper.COLUMN_JOB_STATE, job.JobState);
      values.put(SavePrintJobSQLHelper.COLUMN_JOB_STATE_REASONS, job.JobStateReasons.get(0));
      values.put(SavePrintJobSQLHelper.COLUMN_DATE_TIME_AT_CREATION, m_DateFormat.format(job.DateTimeAtCreation));
      Parcelable req = job.JobInfo;
      Parcel p = Parcel.obtain();
      req.writeToParcel(p, 0);
      values.put(SavePrintJobSQLHelper.COLUMN_PARCELABLE, p.marshall());
      // The row is matched by the job's DatabaseId. The return value is the number of rows
      // changed, which is 0 when no row has that id.
      return m_Database.update(SavePrintJobSQLHelper.TABLE_SAVED_JOBS, values, SavePrintJobSQLHelper.COLUMN_ID + " = " + job.DatabaseId, null);
   }

   public int DeleteJob(long id)
   {
      // Returns the number of rows deleted, which is 0 for an unknown id.
      return m_Database.delete(SavePrintJobSQLHelper.TABLE_SAVED_JOBS, SavePrintJobSQLHelper.COLUMN_ID + " = " + id, null);
   }

   public DBJob GetJob(long id) {
      Cursor cursor;
      DBJob temp = new DBJob();
      cursor = m_Database.query(SavePrintJobSQLHelper.TABLE_SAVED_JOBS,
            allcolumns, SavePrintJobSQLHelper.COLUMN_ID + " = " + id, null, null, null, null);
      // If no row matches, the loop never runs and the method returns a DBJob with default fields:
      // id 0, JobState 0 and null references.
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
         temp.id =  cursor.getLong(0);
         temp.PrinterAddress = cursor.getString(1);
         temp.JobName = cursor.getString(2);
         temp.JobState = cursor.getInt(3);
         temp.JobStateReasons = cursor.getString(4);
         String dateTime;
         // When the date fails to parse or the bytes cannot be read, the exception is only
         // printed. The fields already set are kept, and the later ones stay unset.
         try {
            dateTime = cursor.getString(5);
            temp.DateTimeAtCreation= m_DateFormat.parse(dateTime);
            byte[] bytes = cursor.getBlob(6);
            Parcel p = Parcel.obtain();
            p.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data, so it is reset to 0
            // before the constructor reads.
            p.setDataPosition(0);
            temp.JobId = new XeroxPrintJobInfo(p);
         } catch (Exception e) {
            e.printStackTrace();
         }
         cursor.moveToNext();
      }
      cursor.close();
      return temp;
   }

   public List<DBJob> GetAllJobs() {
      Cursor cursor;
      List<DBJob> jobs = new ArrayList<DBJob>();
      cursor = m_Database.query(SavePrintJobSQLHelper.TABLE_SAVED_JOBS,
            allcolumns, null, null, null, null, null);
      cursor.moveToFirst();
      // A new DBJob is made for each row. A row whose date or bytes fail to read is still added,
      // with its later fields unset.
      while (!cursor.isAfterLast()) {
         DBJob temp = new DBJob();
         temp.id =  cursor.getLong(0);
         temp.PrinterAddress = cursor.getString(1);
         temp.JobName = cursor.getString(2);
         temp.JobState = cursor.getInt(3);
         temp.JobStateReasons = cursor.getString(4);
         String dateTime;
         try {
            dateTime = cursor.getString(5);
            temp.DateTimeAtCreation = m_DateFormat.parse(dateTime);
            byte[] bytes = cursor.getBlob(6);
            Parcel p = Parcel.obtain();
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            temp.JobId = new XeroxPrintJobInfo(p);
         } catch (Exception e) {
            e.printStackTrace();
         }
         jobs.add(temp);
         cursor.moveToNext();
      }
      cursor.close();
      return jobs;
   }

}
