/*
 * Process-wide wrapper around one SavedPrintersDataSource held in a static field, which is created
 * and opened lazily on first use and reopened after closeDataBase. Each table method fetches that
 * source through getDbSourceInstance and delegates to it. An exception is turned into a printed
 * stack trace plus a default result (-1, false or null), so callers see failure only through the
 * return value.
 */
package com.cymelia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cymelia.DMSQLDatabase.SavedPrintersDataSource;
import com.cymelia.discoverymanager.DiscoveryManager;

public final class SQLDataAdapter
{
	private static SQLDataAdapter instance;
	private static  SavedPrintersDataSource m_DBDataSource = null;
	private final Context context;

	private SQLDataAdapter(Context ctx)
	{
		this.context = ctx;
		getDbSourceInstance(ctx);
	}

	/**
	 * The context from the first successful call is kept and later contexts are ignored. If
	 * construction throws, the exception is printed and null is returned, and the next call tries
	 * again.
	 */
	public static SQLDataAdapter getInstance(Context ctx)
	{
		try 
		{
			synchronized(SQLDataAdapter.class)
			{			
				if (instance == null)
				{
					instance = new SQLDataAdapter(ctx);
				}
			}

		}catch (Exception ex) 
		{			
			ex.printStackTrace();
		}

		return instance;
	}
	
	private static SavedPrintersDataSource getDbSourceInstance( Context ctx)
	{
		if( m_DBDataSource == null)
		{				
			// Building a DiscoveryManager also starts DiscoveryService.
			DiscoveryManager discoveryManager = new DiscoveryManager(ctx);
			m_DBDataSource = discoveryManager.NewSavedPrintersDataSource(ctx);
			m_DBDataSource.Open();
		}
		
		return m_DBDataSource;
	}
	
	
	/**
	 * Nulling the static field makes the next table call build and open a new data source, which
	 * also constructs another DiscoveryManager.
	 */
	public void closeDataBase(){
		try{
			if(m_DBDataSource != null){
				m_DBDataSource.close();
				m_DBDataSource = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public boolean createTable(String query){
		return executeQuery(query);
	}

	public long insertToTable(String TableName, String nullColumnHack, ContentValues values){

		long result = -1;
		try {
			result = getDbSourceInstance(context).InsertToTable(TableName,nullColumnHack, values);		
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return result;

	}
	
	/**
	 * Unlike its neighbours, this method does not catch exceptions, so a failure from the data
	 * source reaches the caller.
	 */
	public boolean checkTable(String TableName){
		return getDbSourceInstance(context).CheckTable(TableName);
	}
	

	public boolean updateTable(String TableName, ContentValues values, String whereClause, String[] whereArgs ){
		boolean result = false;
		try{
			result = getDbSourceInstance(context).UpdateTable(TableName, values, whereClause, whereArgs) ;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	

	public boolean deleteTable(String TableName, String whereClause, String[] whereArgs){
		boolean result = false;
		try{
			result = getDbSourceInstance(context).DeleteTable(TableName, whereClause, whereArgs) ;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns true whenever ExecuteQuery does not throw; the result carries no row count.
	 */
	public boolean executeQuery(String query){
		boolean result = false;
		try{
			getDbSourceInstance(context).ExecuteQuery(query);
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The caller owns any returned cursor and must close it; null means the query threw.
	 */
	public Cursor rawQuery(String query, String[] selectionArgs ){
		Cursor cursor = null;
		try{
			cursor = getDbSourceInstance(context).RawQuery(query, selectionArgs) ;
		}catch(Exception e){
			if (cursor != null) {
				cursor.close();
			}
		}
		return cursor;
	}
	
	
	public  Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		Cursor cursor = null;
		try{
			 cursor = getDbSourceInstance(context).Query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}catch(Exception e){
			if (cursor != null) {
				cursor.close();
			}
		}
		return cursor;
	}
	
	public SavedPrintersDataSource getDataSource(){
		return getDbSourceInstance(context);
	}


}
