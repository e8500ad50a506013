/*
 * Shows a printer preset's advanced settings list and turns it back into print job attributes.
 * onCreate reads the PrintJobInfo from the launching intent and fills the list. When the user
 * leaves by back or up, saveCurrentSettings copies that job info and applies each row's current
 * value to it, returns the result as RESULT_OK and saves the settings. The list rows, their
 * position holders and the printer flags all come from the parent class. onResume sets up
 * analytics, whose remote config callback may open an upgrade dialog that onPause closes.
 */
package com.cymelia.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.print.PrintJobInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.NavUtils;

import com.cymelia.activities.support.ListItemInfo;
import com.cymelia.activities.support.PrintJobInfoBuilder;
import com.cymelia.app.Analytics;
import com.cymelia.app.AppUtil;
import com.cymelia.app.RemoteConfig;
import com.cymelia.appupgrade.UpgradeMessageUtil;
import com.cymelia.phaseout.PhaseOutInfo;
import com.cymelia.printservice.R;

/**
 * Activity that displays the advanced printer settings.
 */
public class AdvancedPrinterSettingsActivity extends PrinterSettingsDisplayActivity {

    private static final String TAG = AdvancedPrinterSettingsActivity.class.getSimpleName();
    /**
     * Passed to buildSecurePrint in place of the user's PIN whenever shouldPrint is false.
     */
    private static final String DONT_PRINT = "0000";
    private PrintJobInfo m_JobInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_printer_settings);
        if (getActionBar() != null) {
            getActionBar().setTitle(getString(R.string.printer_settings_title));
            getActionBar().setDisplayHomeAsUpEnabled(true);
            AppUtil.actionBarArrowPadding(this);
        }
        // These parent-class fields select the printer preset table and are assigned before
        // populateUI runs at the end of onCreate.
        mIsPreset = true;

        m_Context = this;
        mTableName = TABLE_PRINTER_PRESET;
        mCreateTabQuery = CREATE_TABLE_PRINTER_PRESET;

        m_JobInfo = (PrintJobInfo) getIntent().getParcelableExtra("android.intent.extra.print.PRINT_JOB_INFO"); // Grab print job info from intent
        // An empty printer name falls back to the custom label; onRestart repeats this check.
        if (TextUtils.isEmpty(mPrinterName))
            mPrinterName = getString(R.string.custom_label);
        populateUI(R.id.advanced_settings_details);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A failure to show the upgrade dialog is logged rather than thrown out of the callback.
        Analytics.getInstance(this).initAnalytics(this, new RemoteConfig.RemoteConfigListener() {
            @Override
            public void onRemoteConfigSuccess(PhaseOutInfo phaseOutInfo) {
                try {
                    UpgradeMessageUtil.showUpgradeMessageDialog(AdvancedPrinterSettingsActivity.this, phaseOutInfo);
                }catch (Exception e) {
                    Log.e(TAG, "Exception when trying to show XPS Upgrade Message: " + e.getMessage());
                }
            }

            @Override
            public void onRemoteConfigFailure(Exception exception) {
                Log.e(TAG, "Unable to fetch upgrade configuration with error - " + exception.getMessage());
            }
        });

        Analytics.getInstance(this).sendScreen("advancedPrinterSettingsActivity", TAG);
    }

    /**
     * Starts from a copy of the incoming job info, so attributes no row sets keep their original
     * values. Callers run this before finishing or navigating, so the result is set while the
     * activity is still open.
     */
    private void saveCurrentSettings() {
        PrintJobInfo.Builder builder = new PrintJobInfo.Builder(m_JobInfo); // Create a Print Job Info Builder
        Intent intent = new Intent();
        intent.putExtra("android.intent.extra.print.PRINT_JOB_INFO", buildPrintJobInfo(builder)); // Create Print attribute depending option
        m_Context.setResult(RESULT_OK, intent);
        savePrinterInfoIntoDataBase(); // always save latest settings to assigned database
    }

    @Override
    public void onBackPressed() {
        saveCurrentSettings();
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (TextUtils.isEmpty(mPrinterName))
            mPrinterName = getString(R.string.custom_label);
    }

    /**
     * Walks mListItems with a running index and matches it against each display's position to find
     * which row holds which setting. Example: a Bridgetown/Provence printer whose collation row
     * sits at index 2 skips collation and tries the later checks at index 2 instead.
     */
    private PrintJobInfo buildPrintJobInfo(PrintJobInfo.Builder builder) {
        PrintJobInfoBuilder thePrintJobData = new PrintJobInfoBuilder(m_Context, builder);
        int index = 0;
        for (ListItemInfo item : mListItems) {
            // The PIN is applied only if the secure print row's toggle reads "true" and the
            // printer reports secure print with capabilities obtained.
            if (isSecurePrint() && capabilitiesObtained()) {
                if (index == m_SecureDisplay.position) {
                    if (item.getToggleValue().equals("true")) {
                        thePrintJobData.buildSecurePrint(mSecurePin);
                    }
                }
            }
            // When shouldPrint is false, every row only sets the DONT_PRINT value, so no other
            // attribute is built.
            if (!shouldPrint) {
                thePrintJobData.buildSecurePrint(DONT_PRINT);
            } else {
                // Each index matches at most one setting in this else-if chain, and the rows are
                // checked in the order collation, two-sided, color, type, stapling, quality.
                if (!isBridgetownProvence() && capabilitiesObtained() && index == m_CollationDisplay.position) {
                    thePrintJobData.buildCollation(item.getToggleValue().equals("true"));
                } else if (!isAndroidM() && index == m_TwoSidedDisplay.position) { // Exclude m_TwoSidedDisplay for Android 6.0
                    thePrintJobData.build2SidedPrinting(item.getBodyTextBottom()); // create 2 sided printing attribute
                } else {
                    // exclude m_PaperColorDisplay for Bridgetown/Provence, Citara and Adder printers
                    if (!isBridgetownProvence() && !isCitaraPrinter() && !isAdderPrinter() && index == m_PaperColorDisplay.position) {
                        thePrintJobData.buildColor(item.getBodyTextBottom());// create Color  printing attribute
                    } else {
                        if (!isBridgetownProvence() && !isCitaraPrinter() && index == m_PaperTypeDisplay.position) {
                            thePrintJobData.buildType(item.getBodyTextBottom());// create paper type attribute
                        } else {
                            if (index == m_StaplingDisplay.position)
                                thePrintJobData.buildStapling(item.getBodyTextBottom());// create m_StaplingDisplay attribute
                            else if (index == m_PrintQualityDisplay.position)
                                thePrintJobData.buildPrintQuality(item.getBodyTextBottom());
                        }
                    }
                }
            }
            index++;
        }
        // The attributes were applied through thePrintJobData to this same builder, so building it
        // here includes them.
        return builder.build(); // create PrintJobInfo ...
    }

    @Override
    public void onListItemClicked(View v, int position, int id) {
        super.onListItemClicked(v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow saves first, then returns to PrinterGroupActivity with the current group
        // name, and still passes the item on to the parent.
        if (item.getItemId() == android.R.id.home) {
            saveCurrentSettings();
            NavUtils.navigateUpTo(this, new Intent(this, PrinterGroupActivity.class).putExtra("Group_Name", mGroupName));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the parent class react to the new configuration after the framework has handled it.
        onConfigChange();
    }

    @Override
    protected void onPause() {
        // Closes the upgrade dialog that the onResume callback may have opened.
        UpgradeMessageUtil.dismissUpgradeMessageDialog();
        super.onPause();
        // The alert dialog is closed and its field cleared so no dialog stays open or is kept once
        // the activity pauses.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }
}
