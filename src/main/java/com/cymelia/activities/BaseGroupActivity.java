/*
 * Keeps printer groups in two SQLite tables, shows them as a list, and lets the user create,
 * rename and delete groups or link the current printer to a group. onCreate reads the printer
 * address and group name from the intent extras and gets the database adapter. The mAddDbGroup
 * runnable fills mListItems from manage_groups and hands the list to the ListViewFragment. The
 * add, rename and delete methods all change the same mListItems and database, with the
 * first-loaded group pinned at index 0 by sortList. Tables are created on demand through
 * checkTableExists before they are read, and the static cursor helpers join saved_printers,
 * group_printer and manage_groups.
 */
package com.cymelia.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.activities.support.CustomAlertDialog;
import com.cymelia.activities.support.ListItemInfo;
import com.cymelia.app.AppUtil;
import com.cymelia.database.SQLDataAdapter;
import com.cymelia.printservice.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the dialog listener so that the delete confirmation opened from the options menu
 * reports back to onCustomDialogButtonClicked.
 */
public class BaseGroupActivity extends Activity implements
		CustomAlertDialog.OnClickListener {

	/**
	 * Rows shown by the fragment; the add, delete and sort methods change this list in place, and
	 * sortList keeps item 0 at the front.
	 */
	protected ArrayList<ListItemInfo> mListItems;
	protected ListViewFragment mListViewFragment;
	protected String mIpAddress;
	protected String mPrinterName;
	protected String mGroupName;
	/**
	 * In selection mode, rows get no forward arrow, groups holding the current printer show the
	 * added icon, and the runnable may link the printer on its own.
	 */
	protected boolean isSelectionGroup;
	protected SQLDataAdapter mSqliteDb;
	/**
	 * Set when the delete menu item opens the dialog, so a positive click deletes the group only
	 * in that case.
	 */
	protected boolean mIsDeleteGroup;

	public static final String HostNameStr = "HostName";
	public static final String IPAddressStr = "IPAddress";
	public static final String TABLE_GROUP_PRINTER = "group_printer";
	public static final String PRINTER_ID = "printer_id";
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_PRINTER_ID = "id";
	public static final String TABLE_MANAGE_GROUPS = "manage_groups";
	public static final String MANAGE_GROUPS_COLUMN_ID = "_id";
	public static final String MANAGE_GROUPS_COLUMN_GROUP_NAME = "group_name";
	public static final String MANAGE_GROUPS_COLUMN_NUM_PRINTERS = "printer_count";

	/**
	 * Join table: each row links one manage_groups _id to one saved_printers printer_id.
	 */
	public static final String CREATE_TABLE_GROUP_PRINTER = "CREATE TABLE IF "
			+ "NOT EXISTS group_printer"
			+ "(id INTEGER PRIMARY KEY autoincrement, "
			+ "group_id INTEGER not null, "
			+ "printer_id INTEGER not null, "
			+ "FOREIGN KEY (group_id) REFERENCES manage_groups (_id), "
			+ "FOREIGN KEY (printer_id) REFERENCES saved_printers (printer_id))";

	/**
	 * COLLATE NOCASE makes '=' tests on group_name ignore case, so isRowExist and updateGroupName
	 * treat "Lab" and "lab" as the same group.
	 */
	public static final String CREATE_TABLE_MANAGE_GROUP = "CREATE TABLE IF NOT EXISTS manage_groups("
			+ "_id integer primary key autoincrement, "
			+ "group_name TEXT COLLATE NOCASE not null, "
			+ "printer_count integer not null)";

	protected Handler mLoadGroupsHandler = new Handler();
	/**
	 * When only the default group exists in selection mode, the printer is linked to it and the
	 * activity closes without asking the user.
	 */
	protected Runnable mAddDbGroup = new Runnable() {
		@Override
		public void run() {
			populateGroups(mListItems);
			addToFragment(mListItems, mListViewFragment,
					R.color.light_grey, 10);
			if (isSelectionGroup && mListItems.size() == 1
					&& mListItems.get(0).getBodyTextTop().equals(getString(R.string.default_group))) {
				addPrinterDetails(mListItems, 0);
				finish();
			}
			// Rows were changed in place, so the views are redrawn.
			mListViewFragment.getListView().invalidateViews();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mListItems = new ArrayList<ListItemInfo>();
		mSqliteDb = SQLDataAdapter.getInstance(this);
		isSelectionGroup = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(BaseGroupActivity.IPAddressStr)) {
				mIpAddress = extras.getString(BaseGroupActivity.IPAddressStr);
			}
			if (extras.containsKey("Group_Name")) {
				mGroupName = extras.getString("Group_Name");
			}
		}
	}

	/**
	 * Adds one row per stored group whose name is not already listed. An empty or missing table
	 * yields a single default-group row that exists only in memory. Ends by sorting.
	 */
	protected void populateGroups(ArrayList<ListItemInfo> listItems) {
		checkTableExists(this, TABLE_MANAGE_GROUPS);
		Cursor cursor = mSqliteDb.query(TABLE_MANAGE_GROUPS, null, null, null,
				null, null, null);
		ListItemInfo val = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int columnIndex = cursor
						.getColumnIndex(MANAGE_GROUPS_COLUMN_GROUP_NAME);
				if (columnIndex >= 0) {
					String groupName = cursor.getString(columnIndex);
					if (!isGroupExist(groupName)) {
						// The count restricted to the current printer reads "0 ..." only when the
						// printer is not in this group, e.g. "1 printer" gives the added icon.
						int headPicId = (!getPrinterCountInGroup(groupName, true)
								.startsWith("0") && isSelectionGroup) ? R.drawable.ic_action_added
								: R.drawable.ic_action_place;
						int tailPicId = isSelectionGroup ? 0
								: R.drawable.ic_action_forward;
						val = new ListItemInfo(groupName,
								getPrinterCountInGroup(groupName, false),
								headPicId, tailPicId,
								ListItemInfo.SEPARATOR_H);
						listItems.add(val);
					}
				}
			} while (cursor.moveToNext());
		} else {
			// This row is not written to the database here; saveGroupIntoDB or
			// insertGroupIntoManageGroupTable stores it later.
			val = new ListItemInfo(getString(R.string.default_group),
					getPrinterCountInGroup(getString(R.string.default_group), false),
					R.drawable.ic_action_place,
					isSelectionGroup ? 0 : R.drawable.ic_action_forward,
					ListItemInfo.SEPARATOR_H);
			listItems.add(val);
		}
		if (cursor != null) {
			cursor.close();
		}
		sortList();
	}
	
	/**
	 * Sorts every row except the first by ListItemInfo's natural order, e.g. [Default, Zeta,
	 * Alpha] becomes [Default, Alpha, Zeta].
	 */
	protected void sortList() {
		if (mListItems.size() > 0) {
			ListItemInfo defaultGroup = mListItems.get(0);
			mListItems.remove(0);
			Collections.sort(mListItems);
			mListItems.add(0, defaultGroup);
		}
	}

	/**
	 * This method will add printer details to the group.
	 * 
	 * @param listItems
	 * @param position
	 */
	protected void addPrinterDetails(ArrayList<ListItemInfo> listItems,
			int position) {
		// Stops on a position past the end of the list.
		if (listItems.size() <= position) {
			return;
		}
		// Creates both tables if needed and gives up if either cannot be created.
		if (!(checkTableExists(this, TABLE_GROUP_PRINTER) && checkTableExists(
				this, TABLE_MANAGE_GROUPS))) {
			return;
		}

		String headTop = listItems.get(position).getBodyTextTop();
		if (TextUtils.isEmpty(headTop) && TextUtils.isEmpty(mPrinterName)
				&& TextUtils.isEmpty(mIpAddress)) {
			return;
		}

		// The returned cursor holds the group's _id, and the group row is inserted first if
		// absent. groupId stays 0 when no cursor comes back.
		Cursor cursor = insertGroupIntoManageGroupTable(this, headTop);
		int groupId = 0;
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor
					.getColumnIndex(MANAGE_GROUPS_COLUMN_ID);
			if (columnIndex >= 0) {
				groupId = cursor.getInt(columnIndex);
			}
			cursor.close();
		}

		// The printer is looked up by IP address only, not by name.
		int printerId = mSqliteDb.getDataSource().GetPrinterId(mIpAddress);
		// A link that already exists for this group and printer id is reported to the user instead
		// of being inserted a second time.
		Cursor printerCursor = getGroupPrinterCursor(this, groupId, printerId);
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(GROUP_ID, groupId);
		mContentValues.put(PRINTER_ID, printerId);
		String message = "";
		String headerBody = ((mPrinterName == null) ? "" : mPrinterName + " / ")
				+ mIpAddress;
		if (printerCursor != null && printerCursor.getCount() > 0) {
			// The "%1$" and "%2$" tokens are replaced as plain text, not through String.format.
			message = getString(R.string.select_printer_exist)
					.replace("%2$", headTop).replace("%1$", headerBody);
		} else {
			if (mSqliteDb.insertToTable(TABLE_GROUP_PRINTER, null,
					mContentValues) > 0) {
				// With more than one row the message names the group; otherwise the default-group
				// message names the printer, or its address when the name is empty.
				message = listItems.size() > 1 ? getString(
						R.string.select_add_printer).replace("%2$", headTop)
						.replace("%1$", headerBody) : getString(
						R.string.added_printer_default_group).replace("%1$",
						TextUtils.isEmpty(mPrinterName) ? mIpAddress : mPrinterName);
				// The reference count goes up only after a successful insert; deleteGroup and
				// deletePrinter decrement it when links are removed.
				mSqliteDb.getDataSource().IncrementRefCount(printerId);
			}
		}
		if (printerCursor != null) {
			printerCursor.close();
		}
		showToastMessage(message);

		// Refreshes the row's count text and marks it as holding the printer.
		listItems
				.get(position)
				.setBodyTextBottom(
						getPrinterCountInGroup(headTop,
								false));
		listItems.get(position).setImageResourceHead(
				R.drawable.ic_action_added);
	}

	/**
	 * Will return count of printer in given group
	 * 
	 * @param groupName
	 * @return String
	 */
	protected String getPrinterCountInGroup(String groupName,
			boolean havePrinterData) {
		// Returned as "0 ..." when the link table cannot be created.
		String printer = "0 " + getString(R.string.singe_printer);
		if (!checkTableExists(this, TABLE_GROUP_PRINTER)) {
			return printer;
		}
		Cursor printerCursor = null;
		// When true, only links whose printer matches the current name or address are counted.
		if (havePrinterData) {
			printerCursor = getGroupPrinterCursor(this, groupName,
					mPrinterName, mIpAddress);
		} else {
			printerCursor = getGroupPrinterCursor(this, groupName);
		}
		int count = 0;
		if (printerCursor != null) {
			count = printerCursor.getCount();
			printerCursor.close();
		}
		// Only counts above 1 use the plural string, so 0 and 1 are both singular and 3 gives "3 "
		// plus many_printer.
		return count + " " + (count > 1 ? getString(R.string.many_printer)
				: getString(R.string.singe_printer));
	}

	/**
	 * Returns null if the name is already stored in the database, and otherwise returns
	 * mListItems. If op is the create-group label, the name becomes a new group. Any other op
	 * treats the name as a new printer name and, in PrinterGroupActivity, also as the new group
	 * name for the result.
	 */
	protected ArrayList<ListItemInfo> addGroupName(String body, String op) {
		if (!TextUtils.isEmpty(body)) {
			if (isRowExist(body, TABLE_MANAGE_GROUPS, MANAGE_GROUPS_COLUMN_GROUP_NAME)) {
				showToastMessage(getString(R.string.group_already_present));
				return null;				
			} else if (!TextUtils.isEmpty(op) && op.equals(getString(R.string.select_group_create_group))) {
				String count = getPrinterCountInGroup(body, false);
				int drawable = isSelectionGroup ? 0 : R.drawable.ic_action_forward;
				ListItemInfo mListItem = new ListItemInfo(body,
						count, R.drawable.ic_action_place, drawable,
						ListItemInfo.SEPARATOR_H);
				// This second check is the in-memory, case-sensitive one and catches rows not yet
				// saved to the database.
				if (isGroupExist(body)) {
					Toast.makeText(
							BaseGroupActivity.this,
							getString(R.string.group_already_present), Toast.LENGTH_SHORT)
							.show();
				} else {
					mListItems.add(mListItem);
					// Writes every listed group to the database, not just the new one.
					saveGroupIntoDB(mSqliteDb);
				}
				sortList();
				addToFragment(mListItems, mListViewFragment,
						R.color.light_grey, 10);
				mListViewFragment.getListView().invalidateViews();
			} else {
				if (this instanceof PrinterGroupActivity) {
					setData(body);
				}
				mPrinterName = body;
			}
		}
		return mListItems;
	}
	
	/**
	 * Returns both old and new names to the caller so it can find the renamed group.
	 */
	private void setData(final String groupName) {		
		Intent data = new Intent();
		data.putExtra("New_Group", groupName);
		data.putExtra("Old_Group", mGroupName);
		setResult(Activity.RESULT_OK, data);
	}
	
	/**
	 * True only when the new name is not already taken (ignoring case) and the update on rows
	 * matching the old name reports success.
	 */
	protected boolean updateGroupName(final String newGroupName, final String oldGroupName) {
		boolean isSuccess = false;
		if (mSqliteDb != null) {
			if (!isRowExist(newGroupName, TABLE_MANAGE_GROUPS, MANAGE_GROUPS_COLUMN_GROUP_NAME)) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(MANAGE_GROUPS_COLUMN_GROUP_NAME, newGroupName);
				boolean success = mSqliteDb.updateTable(TABLE_MANAGE_GROUPS,
						contentValues, MANAGE_GROUPS_COLUMN_GROUP_NAME + "='"
								+ escapeQuote(oldGroupName) + "'", null);
				if (success) {
					String message = getString(R.string.update_group_name).replace("%2$", newGroupName).replace("%1$", oldGroupName);
					showToastMessage(message);
					isSuccess = true;
				}
			} else {
				showToastMessage(getString(R.string.group_already_present));
			}
		}
		return isSuccess;
	}
	
	protected boolean updatePrinterName(String newPrinterName, String oldPrinterName) {
		boolean isSuccess = false;
		if (mSqliteDb != null) {
			// The rename itself is done by the data source; this method only adds the toast and
			// the result flag.
			boolean success = mSqliteDb.getDataSource().UpdatePrinterName(newPrinterName, oldPrinterName);
			if (success) {
				String message = getString(R.string.update_printer_name).replace("%2$", newPrinterName).replace("%1$", oldPrinterName);
				showToastMessage(message);
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * Checks group name exist or not
	 * 
	 * @param groupname
	 * @return boolean
	 */
	protected boolean isGroupExist(String groupname) {
		// Matches names exactly and with case, unlike the NOCASE database checks. On a match the
		// row's count text is refreshed and, in selection mode, its icon is set to added.
		for (ListItemInfo info : mListItems) {
			int result = groupname.compareTo(info.getBodyTextTop());
			if (result == 0) {
				info.setBodyTextBottom(getPrinterCountInGroup(groupname, false));
				if (isSelectionGroup) {
					info.setImageResourceHead(R.drawable.ic_action_added);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the leading number of each row's count text, e.g. "3 printers" gives 3, and inserts
	 * missing groups or updates printer_count for existing ones. A text with no space stores 0,
	 * and the loop stops at the first row whose count text is empty.
	 */
	protected void saveGroupIntoDB(SQLDataAdapter sqLiteDatabase) {

		for (ListItemInfo mListItem : mListItems) {
			if (TextUtils.isEmpty(mListItem.getBodyTextBottom())) {
				break;
			}

			String[] spiltCount = mListItem.getBodyTextBottom().split(" ");
			if (spiltCount.length > 1) {
				if (!isRowExist(mListItem.getBodyTextTop(), TABLE_MANAGE_GROUPS, MANAGE_GROUPS_COLUMN_GROUP_NAME)) {
					ContentValues mContentValues = new ContentValues();
					mContentValues.put(MANAGE_GROUPS_COLUMN_GROUP_NAME,
							mListItem.getBodyTextTop());
					mContentValues.put(MANAGE_GROUPS_COLUMN_NUM_PRINTERS,
							Integer.valueOf(spiltCount[0]));
					sqLiteDatabase.insertToTable(TABLE_MANAGE_GROUPS, null,
							mContentValues);
				} else {
					// Integer.valueOf throws if the first word is not a number.
					int printercount = Integer.valueOf(spiltCount[0]);
					// The UPDATE runs through rawQuery, and the cursor it returns is closed at
					// once.
					Cursor cursor = mSqliteDb
							.rawQuery(
									"update " + TABLE_MANAGE_GROUPS + " set "
											+ MANAGE_GROUPS_COLUMN_NUM_PRINTERS
											+ "=" + printercount + " where "
											+ MANAGE_GROUPS_COLUMN_GROUP_NAME
											+ " = '"
											+ escapeQuote(mListItem.getBodyTextTop()) + "'",
									null);
					if (cursor != null) {
						cursor.close();
					}
				}
			} else {
				if (!isRowExist(mListItem.getBodyTextTop(), TABLE_MANAGE_GROUPS, MANAGE_GROUPS_COLUMN_GROUP_NAME)) {
					ContentValues mContentValues = new ContentValues();
					mContentValues.put(MANAGE_GROUPS_COLUMN_GROUP_NAME,
							mListItem.getBodyTextTop());
					mContentValues.put(MANAGE_GROUPS_COLUMN_NUM_PRINTERS, 0);
					sqLiteDatabase.insertToTable(TABLE_MANAGE_GROUPS, null,
							mContentValues);
				} else {
					int printercount = 0;
					Cursor cursor = mSqliteDb
							.rawQuery(
									"update " + TABLE_MANAGE_GROUPS + " set "
											+ MANAGE_GROUPS_COLUMN_NUM_PRINTERS
											+ "=" + printercount + " where "
											+ MANAGE_GROUPS_COLUMN_GROUP_NAME
											+ " = '"
											+ escapeQuote(mListItem.getBodyTextTop()) + "'",
									null);
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

	/**
	 * Checks whether the given value is present in the given column of the
	 * table.
	 * 
	 * @param value
	 * @return
	 */
	private boolean isRowExist(String value, String tableName, String columnname) {
		// A missing table counts as no match and is not created here. Matching follows the
		// column's collation.
		boolean isExist = false;
		if (!mSqliteDb.checkTable(tableName)) {
			return isExist;
		}
		// Escaping lets names with apostrophes, e.g. "Lab's" sent as 'Lab''s', sit inside the
		// quoted literal.
		Cursor cursor = mSqliteDb.query(tableName, null, columnname + "= '"
				+ escapeQuote(value) + "'", null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				isExist = true;
			}
			cursor.close();
		}
		return isExist;
	}

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL
	 * literal.
	 */
	private static String escapeQuote(String value) {
		return value != null ? value.replace("'", "''") : value;
	}

	protected void hideKeyboard(View view) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	protected void showToastMessage(CharSequence message) {
		// Empty messages are skipped, so callers may pass "" when nothing was done, as
		// addPrinterDetails does when its insert fails.
		if (!TextUtils.isEmpty(message)) {
			AppUtil.displayToast(this, message.toString(), Toast.LENGTH_SHORT);
		}
	}

	protected void addToFragment(ArrayList<ListItemInfo> alListItems,
			ListViewFragment listViewFragment, int color, int thickness) {
		// Without a fragment the list is not shown, and the call does nothing.
		if (listViewFragment != null) {
			listViewFragment.setListItems(alListItems);
			listViewFragment.setDividerProperties(color, thickness);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSqliteDb != null) {
			// Closes the adapter obtained in onCreate.
			mSqliteDb.closeDataBase();
		}
	}
	
	/**
	 * Delete the group name from printer group.
	 * @param groupName
	 */
	protected void deleteGroup(String groupName) {	
		// The default group can never be deleted. The _id in the first joined row gives the group
		// id, all links of the group are removed, and the reference count drops once for each
		// printer in the cursor. The group row is then deleted by name, and on success the
		// activity returns the old name and finishes.
		if (groupName.equals(getString(R.string.default_group))) {
			return;
		}
		if (mSqliteDb != null) {
			Cursor cursor = BaseGroupActivity.getGroupPrinterCursor(this, groupName);
			if (cursor != null) {
				// A group with no printers has an empty join result, so no links are removed and
				// only its group row is deleted.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(BaseGroupActivity.MANAGE_GROUPS_COLUMN_ID);
					if (columnIndex >= 0) {
						int groupId = cursor.getInt(columnIndex); 
						boolean deletedGroupTable = mSqliteDb.deleteTable(TABLE_GROUP_PRINTER, GROUP_ID + "='" + groupId + "'", null);
						if (deletedGroupTable) {
							do {
								int columnPrinterId = cursor.getColumnIndex(BaseGroupActivity.PRINTER_ID);
								if (columnPrinterId >= 0) {
									mSqliteDb.getDataSource().DecrementRefCount(cursor.getInt(columnPrinterId));
								}
							} while(cursor.moveToNext());
						}
					}
				}
				cursor.close();				
			}
			boolean success = mSqliteDb.deleteTable(TABLE_MANAGE_GROUPS,
					MANAGE_GROUPS_COLUMN_GROUP_NAME + "='" + escapeQuote(groupName) + "'", null);
			if (success) {
				mListItems.clear();		
				String message = getString(R.string.delete_group_name).replace("%1$", groupName);
				showToastMessage(message);
				Intent data = new Intent();
				data.putExtra("Old_Group", mGroupName);
                setResult(Activity.RESULT_OK, data);	
                finish();
			}			
		}
	}
	
	/**
	 * Delete the printer from group.
	 * @param printerName
	 * @param groupName
	 * @return
	 */
	protected boolean deletePrinter(String printerName, String groupName) {
		boolean isSuccess = false;
		// Matches by printer name, with an empty address, inside the given group. Only the first
		// matched link is removed, and the method returns true only when that delete succeeds.
		Cursor cursor = BaseGroupActivity.getGroupPrinterCursor(this, groupName, printerName, "");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				if (mSqliteDb != null) {
					int columnId = cursor.getColumnIndex(BaseGroupActivity.MANAGE_GROUPS_COLUMN_ID); 
					if (columnId >= 0) {
						int groupId = cursor.getInt(columnId);
						int columnPrinterId = cursor.getColumnIndex(BaseGroupActivity.PRINTER_ID);
						if (columnPrinterId >= 0) {
							int printerId = cursor.getInt(columnPrinterId);
							// Both ids are needed so that only this printer's link in this group
							// is removed.
							boolean success = mSqliteDb.deleteTable(TABLE_GROUP_PRINTER, GROUP_ID + "='" + groupId + "' AND " + PRINTER_ID + "='" + printerId + "'", null);
							if (success) {
								int printerIid = cursor.getColumnIndex(BaseGroupActivity.PRINTER_ID);
								if (printerIid >= 0) {
									mSqliteDb.getDataSource().DecrementRefCount(cursor.getInt(printerIid));
								}	
								isSuccess = true;
							}						
						}
					}
				}
			}
			cursor.close();
		}		
		return isSuccess;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		switch (menu.getItemId()) {
		case android.R.id.home:
            // Up navigation returns to the parent activity in the same task.
            NavUtils.navigateUpFromSameTask(this);
            return true;
		case R.id.printer_group_delete:
			// The flag must be set before the dialog opens, because the click callback checks it.
			mIsDeleteGroup = true;		
			CustomAlertDialog dialog = new CustomAlertDialog(BaseGroupActivity.this);
			dialog.setTitle(R.string.delete_group_title)
	      		  .setMsg(R.string.delete_group)
	      		  .setPosButton(R.string.delete_button)
	      		  .setNegButton(R.string.cancel_button)
	      		  .createDialog()
	      		  .show();			
			// After break, control falls through to the superclass handler.
			break;
		}
		return super.onOptionsItemSelected(menu);
	}

	/**
	 * @param which 1 for the positive button
	 */
	@Override
	public void onCustomDialogButtonClicked(int which) {
		// Only a positive click that follows the delete menu item deletes the group, and the flag
		// is reset after deleteGroup, which may already have finished the activity.
		if (which == CustomAlertDialog.POSITIVE && mIsDeleteGroup) {
			deleteGroup(mGroupName);
			mIsDeleteGroup = false;
		}
	}
	
	/**
	 * Knows only the two group tables. Any other name returns false without touching the database,
	 * e.g. "saved_printers" gives false. A known table is created if missing, and false means
	 * creation failed.
	 */
	public static boolean checkTableExists(Context context, String tableName) {
		SQLDataAdapter sqliteDb = SQLDataAdapter.getInstance(context);
		String tableSchema = null;
		boolean isCreated = true;
		if (tableName.equals(BaseGroupActivity.TABLE_GROUP_PRINTER)) {
			tableSchema = BaseGroupActivity.CREATE_TABLE_GROUP_PRINTER;
		} else if (tableName.equals(BaseGroupActivity.TABLE_MANAGE_GROUPS)) {
			tableSchema = BaseGroupActivity.CREATE_TABLE_MANAGE_GROUP;
		} else {
			isCreated = false;
		}
		if (tableSchema != null && !sqliteDb.checkTable(tableName)) {
			if (!sqliteDb.createTable(tableSchema)) {
				return false;
			}
		}
		return isCreated;
	}
	
	/**
	 * Returns a cursor with the group's _id, inserting the group first with printer_count 0 if no
	 * row matches; the caller closes the cursor.
	 */
	public static Cursor insertGroupIntoManageGroupTable(Context context, String groupName) {
		SQLDataAdapter sqliteDb = SQLDataAdapter.getInstance(context);
		Cursor cursor = sqliteDb.query(TABLE_MANAGE_GROUPS, new String[] {MANAGE_GROUPS_COLUMN_ID},
				"(" + MANAGE_GROUPS_COLUMN_GROUP_NAME +"='" + escapeQuote(groupName) + "') ", null,
				null, null, null);
		boolean success = false;
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			ContentValues cv = new ContentValues();
			cv.put(BaseGroupActivity.MANAGE_GROUPS_COLUMN_GROUP_NAME, groupName);
			cv.put(BaseGroupActivity.MANAGE_GROUPS_COLUMN_NUM_PRINTERS, 0);
			success = (sqliteDb.insertToTable(BaseGroupActivity.TABLE_MANAGE_GROUPS, null, cv) > 0);
			if (success) {
				cursor = sqliteDb.query(TABLE_MANAGE_GROUPS,
						new String[] { MANAGE_GROUPS_COLUMN_ID }, "("
								+ MANAGE_GROUPS_COLUMN_GROUP_NAME + "='"
								+ escapeQuote(groupName) + "') ", null, null, null, null);
			}
		}
		return cursor;
	}
	
	/**
	 * Each row is one printer linked to a group, with the printer's id, name, address, model and
	 * the group's _id. A null or empty name returns links for every group.
	 */
	public static Cursor getGroupPrinterCursor(Context context, String groupName) {
		String condition = "";
		if (groupName != null && !groupName.isEmpty()) {
			condition = " AND "
					+ "mg.group_name = '" + escapeQuote(groupName) + "'";
		}
		SQLDataAdapter sqliteDb = SQLDataAdapter.getInstance(context);
		return sqliteDb
				.rawQuery(
						"SELECT p.printer_id,p.printer_name, p.printer_address, p.printer_model_num, mg._id "
								+ "FROM saved_printers p, group_printer gp, manage_groups mg "
								+ "WHERE gp.printer_id = p.printer_id AND "
								+ "gp.group_id = mg._id" + condition, null);
	}
	
	/**
	 * Narrows the join to printers whose name or address matches; the name is escaped by hand in
	 * the same way as escapeQuote.
	 */
	public static Cursor getGroupPrinterCursor(Context context,
			String groupName, String printerName, String printerAddress) {
		String condition = "";
		if (groupName != null && !groupName.isEmpty()) {
			condition = " AND "
					+ "mg.group_name = '" + escapeQuote(groupName) + "'";
		}
		if (printerName != null) {
			printerName = printerName.replace("'","''");
		}
		SQLDataAdapter sqliteDb = SQLDataAdapter.getInstance(context);		
		return sqliteDb
				.rawQuery(
						"SELECT p.printer_id,p.printer_name,p.printer_address,p.printer_model_num, mg._id "
								+ "FROM saved_printers p, group_printer gp, manage_groups mg "
								+ "WHERE gp.printer_id = p.printer_id AND "
								+ "gp.group_id = mg._id" + condition + " AND "
								+ "(p.printer_name='" + printerName + "'" + " OR printer_address='" + escapeQuote(printerAddress) + "')", null);
	}
	
	/**
	 * Reads the join table directly by both ids, and any row means the link already exists.
	 */
	public static Cursor getGroupPrinterCursor(Context context, int groupId, int printerId) {
		SQLDataAdapter sqliteDb = SQLDataAdapter.getInstance(context);		
		return sqliteDb.query(TABLE_GROUP_PRINTER, null, "(" + GROUP_ID + " = " + groupId + " AND " + PRINTER_ID + " = " + printerId + ")",
				null, null, null, null);		
	}
}
