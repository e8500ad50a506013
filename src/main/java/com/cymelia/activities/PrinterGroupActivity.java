/*
 * Runs the screen for one printer group. onCreate shows the group name in the top list and fills
 * the lower list from the group's printer cursor. Clicks come back through onListItemClicked,
 * which uses the type argument to tell apart the name field, the head icon, the tail icon and the
 * row text. setEditTextString caches typed name text, and renameGroup applies it when Done is
 * pressed or the field is submitted. Deleting a printer and returning from the name editor both
 * end in populatePrinters, which rebuilds mListItems from the database.
 */
package com.cymelia.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.activities.support.CustomAlertDialog;
import com.cymelia.activities.support.ListItemInfo;
import com.cymelia.app.AppUtil;
import com.cymelia.printservice.R;

import java.util.ArrayList;

/**
 * Shows the printers of one group ("Group_Name"). The name row renames the group (the result goes
 * back as "New_Group"/"Old_Group"), the menu deletes it. On a printer row the head icon removes
 * the printer from the group, its texts rename it and the tail icon opens its settings.
 */
public class PrinterGroupActivity extends BaseGroupActivity implements ListViewFragment.OnClickInterface {

    /**
     * Tags the name-editor launch so that onActivityResult handles only that result.
     */
    private static final int EDIT_NAME_REQ_CODE = 1;
    /**
     * Last trimmed text of the name row, set by setEditTextString. It stays null until the user
     * types, and renameGroup treats null like an empty name.
     */
    private String mGroupTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managegroup);
        if (getActionBar() != null) {
            getActionBar().setTitle(mGroupName);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            AppUtil.actionBarArrowPadding(this);
        }

        final Button doneButton = (Button) findViewById(R.id.button_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name typed but not yet submitted is applied first; a taken name keeps the
                // screen open.
                if (renameGroup(mGroupTxt)) {
                    finish();
                }
            }
        });

        // The name row shows the group name; ListItemAdapter disables it for the default group.
        ArrayList<ListItemInfo> nameItem = new ArrayList<ListItemInfo>();
        nameItem.add(new ListItemInfo(mGroupName, 0));
        addToFragment(nameItem, (ListViewFragment) getFragmentManager().findFragmentById(R.id.manage_add_groups),
                R.color.light_grey, 10);
        // Must be assigned before populatePrinters, which fills and refreshes this fragment.
        mListViewFragment = (ListViewFragment) getFragmentManager().findFragmentById(R.id.manage_printer_groups);
        populatePrinters();
    }

    private void populatePrinters() {
        // Cleared first so that each refresh after a delete or rename rebuilds the list instead of
        // appending duplicate rows.
        mListItems.clear();
        Cursor cursor = getGroupPrinterCursor(this, mGroupName);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("printer_name"));
                String address = cursor.getString(cursor.getColumnIndex("printer_address"));
                // A printer with an empty name shows its address as the top text, so that address
                // is also what the click handlers later pass on as printerName.
                mListItems.add(new ListItemInfo(TextUtils.isEmpty(name) ? address : name, address,
                        R.drawable.ic_action_added, R.drawable.ic_action_settings, ListItemInfo.SEPARATOR_H));
            }
            cursor.close();
        }
        addToFragment(mListItems, mListViewFragment, R.color.light_grey, 10);
        mListViewFragment.getListView().invalidateViews();
    }

    /**
     * Returns false when the new name is already a group. The rename itself is made by
     * ManagePrinterGroupActivity from the result.
     */
    private boolean renameGroup(String name) {
        // Nothing to change counts as success, so Done simply closes the screen.
        if (TextUtils.isEmpty(name) || name.equals(mGroupName)) {
            return true;
        }
        if (addGroupName(name, null) == null) {
            return false;
        }
        if (getActionBar() != null) {
            getActionBar().setTitle(name);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // deleteGroup never deletes the default group, so it gets no delete menu.
        if (!getString(R.string.default_group).equals(mGroupName)) {
            getMenuInflater().inflate(R.menu.printer_group, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onListItemClicked(View view, int pos, int type) {
        if (type == ListViewFragment.IPADDRESS_OR_HOSTNAME) {
            // Submitting the name field renames at once. Unlike Done, a taken name here just
            // leaves the screen as it is.
            renameGroup(((EditText) view).getText().toString().trim());
            hideKeyboard(view);
            return;
        }
        // pos indexes mListItems because the name row lives in the other fragment, so every row
        // here is a printer.
        final String printerName = mListItems.get(pos).getBodyTextTop();
        if (type == ListViewFragment.IMAGE_HEAD) {
            new CustomAlertDialog(this, new CustomAlertDialog.OnClickListener() {
                @Override
                public void onCustomDialogButtonClicked(int which) {
                    // The list is rebuilt only when the user confirms and deletePrinter reports
                    // success; a cancel or a failure leaves it unchanged.
                    if (which == CustomAlertDialog.POSITIVE && deletePrinter(printerName, mGroupName)) {
                        populatePrinters();
                    }
                }
            }).setTitle(printerName)
                    .setPosButton(R.string.delete_button)
                    .setNegButton(R.string.cancel_button)
                    .createDialog()
                    .show();
        } else if (type == ListViewFragment.IMAGE_TAIL) {
            startActivity(new Intent(this, PrinterDetailsActivity.class)
                    .putExtra("group_name", mGroupName)
                    .putExtra("printer_name", printerName));
        } else {
            // Launched for a result, so the editor's reply returns through onActivityResult with
            // EDIT_NAME_REQ_CODE. The key is spelled "Printer_name" here, unlike the
            // "printer_name" sent to the details screen.
            startActivityForResult(new Intent(this, PrinterEditNameActivity.class)
                    .putExtra("Printer_name", printerName)
                    .putExtra("group_name", mGroupName), EDIT_NAME_REQ_CODE);
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // A cancelled editor or a missing intent leaves the list untouched, and a refresh follows
        // only when updatePrinterName returns true.
        if (reqCode == EDIT_NAME_REQ_CODE && resultCode == RESULT_OK && data != null) {
            if (updatePrinterName(data.getStringExtra("Printer_NewName"), data.getStringExtra("Printer_oldName"))) {
                populatePrinters();
            }
        }
    }

    @Override
    public void setEditTextString(View v) {
        // Only stores the text; nothing is renamed until Done or a submit calls renameGroup.
        mGroupTxt = ((EditText) v).getText().toString().trim();
    }
}
