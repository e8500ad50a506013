/*
 * Stores pairs of integer addresses as rows of the saved_networks table and reads them back as
 * DBNetwork objects. The constructor only builds the helper. Open must run before SaveNetwork,
 * DeleteNetwork or GetAllNetworks, because it sets m_Database and creates the table when the
 * helper reports it absent.
 */
package com.cymelia.DMSQLDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SavedNetworkDataSource {
// Database fields
	private SQLiteDatabase m_Database;
	private SavedPrintersSQLHelper m_DBHelper;
	/**
	 * The order matters: GetAllNetworks reads index 0 as network_id, 1 as network_address and 2 as
	 * searched_address.
	 */
	private String[] allcolumns = { "network_id",
			"network_address",
			"searched_address" };

	public SavedNetworkDataSource(Context context) {
		m_DBHelper = new SavedPrintersSQLHelper(context);
	}

	public void Open() throws SQLException {
		m_Database = m_DBHelper.getWritableDatabase();
		if(m_DBHelper.tableExists(m_Database, "saved_networks") == false){
			m_DBHelper.createTable(m_Database, "saved_networks");
		}
	}

	public void close() {
		m_DBHelper.close();
	}

	public void SaveNetwork(int NetworkAddress, int SearchedAddress) {
		ContentValues values = new ContentValues();
		values.put("network_address", NetworkAddress);
		values.put("searched_address", SearchedAddress);
		m_Database.insert("saved_networks",
				null, values);
	}

	/**
	 * Deletes the row whose network_id equals id; an id with no matching row deletes nothing.
	 */
	public void DeleteNetwork(long id) {
		m_Database.delete("saved_networks",
				"network_id" + " = " + id, null);
	}

	public List<DBNetwork> GetAllNetworks() {
		List<DBNetwork> listNetworks = new ArrayList<DBNetwork>();

		Cursor cursor = m_Database.query("saved_networks",
				allcolumns, null, null, null, null, null);

		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DBNetwork db_network = new DBNetwork();
			db_network.network_id = cursor.getLong(0);
			db_network.NetworkAddress = cursor.getInt(1);
			db_network.SearchedAddress = cursor.getInt(2);
			listNetworks.add(db_network);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return listNetworks;
	}
	
	public class DBNetwork{
		public long network_id;
		public int NetworkAddress;
		public int SearchedAddress;
	}
}
