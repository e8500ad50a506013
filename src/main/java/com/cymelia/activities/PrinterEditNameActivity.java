/*
 * Renames a printer in a group. The old name is passed in and shown as the field's hint, and a
 * text watcher keeps the trimmed field text in mPrinterTxt. Done, or an IME action, checks the new
 * name against the group_printer table and, if it is unused, returns the new and old names as
 * RESULT_OK extras. Up navigates to PrinterGroupActivity with the group name.
 */
package com.cymelia.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.cymelia.app.AppUtil;
import com.cymelia.database.SQLDataAdapter;
import com.cymelia.printservice.R;

/**
 * This Activity is used for editing the existing printer names.
 */
public class PrinterEditNameActivity extends Activity {
    
    /**
     * The hint of this field is the old printer name, and setData reads it back as
     * "Printer_oldName".
     */
    private EditText mPrinterName;

    private Button mDoneButton;

    /**
     * Group from the launch extras; it scopes the duplicate query and is passed back in the Up
     * intent.
     */
    private String mGroupName;
    
    /**
     * Latest field text, trimmed, updated by the watcher on every change.
     */
    private String mPrinterTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_edit_name);
        if (null != getActionBar()) {
            getActionBar().setTitle(getString(R.string.printer_edit_name));
            getActionBar().setDisplayHomeAsUpEnabled(true);
            AppUtil.actionBarArrowPadding(this);
        }
        mDoneButton = (Button) findViewById(R.id.printer_edit_done);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text finishes with no result set, so the caller sees the default cancelled
                // result. A name already in the group shows a toast and keeps the screen open.
                if (!TextUtils.isEmpty(mPrinterTxt))
                {
                    if (!isPrinterExist(mPrinterTxt)) {
                        setData(mPrinterTxt);
                        PrinterEditNameActivity.this.finish();
                    } else {
                        displayToastShort(R.string.printer_already_available);
                    }
                }
                else
                {
                    PrinterEditNameActivity.this.finish();
                }
            }
        });  
        
        mPrinterName = (EditText) findViewById(R.id.printer_name_edit);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("Printer_name")) {
                String lblText = extras.getString("Printer_name");
                // The old name only becomes the hint, so the field starts empty and mPrinterTxt
                // stays null until the user types.
                mPrinterName.setHint(lblText);
            }
            if (extras.containsKey("group_name")) {
                mGroupName = extras.getString("group_name");
            }
        }        
        mPrinterName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Both callbacks store the trimmed text, so mPrinterTxt never carries leading or
                // trailing spaces.
                mPrinterTxt = s.toString().trim();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            @Override
            public void afterTextChanged(Editable s)
            {
                mPrinterTxt = s.toString().trim();
            }
        });
        mPrinterName.setOnEditorActionListener(new EditText.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // For these actions the name is checked and the result set, but the activity is
                // not finished. Returning false lets the default editor action handling continue.
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (actionId == EditorInfo.IME_ACTION_GO)
                        || (actionId == KeyEvent.KEYCODE_ENTER))
                {
                    // The trimmed text is checked and stored.
                    if (!isPrinterExist(v.getText().toString().trim())) {
                        mPrinterTxt = v.getText().toString().trim();
                        setData(mPrinterTxt);
                    }
                    else {
                        displayToastShort(R.string.printer_already_available);
                    }
                }
                return false;
            }
        });  
    }
    
    /**
     * Reports false when the group_printer table does not exist yet. Otherwise the name is passed
     * twice to the group-printer query, any returned row counts as a match, and the cursor is
     * closed.
     */
    private boolean isPrinterExist(String name) {
        boolean status = false;
        SQLDataAdapter sqliteDb = SQLDataAdapter.getInstance(this.getApplicationContext());
        if (!sqliteDb.checkTable("group_printer")) {
            return false;
        }
        Cursor cursor = BaseGroupActivity.getGroupPrinterCursor(this.getApplicationContext(), 
                mGroupName, name, name);
        if (cursor != null) {
            if (cursor.getCount() > 0)
            {
                status = true;
            }
            cursor.close();
        }
        return status;
    }
    
    /**
     * Sets the result but does not finish; an empty name only shows a toast and leaves any earlier
     * result in place.
     */
    private void setData(String printerName) {
        if (!TextUtils.isEmpty(printerName)) {
            Intent intent = new Intent();
            intent.putExtra("Printer_NewName",
                    printerName);
            intent.putExtra("Printer_oldName",
                    mPrinterName.getHint().toString());
            setResult(Activity.RESULT_OK, intent);
        } else {
            displayToastShort(R.string.printer_cant_empty);
        }
    }
    
    private void displayToastShort(int resId)
    {
        // Uses the application context and a short duration.
        AppUtil.displayToast(this.getApplicationContext(), resId, Toast.LENGTH_SHORT);

    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home: {
                // Up builds an explicit intent carrying the group name and navigates up to the
                // group screen, returning true to mark the item handled.
                Intent upIntent = new Intent(this, PrinterGroupActivity.class).putExtra(
                        "Group_Name", mGroupName);
                NavUtils.navigateUpTo(this, upIntent);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
