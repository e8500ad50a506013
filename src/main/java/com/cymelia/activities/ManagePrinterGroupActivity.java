/*
 * Lets the user create favorite printer groups and open existing ones, building on
 * BaseGroupActivity's shared list, handler and database helpers. The typed group name reaches
 * setEditTextString, which switches the Done button's label between Done and Create. The button's
 * click then either finishes the activity or adds the group, depending on that label. Tapping a
 * listed group opens PrinterGroupActivity for a result, and onActivityResult applies any rename it
 * reports, then reloads the whole list from the database.
 */
package com.cymelia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.activities.support.ListItemInfo;
import com.cymelia.app.AppUtil;
import com.cymelia.printservice.R;

import java.util.ArrayList;

public class ManagePrinterGroupActivity extends BaseGroupActivity implements ListViewFragment.OnClickInterface {

    /**
     * Set only by setEditTextString, so it is null until that method has run at least once.
     */
    private EditText mGroupTxt;
    private Button mDoneButton;
    // request code -> passed to startActivityForResult for the printer group activity
    private static final int PRINTER_GROUP_REQ_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managegroup);
        if(getActionBar() != null){
            getActionBar().setTitle(getString(R.string.favorite_groups));
            getActionBar().setDisplayHomeAsUpEnabled(true);
            AppUtil.actionBarArrowPadding(this);
        }

        mDoneButton = (Button) findViewById(R.id.button_done);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The button's current label is its only mode flag: it reads Done while the
                // trimmed name is empty and the create label otherwise.
                if (mDoneButton.getText().equals(getString(R.string.button_done)))
                {
                     finish();
                }
                else
                {
                    // Add Group Name to Database
                    addGroupName(mPrinterName, getString(R.string.select_group_create_group));
                    if (mGroupTxt != null)
                    {
                        mGroupTxt.setText("");
                    }

                }
            }
        });

        // Posts the database load to the inherited handler, so the group list is filled after
        // onCreate returns rather than during it.
        mLoadGroupsHandler.post(mAddDbGroup);
        // Adding Fragments
        ArrayList<ListItemInfo> listItems = new ArrayList<ListItemInfo>();

        // default filler until select a printer is clicked
        listItems.add(new ListItemInfo(getString(R.string.select_group_create_group),R.drawable.ic_action_new));
        ListViewFragment addGroup = (ListViewFragment) getFragmentManager().findFragmentById(R.id.manage_add_groups);
        mListViewFragment = (ListViewFragment)getFragmentManager().findFragmentById(R.id.manage_printer_groups);
        int viewHeight = 10;
        addToFragment(listItems, addGroup, R.color.light_grey,viewHeight);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clears the inherited selection flag on every resume, so this screen always runs in
        // manage mode and not in group-selection mode.
        isSelectionGroup = false;
    }

    @Override
    public void onListItemClicked(View view, int pos, int type) {
        // type 4: the edit text item for a new group name
        if (type == ListViewFragment.IPADDRESS_OR_HOSTNAME)
        {
            EditText group = (EditText)view;
            addGroupName(group.getText().toString(), group.getHint().toString());
            group.setText("");
            hideKeyboard(view);
        }
        // Redraws the visible rows so a group added above shows up at once.
        mListViewFragment.getListView().invalidateViews();
        if (!(view instanceof EditText)){

            // pos indexes mListItems directly, so that list must stay in the same order as the
            // rows on screen.
            String group = mListItems.get(pos).getBodyTextTop();
            startPrintGroupActivity(group);
        }
    }

    private void startPrintGroupActivity(String group)
    {
        Intent intent = new Intent(this, PrinterGroupActivity.class);
        intent.putExtra("Group_Name",group);
        startActivityForResult(intent, PRINTER_GROUP_REQ_CODE);

    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);

        // The list is cleared and reloaded even when the result is not OK, so returning by back
        // still refreshes groups the other screen may have changed.
        if (reqCode == PRINTER_GROUP_REQ_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                Bundle extras = data.getExtras();
                // A rename is applied only when both old and new names are present in the returned
                // extras.
                if (extras.containsKey("New_Group") && extras.containsKey("Old_Group"))
                {
                    String oldGroupName = extras.getString("Old_Group");
                    String newGroupName = extras.getString("New_Group");

                    updateGroupName(newGroupName, oldGroupName);
                }
            }
            // Clearing first stops the reload from adding duplicate entries to the existing items.
            mListItems.clear();
            if(mLoadGroupsHandler!=null)
                mLoadGroupsHandler.post(mAddDbGroup);
        }
    }

    @Override
    public void setEditTextString(View v)
    {
        mGroupTxt = (EditText)v;
        mPrinterName = mGroupTxt.getText().toString().trim();
        int ResourceId;

        // Trimming means whitespace alone counts as empty. For example, "  Home " becomes "Home",
        // length 4, and shows the create label, while "   " becomes "" and shows Done.
        if (mPrinterName.length() > 0)
        {
            ResourceId = R.string.create_group_button;
        }
        else
        {
            ResourceId = R.string.button_done;
        }
        mDoneButton.setText(getString(ResourceId));
    }
}
