/*
 * Keeps a reference-counted store of saved printers in SQLite. Each saved_printers row holds an
 * address, name, model and PDL string, plus a count of how many current_printer rows point at it.
 * Open must run before any other method, because every query goes through the writable database it
 * obtains. SavePrinter inserts a new row with count 1, or raises the count for an address it
 * already knows, and then adds a current_printer link. DeletePrinter removes links and decrements
 * once per removed link; a decrement from 1 deletes the printer's capability rows and its
 * saved_printers row instead.
 */
package com.cymelia.DMSQLDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cymelia.discoverymanager.datatypes.XeroxPrinterCapabilities;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;

import java.util.ArrayList;
import java.util.List;

public class SavedPrintersDataSource {
    /**
     * The column order fixes the positions GetAllCurrentPrinters reads: 0 id, 1 address, 2 name, 3
     * model, 4 PDLs. Reordering this string changes which field gets which value. The ref count at
     * position 5 is selected but not read.
     */
    private String allColumnString = "p.printer_id,p.printer_address,p.printer_name,p.printer_model_num,p.printer_supported_pdls,p.printer_ref_count";

    // Database fields
    private SQLiteDatabase m_Database;
    private SavedPrintersSQLHelper m_DBHelper;
    private static final String TAG = "SavedPrintersDataSource";


    /**
     * Plain holder filled by GetAllCurrentPrinters. It is an inner, non-static class, so creating
     * one outside this class needs an enclosing SavedPrintersDataSource instance.
     */
    public class DBPrinter{
        public long printer_id;
        public String PrinterAddress;
        public String PrinterName;
        public String PrinterModelNum;
        public String SupportedPDLs;

        public DBPrinter(){
        }
    }

    public SavedPrintersDataSource(Context context){
        m_DBHelper = new SavedPrintersSQLHelper(context);
    }

    /**
     * Foreign keys are switched on for this connection, so current_printer and capability rows
     * must name an existing saved_printers id. That is why deletes elsewhere remove child rows
     * before the printer row. getWritableDatabase also lets the helper run onCreate or onUpgrade
     * before the table check.
     */
    public void Open() throws SQLException{
        m_Database = m_DBHelper.getWritableDatabase();
        m_Database.setForeignKeyConstraintsEnabled(true);
        if (!m_DBHelper.tableExists(m_Database, SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS)) {
            m_DBHelper.createTable(m_Database, SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS);
        }
    }

    /**
     * Closes the helper's database while m_Database still refers to it, so Open must be called
     * again before any further query.
     */
    public void close(){
        m_DBHelper.close();
    }

    // save a new or look up existing printer
    public void SavePrinter(String addr,String name,String modelNum,String supportedPDLs){
        // look for the printer address to see if it already exists
        int printer_id = GetPrinterId(addr);
        // GetPrinterId returns 0 when no row matches the address. Example: the first save of an
        // address inserts it with count 1; a second save of the same address finds its id and
        // raises the count to 2. Each call also adds one current_printer row.
        if (printer_id <= 0){
            // printer does not exist so save the printer info
            ContentValues values = new ContentValues();
            values.put(SavedPrintersSQLHelper.COLUMN_PRINTER_ADDR, addr);
            values.put(SavedPrintersSQLHelper.COLUMN_PRINTER_NAME, name);
            values.put(SavedPrintersSQLHelper.COLUMN_PRINTER_MODEL_NUM, modelNum);
            values.put(SavedPrintersSQLHelper.COLUMN_PRINTER_SUPPORTED_PDLS, supportedPDLs);
            values.put(SavedPrintersSQLHelper.COLUMN_PRINTER_REF_COUNT, 1);
            // SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected, for
            // example when a null value breaks a not-null column. The re-lookup below then yields
            // 0, and no link is added.
            m_Database.insert(SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS, null, values);
            // get the ID for the new entry
            printer_id = GetPrinterId(addr);
        }else{
            // update reference count
            IncrementRefCount(printer_id);
        }
        // now make the association of saved printer to current printer
        SaveCurrentPrinter(printer_id);
    }

    /**
     * The id must be positive, so a failed lookup never inserts a link to a printer row that does
     * not exist.
     */
    private void SaveCurrentPrinter(int saved_printer_id){
        if (saved_printer_id > 0){
            ContentValues values = new ContentValues();
            values.put(SavedPrintersSQLHelper.SAVED_PRINTER_ID, saved_printer_id);
            m_Database.insert(SavedPrintersSQLHelper.TABLE_CURRENT_PRINTER, null, values);
        }
    }

    private void LogPrinters(){
        String sSql = "SELECT * FROM " + SavedPrintersSQLHelper.TABLE_CURRENT_PRINTER;
        Cursor c = m_Database.rawQuery(sSql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            c.moveToNext();
        }
        c.close();
        sSql = "SELECT * FROM " + SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS;
        c = m_Database.rawQuery(sSql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            c.moveToNext();
        }
        c.close();
    }

    private void LogPrinterReferenceCount(long printer_id){
        String sSql = "SELECT p." + SavedPrintersSQLHelper.COLUMN_PRINTER_REF_COUNT + " FROM " + SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS + " p " +
                "WHERE p." + SavedPrintersSQLHelper.COLUMN_PRINTER_ID + " = " + printer_id + ";";
        Cursor c = m_Database.rawQuery(sSql, null);
        if (c != null) {
            c.moveToFirst();
            c.close();
        }
    }

    /**
     * Example: printer 7 has two current_printer rows, so delete returns 2 and DecrementRefCount
     * runs twice. The count goes from 2 to 1, and the second call then removes the printer and its
     * capabilities. The links go first because the enabled foreign key would block deleting a
     * printer that rows still reference.
     */
    public void DeletePrinter(long printer_id){
        // delete from the current printers table
        String on = SavedPrintersSQLHelper.SAVED_PRINTER_ID + " = " + printer_id;
        // This removes every current_printer row for this id, however many there are. The
        // reference count drops once for each row actually deleted.
        for (int deleted = m_Database.delete(SavedPrintersSQLHelper.TABLE_CURRENT_PRINTER, on, null); deleted > 0; deleted--){
            // now decrement the reference count on the saved printer
            DecrementRefCount(printer_id);
        }
    }

    /**
     * An unknown address gives id 0, and nothing is deleted.
     */
    public void DeletePrinter(String printerAddress) {
        if(GetPrinterId(printerAddress)>0) {
            DeletePrinter(GetPrinterId(printerAddress));
        }
    }

    /**
     * The increment happens inside one UPDATE statement, so no value is read first. The id is
     * bound as an argument after being narrowed to int.
     */
    public void IncrementRefCount(long printer_id){
        m_Database.execSQL("UPDATE " + SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS + " SET " + SavedPrintersSQLHelper.COLUMN_PRINTER_REF_COUNT + "=" + SavedPrintersSQLHelper.COLUMN_PRINTER_REF_COUNT + "+1" + " WHERE " + SavedPrintersSQLHelper.COLUMN_PRINTER_ID + "=?", new Integer[]{(int) printer_id});
        LogPrinterReferenceCount(printer_id);
    }

    /**
     * The count is read first because a count of exactly 1 deletes the printer rather than
     * decrementing it. If no row has this id, the method does nothing.
     */
    public void DecrementRefCount(long printer_id){
        String sSql = "SELECT p." + SavedPrintersSQLHelper.COLUMN_PRINTER_REF_COUNT + " FROM " + SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS + " p " +
                "WHERE p." + SavedPrintersSQLHelper.COLUMN_PRINTER_ID + " = " + printer_id + ";";
        Cursor c = m_Database.rawQuery(sSql, null);
        if (c != null) {
            if (c.moveToFirst()) {
                int refCol = c.getColumnIndex(SavedPrintersSQLHelper.COLUMN_PRINTER_REF_COUNT);
                if (refCol >= 0) {
                    int refCount = c.getInt(refCol);
                    if (refCount == 1){
                        // Capability rows reference saved_printers through foreign keys, so they
                        // are removed before the printer row itself.
                        SavedPrintersCapsSQL capsSql = new SavedPrintersCapsSQL();
                        // if ref count is 1 then delete the printer capabilities and then
                        // also delete the printer entry
                        capsSql.deletePrinterCapabilities(m_Database, printer_id);
                        // now delete the printer
                        String on = SavedPrintersSQLHelper.COLUMN_PRINTER_ID + " = " + printer_id;
                        m_Database.delete(SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS, on, null);
                    }else{
                        // Any count other than 1 is lowered by one here, including 0 or a negative
                        // count.
                        m_Database.execSQL("UPDATE " + SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS + " SET " + SavedPrintersSQLHelper.COLUMN_PRINTER_REF_COUNT + "=" + SavedPrintersSQLHelper.COLUMN_PRINTER_REF_COUNT + "-1" + " WHERE " + SavedPrintersSQLHelper.COLUMN_PRINTER_ID + "=?", new Integer[]{(int) printer_id});
                        LogPrinterReferenceCount(printer_id);
                    }
                }
            }
            c.close();
        }
    }

    /**
     * Because of the inner join, a printer appears once per current_printer row; a printer saved
     * twice is returned twice. When there are no links, the result is an empty list, never null.
     */
    public List<DBPrinter> GetAllCurrentPrinters(){
        List<DBPrinter> printers = new ArrayList<DBPrinter>();
        String sSql = "SELECT " + allColumnString + " FROM " + SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS + " p " +
                "INNER JOIN " + SavedPrintersSQLHelper.TABLE_CURRENT_PRINTER + " c " +
                "ON p." + SavedPrintersSQLHelper.COLUMN_PRINTER_ID + " = c." + SavedPrintersSQLHelper.SAVED_PRINTER_ID + ";";
        Cursor c = m_Database.rawQuery(sSql, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    DBPrinter printer = new DBPrinter();
                    printer.printer_id      = c.getLong (0);
                    printer.PrinterAddress  = c.getString (1);
                    printer.PrinterName     = c.getString (2);
                    printer.PrinterModelNum = c.getString (3);
                    printer.SupportedPDLs   = c.getString (4);
                    printers.add(printer);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return printers;
    }

    /**
     * Returns 0 when the address is not found. With several matching rows, it returns the first
     * one the cursor yields. Autoincrement ids start at 1, so 0 never collides with a real row.
     */
    public int GetPrinterId(String printer_addy){
        int id = 0;
        String sSql = "SELECT p." + SavedPrintersSQLHelper.COLUMN_PRINTER_ID + " FROM " + SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS + " p " +
                "WHERE p." + SavedPrintersSQLHelper.COLUMN_PRINTER_ADDR + " = ?;";
        // the address is bound as an argument; a null address is matched as the text "null"
        Cursor c = m_Database.rawQuery(sSql, new String[]{String.valueOf(printer_addy)});
        if (c != null) {
            if (c.moveToFirst()) {
                int indx = c.getColumnIndex(SavedPrintersSQLHelper.COLUMN_PRINTER_ID);
                if (indx >= 0){
                    id = c.getInt(indx);
                }
            }
            c.close();
        }
        return id;
    }


    /**
     * Passes this object as well as the raw handle, so the capability code can work through either
     * one.
     */
    public void AddPrinterCapabilities(ArrayList<XeroxPrinterInfo> PrintersList) {
        SavedPrintersCapsSQL capsSql = new SavedPrintersCapsSQL();
        capsSql.AddPrinterCapabilities(this, m_Database, PrintersList);
    }
    public XeroxPrinterCapabilities GetPrinterCapabilities(long printer_id){
        SavedPrintersCapsSQL capsSql = new SavedPrintersCapsSQL();
        return capsSql.GetPrinterCapabilities(m_Database, printer_id);
    }
    public boolean UpdatePrinterName(String name, String printer_addr){
        ContentValues values = new ContentValues();
        values.put(SavedPrintersSQLHelper.COLUMN_PRINTER_NAME, name);
        UpdateTable(SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS, values, "(" + SavedPrintersSQLHelper.COLUMN_PRINTER_NAME + "=?) ", new String[]{String.valueOf(printer_addr)});
        return true;
    }
    /**
     * Returns the new row id, or -1 when the insert is rejected.
     */
    public long InsertToTable(String tableName, String nullColumnHack, ContentValues initialValues) {
        return m_Database.insert(tableName, nullColumnHack, initialValues);
    }
    public boolean CheckTable(String tableName)
    {
        return m_DBHelper.tableExists(m_Database, tableName);
    }
    /**
     * Returns true only when at least one row was changed.
     */
    public boolean UpdateTable(String table,ContentValues values,String whereClause, String[] whereArgs){
        return m_Database.update(table, values, whereClause, whereArgs) > 0;
    }
    public boolean DeleteTable(String table,String whereClause, String[] whereArgs){
        return m_Database.delete(table, whereClause, whereArgs) > 0;
    }

    public void ExecuteQuery(String sql){
        m_Database.execSQL(sql);
    }
    public Cursor RawQuery(String sql, String[] selectionArgs){
        return m_Database.rawQuery(sql, selectionArgs);
    }
    /**
     * Always runs as SELECT DISTINCT with no row limit, so duplicate result rows are merged.
     */
    public Cursor Query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
        return m_Database.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, null, null);
    }

    /**
     * Tables are emptied children first: links, then capability tables, then printers, so the
     * foreign key checks pass. Any exception is swallowed, so a failure partway leaves the earlier
     * tables empty and the later ones untouched. The method does nothing if Open never ran.
     */
    public void clearTableContents() {
        if(m_Database !=null) {
            try {
                m_Database.delete(SavedPrintersSQLHelper.TABLE_CURRENT_PRINTER, null, null);
                for (String table : new SavedPrintersCapsSQL().m_tableList) {
                    m_Database.delete(table, null, null);
                }
                m_Database.delete(SavedPrintersSQLHelper.TABLE_SAVED_PRINTERS, null, null);
                m_Database.delete(SavedPrintersSQLHelper.TABLE_SAVED_NETWORKS, null, null);
            }catch(Exception ignored){}
        }
    }
}
