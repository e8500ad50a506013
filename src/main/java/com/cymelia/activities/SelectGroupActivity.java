/*
 * Lets the user choose a group for a printer. onCreate reads the printer name from the HostNameStr
 * extra, posts the group loader and shows a create row above the group list. Clicking a group row
 * adds the printer to that group through addPrinterDetails. Typing in the create row turns the
 * Done button into a create button. createGroup, reached from the button or by submitting the
 * field, adds the group and then looks up the new row in mListItems to add the printer there.
 */
package com.cymelia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.activities.support.ListItemInfo;
import com.cymelia.app.AppUtil;
import com.cymelia.printservice.R;

import java.util.ArrayList;

/**
 * Adds a found printer ("IPAddress", and "HostName" as its name) to a group: the user picks a
 * group, or creates one and the printer goes into it.
 */
public class SelectGroupActivity extends BaseGroupActivity implements ListViewFragment.OnClickInterface {

    /**
     * The create row's text field, kept from setEditTextString so that the button handler can
     * clear it after creating a group.
     */
    private EditText mGroupTxt;
    private Button mDoneButton;
    /**
     * Trimmed text of that field, which the button uses as the new group's name.
     */
    private String mNewGroupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managegroup);
        isSelectionGroup = true;
        // Without this extra, mPrinterName keeps whatever value the base class gave it.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(HostNameStr)) {
            mPrinterName = getIntent().getExtras().getString(HostNameStr);
        }
        if (getActionBar() != null) {
            getActionBar().setTitle(getString(R.string.favorite_groups));
            getActionBar().setDisplayHomeAsUpEnabled(true);
            AppUtil.actionBarArrowPadding(this);
        }

        // As in ManagePrinterGroupActivity, the button reads Done until a group name is typed,
        // then creates that group.
        mDoneButton = (Button) findViewById(R.id.button_done);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label holds the state: setEditTextString sets it to Done whenever
                // the trimmed text is empty.
                if (mDoneButton.getText().equals(getString(R.string.button_done))) {
                    finish();
                } else {
                    createGroup(mNewGroupName);
                    if (mGroupTxt != null) {
                        mGroupTxt.setText("");
                    }
                }
            }
        });

        // The group rows are loaded by posting this task rather than inside onCreate itself.
        mLoadGroupsHandler.post(mAddDbGroup);
        // The create row has no head icon, so every icon click comes from a group row.
        ArrayList<ListItemInfo> listItems = new ArrayList<ListItemInfo>();
        listItems.add(new ListItemInfo(getString(R.string.select_group_create_group), 0));
        ListViewFragment addGroup = (ListViewFragment) getFragmentManager().findFragmentById(R.id.manage_add_groups);
        mListViewFragment = (ListViewFragment) getFragmentManager().findFragmentById(R.id.manage_printer_groups);
        addToFragment(listItems, addGroup, R.color.light_grey, 10);
    }

    @Override
    public void onListItemClicked(View view, int pos, int type) {
        if (type == ListViewFragment.IPADDRESS_OR_HOSTNAME) {
            EditText group = (EditText) view;
            createGroup(group.getText().toString().trim());
            group.setText("");
            hideKeyboard(view);
        } else {
            // pos indexes mListItems, the group rows, since the create row lives in the other
            // fragment.
            addPrinterDetails(mListItems, pos);
            mListViewFragment.getListView().invalidateViews();
        }
    }

    /**
     * Creates the group and adds the printer to it; a name already in the table only gets the
     * code's toast.
     */
    private void createGroup(String name) {
        // A non-null result means the group was added; only then is its row looked up.
        if (addGroupName(name, getString(R.string.select_group_create_group)) != null) {
            for (int i = 0; i < mListItems.size(); i++) {
                // Matched by exact text, and the first match wins. If the new group is not yet in
                // mListItems, no printer is added.
                if (mListItems.get(i).getBodyTextTop().equals(name)) {
                    addPrinterDetails(mListItems, i);
                    break;
                }
            }
            mListViewFragment.getListView().invalidateViews();
        }
    }

    @Override
    public void setEditTextString(View v) {
        mGroupTxt = (EditText) v;
        mNewGroupName = mGroupTxt.getText().toString().trim();
        // For example, typing only two spaces trims to empty and keeps the label Done.
        mDoneButton.setText(getString(mNewGroupName.length() > 0 ? R.string.create_group_button
                : R.string.button_done));
    }
}
