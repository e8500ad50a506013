/*
 * Defines the schema of aps_discovery.db and its version handling through SQLiteOpenHelper.
 * saved_printers is the parent table; current_printer and nine capability tables each reference
 * its printer_id, and saved_networks stands alone. onCreate builds the version-3 schema in one
 * pass, while onUpgrade brings versions 1 and 2 to a similar shape through fall-through steps.
 * tableExists and createTable work on a handle the caller already holds, as the data source's Open
 * does.
 */
package com.cymelia.DMSQLDatabase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SavedPrintersSQLHelper extends SQLiteOpenHelper {

	public static final String TAG = "SavedPrintersSQLHelper";
	private static final String DATABASE_NAME = "aps_discovery.db";
	/**
	 * When this number is raised, the next open calls onUpgrade with the stored version, so a new
	 * upgrade step has to be added along with it.
	 */
	private static final int DATABASE_VERSION = 3;
	
	public static final String TABLE_CURRENT_PRINTER = "current_printer";
	public static final String CURRENT_PRINTER_ID = "current_id";
	/**
	 * Column in current_printer that holds a saved_printers.printer_id.
	 */
	public static final String SAVED_PRINTER_ID = "saved_printer_id";
	
	public static final String TABLE_SAVED_PRINTERS = "saved_printers";
	public static final String COLUMN_PRINTER_ID = "printer_id";
	public static final String COLUMN_PRINTER_ADDR = "printer_address";
	public static final String COLUMN_PRINTER_NAME = "printer_name";
	public static final String COLUMN_PRINTER_MODEL_NUM = "printer_model_num";
	public static final String COLUMN_PRINTER_SUPPORTED_PDLS= "printer_supported_pdls";
	public static final String COLUMN_PRINTER_REF_COUNT = "printer_ref_count";
	
	public static final String TABLE_SAVED_NETWORKS = "saved_networks";
	public static final String COLUMN_NETWORK_ID = "network_id";
	public static final String COLUMN_NETWORK_ADDR = "network_address";
	public static final String COLUMN_SEARCHED_ADDR = "searched_address";
	
	/**
	 * The foreign key is enforced only on connections where foreign keys have been switched on, as
	 * Open does.
	 */
	private static final String CURRENT_PRINTER_TABLE_CREATE = "CREATE TABLE " + SavedPrintersSQLHelper.TABLE_CURRENT_PRINTER
			+ "(" + SavedPrintersSQLHelper.CURRENT_PRINTER_ID + " integer primary key autoincrement, "
			+ SavedPrintersSQLHelper.SAVED_PRINTER_ID + " integer not null, "
			+ "FOREIGN KEY (" + SavedPrintersSQLHelper.SAVED_PRINTER_ID + ") REFERENCES " + SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS + " (" + SavedPrintersSQLHelper.COLUMN_PRINTER_ID + "))";
	
	/**
	 * Every column is not null, so an insert that leaves any of them null is rejected.
	 */
	private static final String SAVED_PRINTERS_TABLE_CREATE = "CREATE TABLE " + SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS
			+ "(" + SavedPrintersSQLHelper.COLUMN_PRINTER_ID + " integer primary key autoincrement, "
			+ SavedPrintersSQLHelper.COLUMN_PRINTER_ADDR + " text not null, "
			+ SavedPrintersSQLHelper.COLUMN_PRINTER_NAME + " text not null,"
			+ SavedPrintersSQLHelper.COLUMN_PRINTER_MODEL_NUM + " text not null,"
			+ SavedPrintersSQLHelper.COLUMN_PRINTER_SUPPORTED_PDLS + " text not null,"
			+ SavedPrintersSQLHelper.COLUMN_PRINTER_REF_COUNT + " integer not null)";
	
	/**
	 * Has no foreign key and no link to the printer tables.
	 */
	private static final String NETWORK_TABLE_CREATE = "create table " + SavedPrintersSQLHelper.TABLE_SAVED_NETWORKS
			+ "(" + SavedPrintersSQLHelper.COLUMN_NETWORK_ID + " integer primary key autoincrement, "
			+ SavedPrintersSQLHelper.COLUMN_NETWORK_ADDR + " text not null, "
			+ SavedPrintersSQLHelper.COLUMN_SEARCHED_ADDR + " text not null)";
	
	/**
	 * A null cursor factory means the default cursors are used.
	 */
	public SavedPrintersSQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file has no version yet. The parent table saved_printers is
		// created before the tables that reference it.
		Log.i(TAG, "onCreate db called");
		db.execSQL(SavedPrintersSQLHelper.SAVED_PRINTERS_TABLE_CREATE);
		db.execSQL(SavedPrintersSQLHelper.CURRENT_PRINTER_TABLE_CREATE);
		db.execSQL(SavedPrintersSQLHelper.NETWORK_TABLE_CREATE);
		
		//add printer capability tables
		//printer_id is a foreign key to the saved_printers table so we can keep track of all the printer capabilities as printers are added and removed
		
		//color_mode will store the color modes
		String strColortable = "CREATE TABLE color_mode(_id integer primary key autoincrement, printer_id integer not null, mode text not null, FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))";
		db.execSQL(strColortable);
		
		//orientation will store the orientations
		String strOrientation = "CREATE TABLE orientation(_id integer primary key autoincrement, printer_id integer not null, orientation integer not null, FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))";
		db.execSQL(strOrientation);
		
		//paper_color will store the media colors
		String strPaperColor = "CREATE TABLE paper_color(_id integer primary key autoincrement, printer_id integer not null, color text not null, FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))";
		db.execSQL(strPaperColor);
		
		//paper_size will store the media sizes
		String strPaperSize = "CREATE TABLE paper_size(_id integer primary key autoincrement, printer_id integer not null, x integer not null, y integer not null, FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))";
		// One row per media size, stored as integer x and y dimensions.
		db.execSQL(strPaperSize);
		
		//paper_type will store the media types
		String strPaperType = "CREATE TABLE paper_type(_id integer primary key autoincrement, printer_id integer not null, type text not null, FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))";
		db.execSQL(strPaperType);
		
		//print_quality will store the print qualities supported
		String strPQ = "CREATE TABLE print_quality(_id integer primary key autoincrement, printer_id integer not null, pq integer not null, FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))";
		db.execSQL(strPQ);
		
		//sides will store the supported sides
		String strSides = "CREATE TABLE sides(_id integer primary key autoincrement, printer_id integer not null, sides text not null, FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))";
		db.execSQL(strSides);

		//MediaColSupported will store media types supported by printer
		String strMediaColSupported = "CREATE TABLE mediacolsupported(_id integer primary key autoincrement, printer_id integer not null, mediacolsupported text not null, FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))";
		db.execSQL(strMediaColSupported);

		//Finishing will store finishing supported by printer
		String strFinishing = "CREATE TABLE finishing(_id integer primary key autoincrement, printer_id integer not null, finishing integer not null, FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))";
		db.execSQL(strFinishing);
	}

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any other oldVersion, such as 3, matches no case and runs nothing.
        Log.i(TAG, String.format("onUpgrade db called. oldVersion: %s newVersion: %s", oldVersion, newVersion));
        // The cases fall through on purpose. Version 1 gets both steps and version 2 gets only the
        // column add and the finishing table. A future version 3 step belongs after case 2, also
        // without a break.
        switch (oldVersion) {
            case 1:
                final String createTableMediaColSupported = "CREATE TABLE mediacolsupported(_id integer primary key autoincrement, printer_id integer not null, mediacolsupported text not null, FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))";
                db.execSQL(createTableMediaColSupported);
            // no break statement required here
            case 2:
                // Existing rows get the default 'application/pdf' for the new column. Unlike in
                // onCreate, the column added here is not declared not null.
                String SAVED_PRINTER_TABLE_ALTER = "ALTER TABLE '" + SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS + "' ADD COLUMN " + SavedPrintersSQLHelper.COLUMN_PRINTER_SUPPORTED_PDLS + " TEXT DEFAULT 'application/pdf';";
                db.execSQL(SAVED_PRINTER_TABLE_ALTER);
                // IF NOT EXISTS keeps this step from failing when the finishing table is already
                // there.
                db.execSQL("CREATE TABLE IF NOT EXISTS finishing(_id integer primary key autoincrement, printer_id integer not null, finishing integer not null, FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))");
        }
    }

    /**
     * Overriding replaces SQLiteOpenHelper's default downgrade, which throws. Here only a target
     * version of 1 runs any statement.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion == 1) {
            final String removeTableMediaColSupported = "DROP TABLE IF EXISTS 'CREATE TABLE mediacolsupported(_id integer primary key autoincrement, printer_id integer not null, mediacolsupported text not null, FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))'";
            db.execSQL(removeTableMediaColSupported);
        }
    }

	/**
	 * Matches the exact name bound as an argument, and returns true when sqlite_master has at
	 * least one row for it.
	 */
	public boolean tableExists(SQLiteDatabase db, String tableName)
	{
		//look up the table by name in sqlite_master
		String strSql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
		Cursor c = db.rawQuery(strSql, new String[]{String.valueOf(tableName)});
		
		boolean returnVal = false;
		//if there are any rows, the table exists
		if (c.getCount() > 0)
			returnVal = true;

		// The cursor is closed before returning in both outcomes.
		c.close();
		return returnVal;
	}

	public void createTable(SQLiteDatabase db, String createTableSql)
	{
		// The string is executed unchanged, so it has to be a full SQL statement, such as one of
		// the CREATE strings above.
		db.execSQL(createTableSql);
	}
}
