/*
 * Keeps each saved printer's supported capabilities in nine child tables keyed by printer_id, one
 * value per row, and rebuilds a XeroxPrinterCapabilities from them. The *_TABLE_CREATE strings
 * define the schema, and each table references saved_printers(printer_id). AddPrinterCapabilities
 * writes inside one transaction through precompiled insert statements that it hands to the Add*
 * helpers. Those helpers skip any table that already holds rows for the printer, so old rows must
 * be removed with deletePrinterCapabilities before new values can be stored.
 * GetPrinterCapabilities reads every table back through the get* helpers.
 */
package com.cymelia.DMSQLDatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cymelia.discoverymanager.datatypes.DeviceMediaColSupported;
import com.cymelia.discoverymanager.datatypes.DeviceMediaSize;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterCapabilities;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;

import java.util.ArrayList;
import java.util.List;

public class SavedPrintersCapsSQL {
	public static final String TAG = "SavedPrintersCapsSQL";
	/**
	 * Every table has its own autoincrement _id, and all of them link rows to a printer through
	 * COLUMN_PRINTER_ID rather than through _id.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PRINTER_ID = "printer_id";
	public static final String TABLE_PAPER_SIZE = "paper_size";
	public static final String COLUMN_X_DIMENSION = "x";
	public static final String COLUMN_Y_DIMENSION = "y";
	/**
	 * Tables whose rows for a printer are removed by deletePrinterCapabilities, and whose rows
	 * SavedPrintersDataSource.clearTableContents removes before saved_printers.
	 */
	ArrayList<String> m_tableList = new ArrayList<String>() {
		{
			// The list is filled in an instance initializer of an anonymous ArrayList subclass.
			// The TABLE_ constants declared further down are compile-time constants, so their
			// values are already present here.
			add(TABLE_PAPER_SIZE);
			add(TABLE_PAPER_TYPE);
			add(TABLE_PAPER_COLOR);
			add(TABLE_COLOR_MODE);
			add(TABLE_ORIENTATION);
			add(TABLE_SIDES);
			add(TABLE_FINISHING);
			add(TABLE_PQ);
			add(TABLE_MEDIA_COL_SUPPORTED);
		}
	};
	/**
	 * Holds one row per supported paper size, with x and y stored as integers.
	 * AddPaperSizeSupportedList writes these rows and GetPaperSizeSupported reads them.
	 */
	public static final String PRINTERS_PAPER_SIZE_TABLE_CREATE = "CREATE TABLE "
			+ TABLE_PAPER_SIZE
			+ "("
			+ COLUMN_ID
			+ " integer primary key autoincrement, "
			+ COLUMN_PRINTER_ID
			+ " integer not null, "
			+ COLUMN_X_DIMENSION
			+ " integer not null, "
			+ COLUMN_Y_DIMENSION
			+ " integer not null, FOREIGN KEY ("
			+ COLUMN_PRINTER_ID
			+ ") REFERENCES "
			+ "saved_printers" + " (" + COLUMN_PRINTER_ID + "))";
	/**
	 * The remaining tables share one shape: _id, printer_id and a single value column. That column
	 * is text for paper type, paper color, color mode, sides and mediacolsupported, and integer
	 * for orientation, finishing and print quality.
	 */
	public static final String TABLE_PAPER_TYPE = "paper_type";
	public static final String COLUMN_PAPER_TYPE = "type";
	public static final String PRINTERS_PAPER_TYPE_TABLE_CREATE = "CREATE TABLE "
			+ TABLE_PAPER_TYPE
			+ "("
			+ COLUMN_ID
			+ " integer primary key autoincrement, "
			+ COLUMN_PRINTER_ID
			+ " integer not null, "
			+ COLUMN_PAPER_TYPE
			+ " text not null, FOREIGN KEY ("
			+ COLUMN_PRINTER_ID
			+ ") REFERENCES "
			+ "saved_printers"
			+ " ("
			+ COLUMN_PRINTER_ID
			+ "))";
	public static final String TABLE_PAPER_COLOR = "paper_color";
	public static final String COLUMN_PAPER_COLOR = "color";
	public static final String PRINTERS_PAPER_COLOR_TABLE_CREATE = "CREATE TABLE "
			+ TABLE_PAPER_COLOR
			+ "("
			+ COLUMN_ID
			+ " integer primary key autoincrement, "
			+ COLUMN_PRINTER_ID
			+ " integer not null, "
			+ COLUMN_PAPER_COLOR
			+ " text not null, FOREIGN KEY ("
			+ COLUMN_PRINTER_ID
			+ ") REFERENCES "
			+ "saved_printers"
			+ " ("
			+ COLUMN_PRINTER_ID + "))";
	public static final String TABLE_COLOR_MODE = "color_mode";
	public static final String COLUMN_COLOR_MODE = "mode";
	public static final String PRINTERS_COLOR_MODE_TABLE_CREATE = "CREATE TABLE "
			+ TABLE_COLOR_MODE
			+ "("
			+ COLUMN_ID
			+ " integer primary key autoincrement, "
			+ COLUMN_PRINTER_ID
			+ " integer not null, "
			+ COLUMN_COLOR_MODE
			+ " text not null, FOREIGN KEY ("
			+ COLUMN_PRINTER_ID
			+ ") REFERENCES "
			+ "saved_printers"
			+ " ("
			+ COLUMN_PRINTER_ID + "))";
	public static final String TABLE_ORIENTATION = "orientation";
	public static final String COLUMN_ORIENTATION = "orientation";
	public static final String PRINTERS_ORIENTATION_TABLE_CREATE = "CREATE TABLE "
			+ TABLE_ORIENTATION
			+ "("
			+ COLUMN_ID
			+ " integer primary key autoincrement, "
			+ COLUMN_PRINTER_ID
			+ " integer not null, "
			+ COLUMN_ORIENTATION
			+ " integer not null, FOREIGN KEY ("
			+ COLUMN_PRINTER_ID
			+ ") REFERENCES "
			+ "saved_printers"
			+ " (" + COLUMN_PRINTER_ID + "))";
	public static final String TABLE_SIDES = "sides";
	public static final String COLUMN_SIDES = "sides";
	public static final String PRINTERS_SIDES_TABLE_CREATE = "CREATE TABLE "
			+ TABLE_SIDES + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_PRINTER_ID
			+ " integer not null, " + COLUMN_SIDES
			+ " text not null, FOREIGN KEY (" + COLUMN_PRINTER_ID
			+ ") REFERENCES " + "saved_printers" + " ("
			+ COLUMN_PRINTER_ID + "))";
	public static final String TABLE_FINISHING = "finishing";
	public static final String COLUMN_FINISHING = "finishing";
	public static final String PRINTERS_FINISHING_TABLE_CREATE = "CREATE TABLE "
			+ TABLE_FINISHING
			+ "("
			+ COLUMN_ID
			+ " integer primary key autoincrement, "
			+ COLUMN_PRINTER_ID
			+ " integer not null, "
			+ COLUMN_FINISHING
			+ " integer not null, FOREIGN KEY ("
			+ COLUMN_PRINTER_ID
			+ ") REFERENCES "
			+ "saved_printers"
			+ " (" + COLUMN_PRINTER_ID + "))";

	public static final String TABLE_PQ = "print_quality";
	public static final String COLUMN_PQ = "pq";
	public static final String PRINTERS_PQ_TABLE_CREATE = "CREATE TABLE "
			+ TABLE_PQ + "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_PRINTER_ID + " integer not null, " + COLUMN_PQ
			+ " integer not null, FOREIGN KEY (" + COLUMN_PRINTER_ID
			+ ") REFERENCES " + "saved_printers" + " ("
			+ COLUMN_PRINTER_ID + "))";
	/**
	 * Rows here hold attribute names such as media-size, one per non-null DeviceMediaColSupported
	 * field, not attribute values.
	 */
	public static final String TABLE_MEDIA_COL_SUPPORTED = "mediacolsupported";
	public static final String COLUMN_MEDIA_COL_SUPPORTED = "mediacolsupported";
	public static final String PRINTERS_MEDIA_COL_SUPPORTED_TABLE_CREATE = "CREATE TABLE "
			+ TABLE_MEDIA_COL_SUPPORTED
			+ "("
			+ COLUMN_ID
			+ " integer primary key autoincrement, "
			+ COLUMN_PRINTER_ID
			+ " integer not null, "
			+ COLUMN_MEDIA_COL_SUPPORTED
			+ " text not null, FOREIGN KEY ("
			+ COLUMN_PRINTER_ID
			+ ") REFERENCES "
			+ "saved_printers"
			+ " ("
			+ COLUMN_PRINTER_ID + "))";

	
	/**
	 * Does nothing when the database is null or printerId is zero or negative. Otherwise it runs
	 * one delete per table in m_tableList, so the printer's row in saved_printers itself is left
	 * in place.
	 */
	public void deletePrinterCapabilities(SQLiteDatabase mSQLiteDatabase, long printerId){
		if(mSQLiteDatabase != null && printerId > 0){
			for(String table : m_tableList){
				mSQLiteDatabase.delete(table,
						COLUMN_PRINTER_ID + " = " + printerId, null);
			}
		}
	}
	
	/**
	 * Writes the capabilities of every printer in mSavedPrinters. Nothing is written when
	 * mDataSource or mSavedPrinters is null.
	 */
	public void AddPrinterCapabilities(SavedPrintersDataSource mDataSource, SQLiteDatabase mSQLiteDatabase,
			ArrayList<XeroxPrinterInfo> mSavedPrinters) {
		if (mDataSource != null && mSavedPrinters != null) {
			// All nine statements are compiled once and reused for every printer; each helper
			// clears and rebinds the parameters before each execute.
			SQLiteStatement stmt_paper_size = mSQLiteDatabase
					.compileStatement("INSERT INTO " + TABLE_PAPER_SIZE + " ("
							+ COLUMN_PRINTER_ID + "," + COLUMN_X_DIMENSION
							+ "," + COLUMN_Y_DIMENSION + ") VALUES (?, ?, ?);");
			SQLiteStatement stmt_paper_type = mSQLiteDatabase
					.compileStatement("INSERT INTO " + TABLE_PAPER_TYPE + " ("
							+ COLUMN_PRINTER_ID + "," + COLUMN_PAPER_TYPE
							+ ") VALUES (?, ?);");
			SQLiteStatement stmt_paper_color = mSQLiteDatabase
					.compileStatement("INSERT INTO " + TABLE_PAPER_COLOR
							+ " (" + COLUMN_PRINTER_ID + ","
							+ COLUMN_PAPER_COLOR + ") VALUES (?, ?);");
			SQLiteStatement stmt_color_mode = mSQLiteDatabase
					.compileStatement("INSERT INTO " + TABLE_COLOR_MODE
							+ " (" + COLUMN_PRINTER_ID + ","
							+ COLUMN_COLOR_MODE + ") VALUES (?, ?);");
			SQLiteStatement stmt_orientation = mSQLiteDatabase
					.compileStatement("INSERT INTO " + TABLE_ORIENTATION + " ("
							+ COLUMN_PRINTER_ID + "," + COLUMN_ORIENTATION
							+ ") VALUES (?, ?);");
			SQLiteStatement stmt_sides = mSQLiteDatabase
					.compileStatement("INSERT INTO " + TABLE_SIDES + " ("
							+ COLUMN_PRINTER_ID + "," + COLUMN_SIDES
							+ ") VALUES (?, ?);");
			SQLiteStatement stmt_media_col_supported = mSQLiteDatabase
					.compileStatement("INSERT INTO "
							+ TABLE_MEDIA_COL_SUPPORTED + " ("
							+ COLUMN_PRINTER_ID + ","
							+ COLUMN_MEDIA_COL_SUPPORTED
							+ ") VALUES (?, ?);");

			SQLiteStatement stmt_finishing = mSQLiteDatabase
					.compileStatement("INSERT INTO " + TABLE_FINISHING + " ("
							+ COLUMN_PRINTER_ID + "," + COLUMN_FINISHING
							+ ") VALUES (?, ?);");
			SQLiteStatement stmt_pq = mSQLiteDatabase.compileStatement("INSERT INTO "
					+ TABLE_PQ + " (" + COLUMN_PRINTER_ID + ","
					+ COLUMN_PQ + ") VALUES (?, ?);");
			// All inserts for all printers commit together. An exception skips
			// setTransactionSuccessful, so endTransaction in the finally block rolls the whole
			// batch back.
			mSQLiteDatabase.beginTransaction();
			try {
			for (XeroxPrinterInfo dInfo : mSavedPrinters) {
				// Printers with no capabilities, or with a null or empty address, are skipped,
				// since the address is the only key used to look up printer_id.
				if (dInfo.DeviceCapabilities != null
						&& dInfo.PrinterAddress != null
						&& dInfo.PrinterAddress.isEmpty() == false) {
					// The id comes from mDataSource by address, so the printer's saved_printers
					// row is expected to exist before its capabilities are added.
					int printer_id = mDataSource.GetPrinterId(dInfo.PrinterAddress);
					AddPaperSizeSupportedList(mSQLiteDatabase, printer_id, dInfo.DeviceCapabilities.DeviceMediaSizeSupported, stmt_paper_size);
					AddStringSupportedList(mSQLiteDatabase, printer_id, dInfo.DeviceCapabilities.DeviceMediaTypeSupported, TABLE_PAPER_TYPE, stmt_paper_type);
					AddStringSupportedList(mSQLiteDatabase,printer_id, dInfo.DeviceCapabilities.DeviceMediaColorSupported, TABLE_PAPER_COLOR,stmt_paper_color);
					AddStringSupportedList(mSQLiteDatabase, printer_id, dInfo.DeviceCapabilities.DevicePrintColorModeSupported, TABLE_COLOR_MODE,stmt_color_mode);
					AddStringSupportedList(mSQLiteDatabase, printer_id,dInfo.DeviceCapabilities.DeviceOrientationSupported, TABLE_ORIENTATION, stmt_orientation);
					AddStringSupportedList(mSQLiteDatabase, printer_id,dInfo.DeviceCapabilities.DeviceSidesSupported,TABLE_SIDES, stmt_sides);
					AddStringSupportedMediaColList(mSQLiteDatabase, printer_id, dInfo.DeviceCapabilities.DeviceMediaColSupported, TABLE_MEDIA_COL_SUPPORTED, stmt_media_col_supported);
					AddIntSupportedList(mSQLiteDatabase, printer_id, dInfo.DeviceCapabilities.DeviceFinishingsSupported, TABLE_FINISHING, stmt_finishing);

					AddIntSupportedList(mSQLiteDatabase, printer_id,dInfo.DeviceCapabilities.DevicePrintQualitySupported,TABLE_PQ, stmt_pq);
				}
			}
			mSQLiteDatabase.setTransactionSuccessful();
			} finally {
			mSQLiteDatabase.endTransaction();
			}
		}
	}

	/**
	 * Always returns a new object. When the database is null or printerid is not positive, no
	 * field is assigned. Otherwise each field is filled from its table, and a table with no rows
	 * for this printer leaves that field null.
	 */
	public XeroxPrinterCapabilities GetPrinterCapabilities(SQLiteDatabase mSQLiteDatabase, long printerid){
		XeroxPrinterCapabilities mDeviceCaps = new XeroxPrinterCapabilities();
		if(mSQLiteDatabase!= null && printerid>0){
			mDeviceCaps.DeviceMediaSizeSupported = GetPaperSizeSupported(mSQLiteDatabase, printerid);
			mDeviceCaps.DeviceMediaTypeSupported = getStringSupportedList(mSQLiteDatabase, printerid,TABLE_PAPER_TYPE, COLUMN_PAPER_TYPE);
			mDeviceCaps.DeviceMediaColorSupported = getStringSupportedList(mSQLiteDatabase, printerid,TABLE_PAPER_COLOR,COLUMN_PAPER_COLOR);
			mDeviceCaps.DevicePrintColorModeSupported = getStringSupportedList(mSQLiteDatabase, printerid,TABLE_COLOR_MODE,COLUMN_COLOR_MODE);
			mDeviceCaps.DeviceOrientationSupported = getStringSupportedList(mSQLiteDatabase, printerid,TABLE_ORIENTATION,COLUMN_ORIENTATION);
			mDeviceCaps.DeviceSidesSupported = getStringSupportedList(mSQLiteDatabase, printerid,TABLE_SIDES,COLUMN_SIDES);
			mDeviceCaps.DeviceMediaColSupported = getStringSupportedMediaColList(mSQLiteDatabase, printerid,TABLE_MEDIA_COL_SUPPORTED,COLUMN_MEDIA_COL_SUPPORTED);
			mDeviceCaps.DeviceFinishingsSupported = getIntSupportedList(mSQLiteDatabase, printerid,TABLE_FINISHING,COLUMN_FINISHING);
			mDeviceCaps.DevicePrintQualitySupported = getIntSupportedList(mSQLiteDatabase, printerid,TABLE_PQ,COLUMN_PQ);
		}
		return mDeviceCaps;
	}

	/**
	 * Reports whether the table holds at least one row for printerId, by counting the matching
	 * rows. A null cursor counts as no rows.
	 */
	private boolean hasTableItems(SQLiteDatabase mSQLiteDatabase,int printerId,String tableName){
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT " 
				+ "p."+SavedPrintersCapsSQL.COLUMN_PRINTER_ID 
				+ " FROM " 
				+ tableName
				+ " p WHERE p."+ SavedPrintersCapsSQL.COLUMN_PRINTER_ID
				+ " = " + printerId+";", 
				null);
		boolean hasItems = false;
		if(cursor!= null ){
			hasItems = (cursor.getCount() > 0)?true:false;
			cursor.close();
		}
		return hasItems;
	}
	/**
	 * Selects the single value column for one printer, aliased as p. The caller owns the returned
	 * cursor and must close it.
	 */
	private Cursor tableItemCursor(SQLiteDatabase mSQLiteDatabase,int printerId,String tableName,String columnName){
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT " 
				+ "p."+ columnName
				+ " FROM " 
				+ tableName
				+ " p WHERE p."+ SavedPrintersCapsSQL.COLUMN_PRINTER_ID
				+ " = " + printerId+";", 
				null);
		return cursor;
	}
	
	
	/**
	 * Inserts one row per list item, keeping duplicates, but only when the list is non-empty and
	 * the table has no rows yet for this printer. For example, ["plain","glossy"] for printer 3
	 * adds (3,"plain") and (3,"glossy"). It returns true in every case, so the result carries no
	 * information.
	 */
	private boolean AddStringSupportedList(SQLiteDatabase mSQLiteDatabase, int printerId,
			List<String> supportedStringList, String tableName, SQLiteStatement statement) {
		boolean hasRows = false;
		if (supportedStringList != null && !supportedStringList.isEmpty()) {
			hasRows = hasTableItems(mSQLiteDatabase, printerId, tableName);
			if (hasRows == false) {
				for (String item : supportedStringList) {
					// Clearing first keeps a value bound for the previous item from leaking into
					// this execute.
					statement.clearBindings();
					statement.bindLong(1, printerId);
					statement.bindString(2, item);
					statement.execute();
				}
			}
		}
		return true;
	}
	/**
	 * Writes one row for each non-null field, storing that field's toString, in this order:
	 * bottom, left, color, size, source, right, top, type. There is no emptiness check, so an
	 * object whose fields are all null passes the guard but inserts nothing.
	 */
	private boolean AddStringSupportedMediaColList(SQLiteDatabase mSQLiteDatabase, int printerId,
			DeviceMediaColSupported supportedMediaColList, String tableName, SQLiteStatement statement) {
		boolean hasRows = false;
		if (supportedMediaColList != null ) {
			hasRows = hasTableItems(mSQLiteDatabase, printerId, tableName);
			if (hasRows == false) {
				if(supportedMediaColList.bottomMargin != null){
					statement.clearBindings();
					statement.bindLong(1, printerId);
					statement.bindString(2, supportedMediaColList.bottomMargin.toString());
					statement.execute();
				}
				if(supportedMediaColList.leftMargin != null){
					statement.clearBindings();
					statement.bindLong(1, printerId);
					statement.bindString(2, supportedMediaColList.leftMargin.toString());
					statement.execute();
				}
				if(supportedMediaColList.mediaColor != null){
					statement.clearBindings();
					statement.bindLong(1, printerId);
					statement.bindString(2, supportedMediaColList.mediaColor.toString());
					statement.execute();
				}
				if(supportedMediaColList.mediaSize != null){
					statement.clearBindings();
					statement.bindLong(1, printerId);
					statement.bindString(2, supportedMediaColList.mediaSize.toString());
					statement.execute();
				}
				if(supportedMediaColList.mediaSource != null){
					statement.clearBindings();
					statement.bindLong(1, printerId);
					statement.bindString(2, supportedMediaColList.mediaSource.toString());
					statement.execute();
				}
				if(supportedMediaColList.rightMargin != null){
					statement.clearBindings();
					statement.bindLong(1, printerId);
					statement.bindString(2, supportedMediaColList.rightMargin.toString());
					statement.execute();
				}
				if(supportedMediaColList.topMargin != null){
					statement.clearBindings();
					statement.bindLong(1, printerId);
					statement.bindString(2, supportedMediaColList.topMargin.toString());
					statement.execute();
				}
				if(supportedMediaColList.mediaType != null){
					statement.clearBindings();
					statement.bindLong(1, printerId);
					statement.bindString(2, supportedMediaColList.mediaType.toString());
					statement.execute();
				}

			}
		}
		return true;
	}
	/**
	 * Same rules as AddStringSupportedList, except that items are unboxed to int. A null element
	 * therefore throws NullPointerException, which aborts the surrounding transaction.
	 */
	private boolean AddIntSupportedList(SQLiteDatabase mSQLiteDatabase, int printerId,
			List<Integer> supportedIntList, String tableName, SQLiteStatement statement) {
		boolean hasRows = false;
		if (supportedIntList != null && !supportedIntList.isEmpty()) {
			hasRows = hasTableItems(mSQLiteDatabase, printerId, tableName);
			if (hasRows == false) {
				for (int item : supportedIntList) {
					statement.clearBindings();
					statement.bindLong(1, printerId);
					statement.bindLong(2, item); 
					statement.execute();
				}
			}
		}
		return true;
	}
	/**
	 * Returns null, not an empty list, when the printer has no rows in the table. Callers must
	 * therefore tell "no stored data" apart by null.
	 */
	private List<String> getStringSupportedList(SQLiteDatabase mSQLiteDatabase, long printerId, String tableName,String itemColumnId) {
		List<String> supportedStringList = null;
		Cursor cursor = tableItemCursor(mSQLiteDatabase, (int)printerId, tableName, itemColumnId);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				supportedStringList = new ArrayList<String>();
				do {
					String item = new String();
					// The selected column is named by itemColumnId, so the index is normally 0. A
					// row is skipped only if the name is not found and -1 is returned.
					int itemColIx = cursor.getColumnIndex(itemColumnId);
					if (itemColIx >= 0) {
						item = cursor.getString(itemColIx);
						supportedStringList.add(item);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return supportedStringList;
	}
	/**
	 * Rebuilds a DeviceMediaColSupported from the stored attribute names, or returns null when the
	 * printer has no rows in the table.
	 */
	private DeviceMediaColSupported getStringSupportedMediaColList(SQLiteDatabase mSQLiteDatabase, long printerId, String tableName,String itemColumnId) {
		DeviceMediaColSupported supportedMediaCol = null;
		Cursor cursor = tableItemCursor(mSQLiteDatabase, (int)printerId, tableName, itemColumnId);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				supportedMediaCol = new DeviceMediaColSupported();
				do {
					String item = new String();
					int itemColIx = cursor.getColumnIndex(itemColumnId);
					if (itemColIx >= 0) {
						item = cursor.getString(itemColIx);
						// Names are matched case-insensitively, and the field is set to the
						// lower-case form shown in the code. So a stored "MEDIA-SIZE" sets
						// mediaSize to "media-size". A string that matches none of the eight names
						// is ignored.
						if(item.equalsIgnoreCase("media-color")){
							supportedMediaCol.mediaColor = "media-color"; 
						}
						if(item.equalsIgnoreCase("media-source")){
							supportedMediaCol.mediaSource = "media-source"; 
						}
						if(item.equalsIgnoreCase("media-type")){
							supportedMediaCol.mediaType = "media-type"; 
						}
						if(item.equalsIgnoreCase("media-size")){
							supportedMediaCol.mediaSize = "media-size"; 
						}
						
						if(item.equalsIgnoreCase("media-bottom-margin")){
							supportedMediaCol.bottomMargin = "media-bottom-margin"; 
						}
						if(item.equalsIgnoreCase("media-top-margin")){
							supportedMediaCol.topMargin = "media-top-margin"; 
						}
						if(item.equalsIgnoreCase("media-left-margin")){
							supportedMediaCol.leftMargin = "media-left-margin"; 
						}
						if(item.equalsIgnoreCase("media-right-margin")){
							supportedMediaCol.rightMargin = "media-right-margin"; 
						}
						
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return supportedMediaCol;
	}
	/**
	 * Mirrors getStringSupportedList for integer columns and also returns null when there are no
	 * rows.
	 */
	private List<Integer> getIntSupportedList(SQLiteDatabase mSQLiteDatabase, long printerId, String tableName,String itemColumnId) {
		List<Integer> supportedIntList = null;
		Cursor cursor = tableItemCursor(mSQLiteDatabase, (int)printerId, tableName, itemColumnId);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				supportedIntList = new ArrayList<Integer>();
				do {
					int item;
					int itemColIx = cursor.getColumnIndex(itemColumnId);
					if (itemColIx >= 0) {
						item = cursor.getInt(itemColIx);
						supportedIntList.add(item);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return supportedIntList;
	}
	
	/**
	 * Writes (printerId, x, y) for each size, only if the list is non-empty and paper_size has no
	 * rows for this printer yet. It returns true in every case.
	 */
	private boolean AddPaperSizeSupportedList(SQLiteDatabase mSQLiteDatabase, int printerId,
			List<DeviceMediaSize> supportedPaperSize, SQLiteStatement statement) {
		boolean hasRows = false;
		if (supportedPaperSize != null && !supportedPaperSize.isEmpty()) {
			hasRows = hasTableItems(mSQLiteDatabase, printerId, TABLE_PAPER_SIZE);
			if (hasRows == false) {
				for (DeviceMediaSize size : supportedPaperSize) {
					statement.clearBindings();
					statement.bindLong(1, printerId);
					statement.bindLong(2, size.xDimension); // width
					statement.bindLong(3, size.yDimension); // length
					statement.execute();

				}

			}

		}
		return true;
	}
	/**
	 * Returns the stored sizes in cursor order, or null when the printer has no paper_size rows.
	 */
	private List<DeviceMediaSize> GetPaperSizeSupported(SQLiteDatabase mSQLiteDatabase, long printerId){
		List<DeviceMediaSize> supportedMediaSizeList = null;
		final String SELECT_PAPER_SIZE_QUERY = "SELECT " + "p." + COLUMN_X_DIMENSION
				+ ", p." + COLUMN_Y_DIMENSION
				+ " FROM " + TABLE_PAPER_SIZE
				+ " p WHERE p." + COLUMN_PRINTER_ID + " = "
				+ printerId + ";";

		Cursor cursor = mSQLiteDatabase.rawQuery(
				SELECT_PAPER_SIZE_QUERY, null);
		if(cursor!=null){
			if(cursor.moveToFirst()){
				
				supportedMediaSizeList = new ArrayList<DeviceMediaSize>();
				do {
					DeviceMediaSize mediaSize = new DeviceMediaSize();  
					
					// Both x and y are named in the SELECT, so getColumnIndex finds them without
					// an alias prefix.
					int item = cursor.getInt(cursor.getColumnIndex(COLUMN_X_DIMENSION));
					mediaSize.xDimension = item;
					item = cursor.getInt(cursor.getColumnIndex(COLUMN_Y_DIMENSION));
					mediaSize.yDimension = item;
					
					supportedMediaSizeList.add(mediaSize);
					
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
		return supportedMediaSizeList;
	}
}
