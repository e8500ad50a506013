/*
 * Shows one of two screens chosen by the launch extras: a preset editor when a "new_preset" extra
 * is present, or otherwise a fixed printer settings list. onCreate reads the extras, picks the
 * preset or group-printer table and loads the existing preset names. The name the user types
 * arrives through setEditTextString. It is checked when the name item is clicked, when Save is
 * chosen, and when the user leaves by back or Up, and onFinish does the final validation and
 * saving. Across screen rotation, mOrientationChangedPresetEdit and mIsOrientationChanged let a
 * typed name that was replaced by the create-new label be recovered.
 */
package com.cymelia.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.activities.support.CustomAlertDialog;
import com.cymelia.activities.support.ListItemInfo;
import com.cymelia.app.AppUtil;
import com.cymelia.app.XeroxPrintServiceConstants;
import com.cymelia.printservice.R;

import java.util.ArrayList;
import java.util.List;

public class PrinterDetailsActivity extends PrinterSettingsDisplayActivity
        implements CustomAlertDialog.OnClickListener
{

    /**
     * True from onCreate until the first setEditTextString call, so the name filled in at start-up
     * is not treated as a duplicate of an existing preset.
     */
    private boolean mIsFromOnCreate;

    /**
     * Last real name held before the field changed, excluding the create-new label; starts as ""
     * so the equals call in setEditTextString never runs on null.
     */
    private String mOrientationChangedPresetEdit = "";
    
    /**
     * Set on every configuration change and cleared when the name item is clicked, so it marks
     * "rotated since the last name check".
     */
    private boolean mIsOrientationChanged;

    /**
     * Single-row list holding the preset name; it is only looked up in preset mode and stays null
     * otherwise, which onConfigurationChanged relies on.
     */
    private ListViewFragment mPresetFragment;
    
    /**
     * This method is over ride to show the corresponding printer info.
     * 
     * @param savedInstanceState the Bundle containing the previous instance
     *        information
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_details);
        m_Context = this;
        mIsFromOnCreate = true;
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("group_name")) {
                mGroupName = extras.getString("group_name");
            }
            if (extras.containsKey("printer_name")) {
                mPrinterName = extras.getString("printer_name");
            }
            // The value of "new_preset" replaces any "printer_name" read above, so in preset mode
            // the title row and all later checks use the preset name.
            if (extras.containsKey("new_preset")) {
                mIsPreset = true;
                ((TextView) findViewById(R.id.printer_lable)).
                        setText(R.string.presets_settings_title);
                // Get the new printer name
                mPrinterName = extras.getString("new_preset");
                mPresetFragment = (ListViewFragment)getFragmentManager().findFragmentById(R.id.new_preset_fragment);
                mPresetFragment.getListView().setVisibility(View.VISIBLE);
                mPresetFragment.getListView().setVerticalScrollBarEnabled(false);
                mPresetFragment.getListView().setHorizontalScrollBarEnabled(false);
                ArrayList<ListItemInfo> listItemNewPreset = new ArrayList<ListItemInfo>();
                listItemNewPreset.add(new ListItemInfo(
                        mPrinterName, 0));
                addToFragment(listItemNewPreset, mPresetFragment);
            }
            int presetStrRes;
            // Example: launched with the create-new label as the name, this is true and the action
            // bar shows the create title; any other name gives the edit title.
            mIsNewPreset = mPrinterName.equals(getString(R.string.presets_create_new)) ?
                    true : false;
            if (mIsNewPreset) {
                presetStrRes = R.string.presets_create_new;
            }
            else {
                presetStrRes = R.string.presets_edit_title;
            }
            if (null != getActionBar()) {
                getActionBar().setTitle(presetStrRes);
                getActionBar().setDisplayHomeAsUpEnabled(true);
                AppUtil.actionBarArrowPadding(this);
            }
            // Both the table and its create statement must be set before getPresets runs, because
            // it creates the table when it is missing.
            mTableName = mIsPreset? TABLE_PRINTER_PRESET : BaseGroupActivity.TABLE_GROUP_PRINTER;
            
            mCreateTabQuery = mIsPreset
                    ? CREATE_TABLE_PRINTER_PRESET
                    : BaseGroupActivity.CREATE_TABLE_GROUP_PRINTER;
            mPresetList = getPresets();
        }
        // Preset mode uses the shared populateUI for the printer_details fragment; the printer
        // screen gets the fixed three-item list instead.
        if (mIsPreset) {
            populateUI(R.id.printer_details); 
        } else {
            populatePrinterUi();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first tries to save or return the preset, then super finishes the activity whatever
        // onFinish returned.
        onFinish(false, null);
        super.onBackPressed();
    }
    
    /**
     * Returns every preset_name value in the chosen table. The list is empty when there is no
     * adapter, when table creation fails or when the table has no rows, and rows where the column
     * cannot be found are skipped.
     */
    private List<String> getPresets() {
        List<String> presetList = new ArrayList<String>();
        if (mSqliteDB != null) {
            if (!mSqliteDB.checkTable(mTableName)) {
                if (!mSqliteDB.createTable(mCreateTabQuery)) {
                    return presetList;
                }
            }
            Cursor cursor = mSqliteDB.query(mTableName, new String[] {
                "preset_name"
            },
                    null,
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    int columnIndex;
                    while (cursor.moveToNext()) {
                        columnIndex = cursor.getColumnIndex("preset_name");
                        if (columnIndex >= 0) {
                            presetList.add(cursor.getString(columnIndex));
                        }
                    }
                }
            }
        }
        return presetList;
    }
    
    /**
     * Falls back to the launch name when nothing was typed and only acts in preset mode. It
     * returns true only when savePrinterInfoIntoDataBase reports true, leaving the finish to the
     * caller. When that call reports false, it puts the name in a RESULT_OK intent and finishes
     * itself. Rejected names produce a toast and a false return.
     */
    private boolean onFinish(boolean isSave, String presetName) {
        if (TextUtils.isEmpty(mNewPresetName) && !TextUtils.isEmpty(mPrinterName)) {
            mNewPresetName = mPrinterName;
        }
        if (mIsPreset && !TextUtils.isEmpty(mNewPresetName)) {
            if (AppUtil.presetNameValidate(mNewPresetName)) {
                // The create-new and custom labels are reserved names, compared without regard to
                // case; they are only let through on the rotation recovery path below.
                if (mNewPresetName.equalsIgnoreCase(getString(R.string.presets_create_new)) || 
                    mNewPresetName.equalsIgnoreCase(getString(R.string.custom_label))) 
                {
                    // After a rotation the field may hold the create-new label in place of what
                    // the user typed, so the name saved before the change is validated and used
                    // instead.
                    if (mNewPresetName.matches(getString(R.string.presets_create_new)) && mIsOrientationChanged)
                    {
                        if (AppUtil.presetNameValidate(mOrientationChangedPresetEdit))
                        {
                            mNewPresetName = mOrientationChangedPresetEdit;
                            if (savePrinterInfoIntoDataBase()) {
                                return true;
                            } 
                            else {
                                Intent intent = new Intent();
                                intent.putExtra("preset_name", mOrientationChangedPresetEdit);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                        else
                        {
                            // String.replace is literal, so the "%1$" marker in the template is
                            // swapped for the rejected name.
                            String message = getString(R.string.preset_name_not_allowed).replace(
                                    "%1$", mOrientationChangedPresetEdit);
                            displayShortToast(message);
                        }
                    }
                    else {
                        String message = getString(R.string.preset_name_not_allowed).replace("%1$",
                                mNewPresetName);
                        displayShortToast(message);
                    }
                }
                else {
                    if (savePrinterInfoIntoDataBase()) {
                        return true;
                    } 
                    else {
                        Intent intent = new Intent();
                        intent.putExtra("preset_name", mNewPresetName);
                        setResult(Activity.RESULT_OK, intent);
                        this.finish();
                    }
                }
            }
            else
            {
                // A name that fails AppUtil validation gets the length message when it is at or
                // over the limit, and otherwise the not-allowed message naming it.
                if (mNewPresetName.length() >= XeroxPrintServiceConstants.PRESET_NAME_MAX_CHAR_LIMIT)
                {
                    displayShortToast(R.string.preset_name_validate);
                }
                else
                {
                    String message = getString(R.string.preset_name_not_allowed).replace("%1$",
                            mNewPresetName);
                    displayShortToast(message);
                }
            }
        }
        return false;
    }
    
    /**
     * Fills the printer settings list with the secure print, collate and duplex items.
     */
    private void populatePrinterUi() {
        // Builds secure print, collate and duplex rows, each with its own icon and no separator,
        // and hands them to the printer_details fragment.
        mListItems = new ArrayList<ListItemInfo>();
        mListViewFragment = (ListViewFragment)getFragmentManager().findFragmentById(R.id.printer_details);
        mListItems.add(new ListItemInfo(
                getString(R.string.secure_print_label)
                , R.drawable.jobtype_secureprint, ListItemInfo.SEPARATOR_NO));
        mListItems.add(new ListItemInfo(getString(R.string.collate_label)
                , R.drawable.collation_collated, ListItemInfo.SEPARATOR_NO));
        mListItems.add(new ListItemInfo(getString(R.string.duplex_prompt), 
                R.drawable.twosidedprinting_1sided, ListItemInfo.SEPARATOR_NO));
        mListViewFragment.setListItems(mListItems);
        mListViewFragment.setDividerProperties(R.color.light_grey, 0);
    }

    /**
     * Deletes the preset with the given name from the preset table.
     * 
     * @param value the preset name
     */
    private boolean deletePrinterPreset(String value, String selection) {
        // Returns false without deleting when the table is missing. Rows are matched on
        // preset_name alone through a bound argument, and the result is true only in preset mode
        // when deleteTable reports true.
        if (!mSqliteDB.checkTable(mTableName)) {
            return false;
        }
        boolean status = false;
        if (mIsPreset) {
            String whereParam = "preset_name=?";
            status = mSqliteDB.deleteTable(mTableName, whereParam, new String[] { value });
        }
        return status;
    }
    
    /**
     * Tolerates a null fragment, which happens when the fragment lookup finds nothing.
     */
    private void addToFragment(ArrayList<ListItemInfo> listItems, ListViewFragment listViewFragment)
    {
        if (listViewFragment != null) {
            listViewFragment.setListItems(listItems);
            listViewFragment.setDividerProperties(R.color.light_grey, 0);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only preset mode gets a menu: the create-new entry shows the save menu and an existing
        // preset shows the menu that holds the delete item.
        if (mIsPreset) {
            if (mPrinterName.equals(getString(R.string.presets_create_new))) {
                getMenuInflater().inflate(R.menu.save_preset, menu);
            } else {
                getMenuInflater().inflate(R.menu.printer_group, menu);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.printer_group_delete) {
                    // Deletion waits for confirmation; the user's choice comes back through
                    // onCustomDialogButtonClicked.
                    new CustomAlertDialog(this).setTitle(R.string.delete_presets_title)
                            .setMsg(R.string.delete_presets)
                            .setPosButton(R.string.delete_button)
                            .setNegButton(R.string.cancel_button)
                            .createDialog().show();
        } else if (id == android.R.id.home) {
            // With nothing typed, Up just finishes. Otherwise it finishes only when onFinish
            // saved, since onFinish may already have finished or shown a rejection toast.
            if (TextUtils.isEmpty(mNewPresetName)) {
                finish();
                return false;
            }
            else {
                if (onFinish(false, null)) {
                    finish();
                    return false;
                }
            }
        } else if (id == R.id.presets_save) {
            // Save checks in this order: empty name for a new preset, custom label, over-length,
            // non-alphanumeric, AppUtil validation, then duplicate name.
            if (!TextUtils.isEmpty(mPrinterName) &&
                    mPrinterName.equals(getString(R.string.presets_create_new))) {
                if (TextUtils.isEmpty(mNewPresetName)){
                    displayShortToast(R.string.preset_cant_empty);
                    return false;
                }
            }
            if (!TextUtils.isEmpty(mNewPresetName)) {
                if (mNewPresetName.equalsIgnoreCase(getString(R.string.custom_label))) {
                    String message = getString(R.string.preset_name_not_allowed).replace(
                            "%1$", mNewPresetName);
                    displayShortToast(message);
                    return false;
                }
            }
            if (mNewPresetName.length() > XeroxPrintServiceConstants.PRESET_NAME_MAX_CHAR_LIMIT)
            {
                displayShortToast(R.string.preset_name_validate);
                return false;
            }
            // Example: "Office 2" fails because of the space and gets the not-allowed toast, while
            // "Office2" passes on to the next checks.
            if (!mNewPresetName.matches("[a-zA-Z0-9]*"))
            {
                String message = getString(R.string.preset_name_not_allowed).replace(
                        "%1$", mNewPresetName);
                // Covers the case where the name is the create-new label after a rotation; the
                // name held before the rotation is used if it validates.
                if (mNewPresetName.matches(getString(R.string.presets_create_new)) && mIsOrientationChanged)
                {
                    if (AppUtil.presetNameValidate(mOrientationChangedPresetEdit))
                    {
                        mNewPresetName = mOrientationChangedPresetEdit;
                        onFinish(true, mOrientationChangedPresetEdit);
                    }
                    else
                    {
                        message = getString(R.string.preset_name_not_allowed).replace(
                                "%1$", mOrientationChangedPresetEdit);
                        displayShortToast(message);
                    }
                }
                else {
                    displayShortToast(message);
                }
                return false;
            }
            if (AppUtil.presetNameValidate(mNewPresetName))
            {
                // Refuses a name already stored in the table, so saving never creates a second row
                // with the same preset_name.
                if (isValueExist(mTableName, "preset_name", mNewPresetName))
                {
                    displayShortToast(R.string.preset_name_already_exist);
                    return false;
                }
                onFinish(true, mNewPresetName);
            }
        }            
        // Every item, including those handled above, still reaches the base class handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClicked(View view, int position, int selectedId) {
        // In preset mode the base class handles the click first, then the soft keyboard is hidden.
        if (mIsPreset){
            super.onListItemClicked(view, position, selectedId);
            hideKeyboard(view);
        }
        // 4 identifies the preset name item
        if (selectedId == ListViewFragment.IPADDRESS_OR_HOSTNAME) {
            if (!TextUtils.isEmpty(mNewPresetName) &&
                    (mNewPresetName.equalsIgnoreCase(
                            getString(R.string.presets_create_new)) ||
                     mNewPresetName.equalsIgnoreCase(
                             getString(R.string.custom_label))))
            {
                String message = getString(R.string.preset_name_not_allowed).replace(
                        "%1$", mNewPresetName);
                displayShortToast(message);
            }
            else {
                // When an existing preset name was typed and no rotation happened, the field is
                // reset to the launch name, or cleared for the create-new label, after the
                // duplicate toast.
                if (isValueExist(mTableName, "preset_name", mNewPresetName) && !mIsOrientationChanged) {
                    mIsNewPreset = true;
                    mNewPresetName = mPrinterName;
                    displayShortToast(R.string.preset_name_already_exist);
                    // The clicked view must be the EditText of the name row, because its text is
                    // rewritten here.
                    EditText etPreesetName = (EditText) view;
                    if (!mNewPresetName.equalsIgnoreCase(getString(R.string.presets_create_new))) {
                        etPreesetName.setText(mNewPresetName);
                        etPreesetName.setSelection(mNewPresetName.length());
                    } else {
                        etPreesetName.setText("");
                    }
                }
                // Clearing the flag here means a later duplicate is caught again unless another
                // rotation happens first.
                mIsOrientationChanged = false;
            }
        }
    }
    
    private void hideKeyboard(View view)
    {
        // Hides the soft keyboard for the window that holds the clicked view.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    public void setEditTextString(View view) {
        // Before reading the new text, it keeps the previous real name. Example: if "Draft" was
        // typed and the field later reports the create-new label, mOrientationChangedPresetEdit
        // still holds "Draft". The new text is trimmed, and a match in the loaded preset list sets
        // mIsNewPreset except on the first call after onCreate.
        final EditText presetNameField = (EditText) view;
        if (!TextUtils.isEmpty(mNewPresetName) &&
                !mOrientationChangedPresetEdit.equals(mNewPresetName) &&
                !mNewPresetName.matches(getString(R.string.presets_create_new)))
        {
            mOrientationChangedPresetEdit = mNewPresetName;
        }
        mNewPresetName = presetNameField.getText().toString().trim();
        if (mPresetList.contains(mNewPresetName) && !mIsFromOnCreate)
        {
            mIsNewPreset = true;
        }
        mIsFromOnCreate = false;
    }
    
    @Override
    public void onCustomDialogButtonClicked(int id) {
        // Only the positive button acts; the preset deleted is the one named at launch, while the
        // result extra carries the typed name.
        if (id == CustomAlertDialog.POSITIVE) {
            if (deletePrinterPreset(mPrinterName, mGroupName)) {
                Intent intent = new Intent();
                displayShortToast(R.string.presets_deleted_msg);
                intent.putExtra("Printer_Name", mNewPresetName);
                setResult(Activity.RESULT_OK, intent);
                this.finish();
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the name row from the typed name, or the launch name if nothing was typed,
        // tells the fragment a rotation happened and redraws its rows.
        if (mPresetFragment != null)
        {
            mPresetFragment.isOrientationChanged(true);
            ArrayList<ListItemInfo> listItemNewPreset = new ArrayList<ListItemInfo>();
            listItemNewPreset.add(new ListItemInfo(
                    TextUtils.isEmpty(mNewPresetName) ? mPrinterName : mNewPresetName,
                    0));
            addToFragment(listItemNewPreset, mPresetFragment);
            mPresetFragment.getListView().invalidateViews();
        }
        // Set in both modes, then the base class reacts to the change.
        mIsOrientationChanged = true;
        onConfigChange();
    }
    
    /**
     * The string form is for messages already filled with a name; both forms use the application
     * context and a short duration.
     */
    private void displayShortToast(final String megName)
    {
        AppUtil.displayToast(getApplicationContext(), megName, Toast.LENGTH_SHORT);
    }
    
    private void displayShortToast(final int megNameID)
    {
        AppUtil.displayToast(getApplicationContext(), megNameID, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses and drops any dialog still held when the activity pauses.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }
}
