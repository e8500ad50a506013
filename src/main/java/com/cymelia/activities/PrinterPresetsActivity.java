/*
 * Shows the preset list. onResume rebuilds mListItems from the preset table, with a fixed create
 * row first, and hands it to the single visible ListViewFragment. Any row click, the create row
 * included, starts PrinterDetailsActivity with the row's top text and two capability flags.
 * onCreate takes the database handle from SQLDataAdapter.getInstance, and every rebuild uses it.
 */
package com.cymelia.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.NavUtils;

import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.activities.support.ListItemInfo;
import com.cymelia.app.Analytics;
import com.cymelia.app.AppUtil;
import com.cymelia.database.SQLDataAdapter;
import com.cymelia.printservice.R;

import java.util.ArrayList;

/**
 * Lists the saved presets under a "create new" row. Each row opens PrinterDetailsActivity with
 * "new_preset" set to its text; the list is read again whenever the screen comes back.
 */
public class PrinterPresetsActivity extends Activity implements ListViewFragment.OnClickInterface {

    /**
     * Row 0 is always the create row, so each preset sits at its query position plus one.
     */
    private ArrayList<ListItemInfo> mListItems = new ArrayList<ListItemInfo>();
    private ListViewFragment mListViewFragment;
    private SQLDataAdapter mSqliteDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managegroup);
        if (getActionBar() != null) {
            getActionBar().setTitle(getString(R.string.presets_screen_title));
            getActionBar().setDisplayHomeAsUpEnabled(true);
            AppUtil.actionBarArrowPadding(this);
        }
        mSqliteDb = SQLDataAdapter.getInstance(this);
        // One list holds the create row and the presets; the layout's second list stays hidden.
        getFragmentManager().beginTransaction()
                .hide(getFragmentManager().findFragmentById(R.id.manage_add_groups)).commit();
        mListViewFragment = (ListViewFragment) getFragmentManager().findFragmentById(R.id.manage_printer_groups);
        findViewById(R.id.button_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so that a preset saved on the details screen shows up when the
        // user comes back.
        populatePresets();
        Analytics.getInstance(this).sendScreen(Analytics.ACTIVITY_PRINTER_PRESET, "PrinterPresetsActivity");
    }

    private void populatePresets() {
        mListItems.clear();
        mListItems.add(new ListItemInfo(getString(R.string.presets_create_new), R.drawable.ic_action_new,
                R.drawable.ic_action_forward, ListItemInfo.SEPARATOR_H));
        // Creates the table on first use so that the query below has a table to read.
        if (!mSqliteDb.checkTable(PrinterSettingsDisplayActivity.TABLE_PRINTER_PRESET)) {
            mSqliteDb.createTable(PrinterSettingsDisplayActivity.CREATE_TABLE_PRINTER_PRESET);
        }
        // Only the name column is selected, sorted by name, which is why getString(0) reads it.
        Cursor cursor = mSqliteDb.query(PrinterSettingsDisplayActivity.TABLE_PRINTER_PRESET,
                new String[] { PrinterSettingsDisplayActivity.PRINTER_PRESET_NAME }, null, null, null, null,
                PrinterSettingsDisplayActivity.PRINTER_PRESET_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mListItems.add(new ListItemInfo(cursor.getString(0), R.drawable.ic_action_settings,
                        R.drawable.ic_action_forward, ListItemInfo.SEPARATOR_H));
            }
            cursor.close();
        }
        // The fragment receives the same list object on every rebuild, and the views are then
        // redrawn.
        mListViewFragment.setListItems(mListItems);
        mListViewFragment.setDividerProperties(R.color.light_grey, 10);
        mListViewFragment.getListView().invalidateViews();
    }

    @Override
    public void onListItemClicked(View view, int pos, int type) {
        Intent intent = new Intent(this, PrinterDetailsActivity.class);
        // For row 0 this sends the create-row label itself, so the details screen receives that
        // text rather than a preset name.
        intent.putExtra("new_preset", mListItems.get(pos).getBodyTextTop());
        // A preset belongs to no printer, so it offers every setting, secure print and collation too.
        intent.putExtra("isSecure", true);
        intent.putExtra("isDeviceCapsAvailable", true);
        startActivity(intent);
    }

    /**
     * This screen records no typed text.
     */
    @Override
    public void setEditTextString(View view) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes to the parent activity declared for this one in the manifest rather than simply
            // finishing.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
