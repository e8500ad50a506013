/*
 * Builds a list of print settings for one printer: secure print, collation, two-sided, paper
 * color, paper type, stapling and print quality. It offers only the options the printer reports,
 * and it loads and saves the choices as named presets in an SQLite table. onCreate reads flags
 * from the intent, then intializeAttrSettingDisplay may replace them from the discovered printer
 * and gives each shown row a consecutive list position. populateUI fills in labels, loads stored
 * defaults through initializeDefaultValues and adds the rows in that same order, so a row's
 * position is its index in mListItems. Taps rebuild the row at that index, and
 * savePrinterInfoIntoDataBase reads the rows back through getCurrentSelectedValue to insert or
 * update a preset.
 */
package com.cymelia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintJobInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cymelia.Utils.NotificationPermissionUtils;
import com.cymelia.Utils.PermissionUtils;
import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.activities.support.AttributeDisplayValues;
import com.cymelia.activities.support.ListItemInfo;
import com.cymelia.activities.support.PrintTimeBaseAdapter;
import com.cymelia.app.AppUtil;
import com.cymelia.database.SQLDataAdapter;
import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.discoverymanager.PrinterManager;
import com.cymelia.discoverymanager.datatypes.SupportedModels;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.printservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract base for the settings screens; it implements the list fragment's click interface, so
 * row taps arrive in onListItemClicked and text edits arrive in setEditTextString.
 */
public abstract class PrinterSettingsDisplayActivity extends Activity implements ListViewFragment.OnClickInterface {
    public static final String TABLE_PRINTER_PRESET = "printer_preset";
    public static final String PRINTER_PRESET_STAPLE = "staple";
    public static final String PRINTER_PRESET_PAPER_COLOR = "color";
    public static final String PRINTER_PRESET_NAME = "preset_name";
    public static final String PRINTER_PRESET_ID = "_id";
    public static final String PRINTER_PRESET_DUPLEX = "duplex";
    public static final String PRINTER_PRESET_PRINT_QUALITY = "print_quality";
    public static final String PRINTER_PRESET_PAPER_TYPE = "paper_type";
    public static final String PRINTER_PRESET_COLLATE = "collation";
    public static final String PRINTER_PRESET_SECURE_PRINT = "secure";
    public static final String PRINTER_PRESET_SECURE_PRINT_PWD = "secure_pwd";
    /**
     * Preset table schema: only the name is NOT NULL, the text columns compare case-insensitively,
     * collation and secure hold 1 or 0, and the password column receives the Base64-encoded PIN
     * bytes produced in getCurrentSelectedValue.
     */
    protected static final String CREATE_TABLE_PRINTER_PRESET = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PRINTER_PRESET + "(" + PRINTER_PRESET_ID + " integer primary key autoincrement, "
            + PRINTER_PRESET_NAME + " COLLATE NOCASE not null, " + PRINTER_PRESET_PAPER_COLOR + " COLLATE NOCASE, "
            + PRINTER_PRESET_STAPLE + " COLLATE NOCASE, " + PRINTER_PRESET_DUPLEX + " COLLATE NOCASE, "
            + PRINTER_PRESET_PRINT_QUALITY + " COLLATE NOCASE, " + PRINTER_PRESET_PAPER_TYPE + " COLLATE NOCASE, "
            + PRINTER_PRESET_COLLATE + " integer, " + PRINTER_PRESET_SECURE_PRINT + " integer, "
            + PRINTER_PRESET_SECURE_PRINT_PWD + " COLLATE NOCASE )";
    /**
     * Toggle rows carry these exact strings as their toggle value, and
     * actionDisplayToggleSelection ignores any other value.
     */
    protected final String TRUE_STR = "true";
    protected final String FALSE_STR = "false";
    /**
     * Sentinel position for a row that exists but is hidden; displayAdvancedSetting skips it, and
     * no list click can equal it, so it never matches a tap.
     */
    private final int DONT_DISPLAY = -5000;
    /**
     * Options shown in the currently open quick dialog, holding only the visible entries; the
     * dialog's item click indexes into this list.
     */
    private List<SettingsDisplayMenu> mAdvPrintSettingVal = new ArrayList<SettingsDisplayMenu>();
    /**
     * Cleared in initializeDefaultValues when a stored paper type or staple value is not supported
     * by the printer; while false, savePrinterInfoIntoDataBase writes nothing.
     */
    boolean editPreset = true;
    /**
     * The last tapped view, row and component, recorded on every click.
     */
    private int mPos = -1, mWhichComp = -1;
    protected PrinterSettingsDisplayActivity m_Context;

    private boolean mIsAndroidM;
    protected boolean mIsPreset;
    protected boolean mIsNewPreset;
    protected AlertDialog mAlertDialog;
    protected String mTableName;
    protected boolean mIsLuminance;
    private boolean mIsPrinterCapsObtained;
    private boolean mIsCitara;
    protected boolean m2SidedFlipFilter;
    private boolean mIsAdder;
    protected boolean mIsFilterSettingsScreen;
    private boolean mIsSecurePrint;
    protected String mPrinterName;
    protected ArrayList<ListItemInfo> mListItems;
    protected ListViewFragment mListViewFragment;
    protected String mNewPresetName;
    protected List<String> mPresetList;
    /**
     * Row position that opened the current quick dialog; the dialog's item click compares it with
     * each row's position to know which setting to change.
     */
    private int m_dialogPosition;
    protected Button mDoneButton;
    protected String mGroupName;
    protected String mCreateTabQuery;
    /**
     * Set only when the PIN dialog is confirmed, and read by getCurrentSelectedValue while the
     * secure row is on.
     */
    protected String mSecurePin;
    /**
     * Reset to true on each defaults load and set to false when a stored row for a
     * Bridgetown/Provence screen has secure print set to 1.
     */
    protected boolean shouldPrint;
    protected SQLDataAdapter mSqliteDB;
    /**
     * Each row object exists only when intializeAttrSettingDisplay creates it. Every later use
     * repeats the same flag test that guarded creation, so a change to one condition must be made
     * in all of those places. Stapling and print quality always exist.
     */
    protected SettingsDisplay m_CollationDisplay;
    protected SettingsDisplay m_SecureDisplay;
    protected SettingsDisplay m_TwoSidedDisplay;
    protected SettingsDisplay m_PaperColorDisplay;
    protected SettingsDisplay m_PaperTypeDisplay;
    protected SettingsDisplay m_StaplingDisplay;
    protected SettingsDisplay m_PrintQualityDisplay;
    private PinDialog mPinDialog;
    private View mView;
    /**
     * Per-attribute ordered option lists, each entry having an IPPStrVal and a displayVal flag. An
     * entry's index must line up with the matching string and icon resource arrays, because
     * displayActionItems walks all three by index.
     */
    AttributeDisplayValues m_attrDisplayValues = new AttributeDisplayValues();
    String TAG = "PrinterSettingsDisplayActivity";
    private XeroxPrinterInfo mPrinterInfo;

    /**
     * Order matters here: processIntent sets the default flags, and only then does
     * intializeAttrSettingDisplay override them from the printer and assign positions from the
     * final flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSqliteDB = SQLDataAdapter.getInstance(this);
        mIsAndroidM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // Intent extras give the flags for cases with no print job or no discovered printer.
        processIntent(getIntent());
        intializeAttrSettingDisplay();
        NotificationPermissionUtils.getNotificationPermission(PrinterSettingsDisplayActivity.this, TAG);
    }

    /**
     * Only the notification permission request is handled; any other request code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionUtils.NOTIFICATION) {
            NotificationPermissionUtils.showNotificationInfo(PrinterSettingsDisplayActivity.this, TAG, grantResults);
        }
    }

    /**
     * Each flag is overwritten only when its key is present in the extras; otherwise it keeps its
     * default of false.
     */
    private void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle.containsKey("isSecure"))
            mIsSecurePrint = bundle.getBoolean("isSecure", false);

        if (bundle.containsKey("isFilter"))
            mIsFilterSettingsScreen = bundle.getBoolean("isFilter", false);

        if (bundle.containsKey("isFilter1"))
            mIsCitara = bundle.getBoolean("isFilter1", false);

        if (bundle.containsKey("adder"))
            mIsAdder = bundle.getBoolean("adder", false);

        if (bundle.containsKey("isDeviceCapsAvailable"))
            mIsPrinterCapsObtained = bundle.getBoolean("isDeviceCapsAvailable", false);

    }

    /**
     * Decides which rows exist, their list positions and which options each row offers, using the
     * live device capabilities when they are known, the printer's default capabilities as a
     * fallback, and all options otherwise.
     */
    private void intializeAttrSettingDisplay() {
        // The print job, when the activity is launched with one, identifies the printer by its
        // local id.
        PrintJobInfo printJobInfo = getIntent().getParcelableExtra("android.intent.extra.print.PRINT_JOB_INFO");
        SupportedModels mSupportedModels = new SupportedModels();
        // Incremented before each assignment, so the shown rows get positions 0, 1, 2 and so on in
        // the same order that displayAdvancedSetting adds them. For example, with a secure-capable
        // printer, known capabilities, a pre-M device and no model filters, the positions are
        // secure 0, collate 1, two-sided 2, color 3, type 4, staple 5 and quality 6. On Android M
        // or later the two-sided row is skipped, so color becomes 2.
        int i = -1;

        if (printJobInfo != null) {
            DiscoveryManager discoveryMan = new DiscoveryManager(this);
            // Discovery is run with the same local id before the printer is read from the shared
            // PrinterManager.
            discoveryMan.GetDiscoveredPrinters(printJobInfo.getPrinterId().getLocalId());
            mPrinterInfo = PrinterManager.thePrinterManager().GetPrinter(printJobInfo.getPrinterId().getLocalId());
            // Replaces the intent extra once a print job is present. True unless the printer's
            // capabilities are missing or flagged as defaults.
            mIsPrinterCapsObtained = (mPrinterInfo == null || (mPrinterInfo.DeviceCapabilities != null && !mPrinterInfo.DeviceCapabilities.defaultCaps));
        }

        // When the printer is known, its model checks replace the intent flags, so these values
        // decide which rows exist from here on.
        if (mPrinterInfo != null) {
            mIsSecurePrint = mSupportedModels.supportSecurePrint(mPrinterInfo);
            mIsFilterSettingsScreen = mSupportedModels.isBridgeTown(mPrinterInfo) || mSupportedModels.isProvence(mPrinterInfo);
            mIsCitara = mSupportedModels.isCitara(mPrinterInfo);
			mIsAdder = mSupportedModels.isAdder(mPrinterInfo);
            mIsLuminance = mSupportedModels.isLuminance(mPrinterInfo);
        }

        // Secure and collate are toggle rows and exist only when capabilities were obtained.
        // Created first, they take the lowest positions.
        if (capabilitiesObtained()) {
            if (isSecurePrint())
                m_SecureDisplay = new SettingsDisplay(++i, R.drawable.jobtype_normalprint);
            if (!isBridgetownProvence())
                m_CollationDisplay = new SettingsDisplay(++i, R.drawable.collation_collated);
        }

        // This branch also needs printer info; if capabilities count as obtained but there is no
        // printer, the else branch builds the rows instead.
        if (capabilitiesObtained() && mPrinterInfo != null){
            if (!isAndroidM()) {
                // An empty sides list hides the row and uses no position; a null list shows the
                // row with every option, through setDisplayListValues.
                if (mPrinterInfo.DeviceCapabilities.DeviceSidesSupported != null
                        && mPrinterInfo.DeviceCapabilities.DeviceSidesSupported.isEmpty())
                    m_TwoSidedDisplay = new SettingsDisplay(DONT_DISPLAY, R.drawable.twosidedprinting_1sided);
                else {
                    m_TwoSidedDisplay = new SettingsDisplay(++i, R.drawable.twosidedprinting_1sided);
                    setDisplayListValues(mPrinterInfo.DeviceCapabilities.DeviceSidesSupported, m_attrDisplayValues.mOrderedSidesDisplayValues);
                }
            }

            if (!isBridgetownProvence() && !isCitaraPrinter()) {
                if (!isAdderPrinter()) {
                    m_PaperColorDisplay = new SettingsDisplay(++i, R.drawable.printquality_automatic);
                    // Paper color offers every option here, whatever the device reports.
                    setDisplayValues(null, m_attrDisplayValues.mOrderedColorDisplayValues, true);
                }

                // The same rule applies to media types: an empty list hides the row, and a null
                // list shows all options.
                if (mPrinterInfo.DeviceCapabilities.DeviceMediaTypeSupported != null && mPrinterInfo.DeviceCapabilities.DeviceMediaTypeSupported.isEmpty())
                    m_PaperTypeDisplay = new SettingsDisplay(DONT_DISPLAY, R.drawable.printquality_automatic);
                else {
                    m_PaperTypeDisplay = new SettingsDisplay(++i, R.drawable.printquality_automatic);
                    if (mIsLuminance) {
                        // This removes the two tab media types from the printer's own list object,
                        // not from a copy, before the options are marked.
                        mPrinterInfo.DeviceCapabilities.DeviceMediaTypeSupported.remove("pre-cut-tabs");
                        mPrinterInfo.DeviceCapabilities.DeviceMediaTypeSupported.remove("full-cut-tabs");
                    }
                    setDisplayListValues(mPrinterInfo.DeviceCapabilities.DeviceMediaTypeSupported, m_attrDisplayValues.mOrderedTypeDisplayValues);
                }
            }

            // The row is shown only when the finishings include 4, the value mStapleVal maps to
            // "Staple", or are unknown (null), which shows all options.
            if (mPrinterInfo.DeviceCapabilities.DeviceFinishingsSupported == null || mPrinterInfo.DeviceCapabilities.DeviceFinishingsSupported.contains(4)) {
                m_StaplingDisplay = new SettingsDisplay(++i, R.drawable.finishing_nofinishing);
                // With a non-null list, only options whose IPPStrVal equals the decimal text of a
                // listed finishing become visible.
                setDisplayIntListValues(mPrinterInfo.DeviceCapabilities.DeviceFinishingsSupported, m_attrDisplayValues.mOrderedStapleDisplayValues);
            } else
                m_StaplingDisplay = new SettingsDisplay(DONT_DISPLAY, R.drawable.finishing_nofinishing);

            // Print quality follows the same empty/null rule as sides and media type.
            if (mPrinterInfo.DeviceCapabilities.DevicePrintQualitySupported != null && mPrinterInfo.DeviceCapabilities.DevicePrintQualitySupported.isEmpty())
                m_PrintQualityDisplay = new SettingsDisplay(DONT_DISPLAY, R.drawable.printquality_automatic);
            else {
                m_PrintQualityDisplay = new SettingsDisplay(++i, R.drawable.printquality_automatic);
                setDisplayIntListValues(mPrinterInfo.DeviceCapabilities.DevicePrintQualitySupported, m_attrDisplayValues.mOrderedPQDisplayValues);
            }
        }else{
            // Without usable capabilities, no row is hidden: each applicable row takes the next
            // position, and only the option flags below vary.
            if (!isAndroidM()) {
                m_TwoSidedDisplay = new SettingsDisplay(++i, R.drawable.twosidedprinting_1sided);
            }

            if (!isBridgetownProvence() && !isCitaraPrinter()) {
                if( !isAdderPrinter())
                    m_PaperColorDisplay = new SettingsDisplay(++i, R.drawable.printquality_automatic);
                m_PaperTypeDisplay = new SettingsDisplay(++i, R.drawable.printquality_automatic);
            }
            m_StaplingDisplay = new SettingsDisplay(++i, R.drawable.finishing_nofinishing);
            m_PrintQualityDisplay = new SettingsDisplay(++i, R.drawable.printquality_automatic);

            // Option visibility comes from the printer's default capabilities when they are
            // present, and from all options otherwise.
            if (mPrinterInfo != null && mPrinterInfo.defaultCapabilities != null) {
                if (!isAndroidM())
                    setDisplayListValues(mPrinterInfo.defaultCapabilities.DeviceSidesSupported, m_attrDisplayValues.mOrderedSidesDisplayValues);
                if (!isBridgetownProvence() && !isCitaraPrinter()) {
                    if( !isAdderPrinter()) {
                        setDisplayListValues(mPrinterInfo.defaultCapabilities.DeviceMediaColorSupported, m_attrDisplayValues.mOrderedColorDisplayValues);
                        // After marking, the entry at index 1 of the color list is hidden even if
                        // the default capabilities include it; paper type gets the same treatment
                        // below.
                        if (m_attrDisplayValues.mOrderedColorDisplayValues.size() > 1)
                            m_attrDisplayValues.mOrderedColorDisplayValues.get(1).displayVal = false;
                    }
                    setDisplayListValues(mPrinterInfo.defaultCapabilities.DeviceMediaTypeSupported, m_attrDisplayValues.mOrderedTypeDisplayValues);
                    if (m_attrDisplayValues.mOrderedTypeDisplayValues.size() > 1)
                        m_attrDisplayValues.mOrderedTypeDisplayValues.get(1).displayVal = false;
                }
                setDisplayIntListValues(mPrinterInfo.defaultCapabilities.DeviceFinishingsSupported, m_attrDisplayValues.mOrderedStapleDisplayValues);
                setDisplayIntListValues(mPrinterInfo.defaultCapabilities.DevicePrintQualitySupported, m_attrDisplayValues.mOrderedPQDisplayValues);
            } else {
                // No printer info at all: every option of every present row is offered.
                if (!isAndroidM())
                    setDisplayValues(null, m_attrDisplayValues.mOrderedSidesDisplayValues, true);
                if (!isBridgetownProvence() && !isCitaraPrinter()) {
                    if( !isAdderPrinter())
                         setDisplayValues(null, m_attrDisplayValues.mOrderedColorDisplayValues, true);
                    setDisplayValues(null, m_attrDisplayValues.mOrderedTypeDisplayValues, true);
                }
                setDisplayValues(null, m_attrDisplayValues.mOrderedStapleDisplayValues, true);
                setDisplayValues(null, m_attrDisplayValues.mOrderedPQDisplayValues, true);
            }
        }
    }

    /**
     * Pre-computed in onCreate from the device's SDK level; on M and later the two-sided row is
     * never created.
     */
    protected boolean isAndroidM() {
        return mIsAndroidM;
    }

    /**
     * Returns the flag set from the "isFilter" extra or from the Bridgetown/Provence model check;
     * when true, the collation, paper color and paper type rows are left out.
     */
    protected boolean isBridgetownProvence() {
        return mIsFilterSettingsScreen;
    }

    /**
     * True when the intent says so, or when a print job's printer has non-default capabilities or
     * was not found; it gates the secure and collate rows.
     */
    protected boolean capabilitiesObtained() {
        return mIsPrinterCapsObtained;
    }

    protected boolean isCitaraPrinter() {
        return mIsCitara;
    }

    protected boolean isAdderPrinter(){
        return mIsAdder;
    }

    protected boolean isSecurePrint() {
        return mIsSecurePrint;
    }

    /**
     * A null list means the device gave no restriction, so every option is shown. Otherwise each
     * device value marks the matching entries. Flags are only ever set to true, so repeated calls
     * accumulate.
     */
    private void setDisplayListValues(List<String> deviceValues, ArrayList<AttributeDisplayValues.DisplayValues> orderedDisplayValues) {

        // Passing null with displayall set is safe because the short-circuit in setDisplayValues
        // never calls equals on the null value.
        if (deviceValues == null)
            setDisplayValues(null, orderedDisplayValues, true);
        else {
            for (String deviceValue : deviceValues)
                setDisplayValues(deviceValue, orderedDisplayValues, false);
        }
    }

    /**
     * Marks every entry when displayall is set; otherwise it marks the entries whose IPPStrVal
     * equals deviceValue exactly. For example, device values "a" and "b" against entries "b" and
     * "c" mark only "b", and values with no matching entry are ignored.
     */
    private void setDisplayValues(String deviceValue, ArrayList<AttributeDisplayValues.DisplayValues> orderedDisplayValues,
                                  boolean displayall) {
        for (AttributeDisplayValues.DisplayValues values : orderedDisplayValues)
            if (displayall || deviceValue.equals(values.IPPStrVal))
                values.displayVal = true;
    }

    /**
     * The integer counterpart of setDisplayListValues, with the same rule that null means all
     * options.
     */
    private void setDisplayIntListValues(List<Integer> deviceValues, ArrayList<AttributeDisplayValues.DisplayValues> orderedDisplayValues) {

        if (deviceValues == null)
            setDisplayValues(null, orderedDisplayValues, true);
        else {
            // Each Integer is unboxed here, so the list must not contain null elements.
            for (int deviceValue : deviceValues)
                setDisplayIntValues(deviceValue, orderedDisplayValues, false);
        }
    }

    private void setDisplayIntValues(int deviceValue, ArrayList<AttributeDisplayValues.DisplayValues> orderedDisplayValues,
                                     boolean displayall) {
        // The comparison is on text: finishing 20 matches only an entry whose IPPStrVal is "20".
        for (AttributeDisplayValues.DisplayValues values : orderedDisplayValues)
            if (displayall || String.valueOf(deviceValue).equals(values.IPPStrVal))
                values.displayVal = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * A parentLayout of 0 or less does nothing. Otherwise a fresh row list is created, filled by
     * displayAdvancedSetting and then handed to the fragment found by that id.
     */
    protected void populateUI(int parentLayout) {

        if (parentLayout > 0) {
            mListItems = new ArrayList<ListItemInfo>();
            mListViewFragment = (ListViewFragment) getFragmentManager().findFragmentById(parentLayout);
            displayAdvancedSetting();
            mListViewFragment.setListItems(mListItems);
            mListViewFragment.setDividerProperties(R.color.light_grey, 2);
        }
    }

    /**
     * Labels must be set first, because getCurrentSelectedValue later identifies rows only by
     * their label text. Defaults are loaded next so their icons are in place. Rows are then added
     * in exactly the order positions were assigned, which keeps position equal to list index.
     */
    protected void displayAdvancedSetting() {

        if (isSecurePrint() && capabilitiesObtained())
            m_SecureDisplay.label = getString(R.string.secure_print_label);

        if (!isBridgetownProvence() && capabilitiesObtained())
            m_CollationDisplay.label = getString(R.string.collate_label);

        if (!isAndroidM())
            m_TwoSidedDisplay.label = getString(R.string.duplex_prompt);

        if (!isBridgetownProvence() && !isCitaraPrinter() ) {
            if( !isAdderPrinter())
                 m_PaperColorDisplay.label = getString(R.string.color_prompt);
            m_PaperTypeDisplay.label = getString(R.string.type_prompt);
        }

        m_StaplingDisplay.label = getString(R.string.staple_prompt);
        m_PrintQualityDisplay.label = getString(R.string.pq_prompt);

        // This loads stored values into each row's defaultValue and iconId before any row is
        // created from them.
        initializeDefaultValues();

        // Toggle rows use the three-argument constructor, which takes a true/false toggle value;
        // option rows below use the constructor that takes the value text and a separator.
        if (isSecurePrint() && capabilitiesObtained() &&  m_SecureDisplay.position != DONT_DISPLAY)
            mListItems.add(new ListItemInfo(m_SecureDisplay.label, m_SecureDisplay.iconId, m_SecureDisplay.defaultValue));

        if (!isBridgetownProvence() && capabilitiesObtained() && m_CollationDisplay.position != DONT_DISPLAY)
            mListItems.add(new ListItemInfo(m_CollationDisplay.label,
                            m_CollationDisplay.iconId, m_CollationDisplay.defaultValue));

        // The DONT_DISPLAY test here matches the rule in intializeAttrSettingDisplay, where a
        // hidden row did not consume a position.
        if (!isAndroidM() && m_TwoSidedDisplay.position != DONT_DISPLAY)
            mListItems.add(new ListItemInfo(m_TwoSidedDisplay.label,
                    m_TwoSidedDisplay.defaultValue, m_TwoSidedDisplay.iconId, 0,
                    ListItemInfo.SEPARATOR_NO));

        if (!isBridgetownProvence() && !isCitaraPrinter() && !isAdderPrinter()   && m_PaperColorDisplay.position != DONT_DISPLAY)
            mListItems.add(new ListItemInfo(m_PaperColorDisplay.label,
                    m_PaperColorDisplay.defaultValue, m_PaperColorDisplay.iconId, 0,
                    ListItemInfo.SEPARATOR_NO));

        if (!isBridgetownProvence() && !isCitaraPrinter() && m_PaperTypeDisplay.position != DONT_DISPLAY)
            mListItems.add(new ListItemInfo(m_PaperTypeDisplay.label,
                    m_PaperTypeDisplay.defaultValue, m_PaperTypeDisplay.iconId, 0,
                    ListItemInfo.SEPARATOR_NO));

        if (m_StaplingDisplay.position != DONT_DISPLAY)
            mListItems.add(new ListItemInfo(m_StaplingDisplay.label,
                    m_StaplingDisplay.defaultValue, m_StaplingDisplay.iconId, 0,
                    ListItemInfo.SEPARATOR_NO));

        if (m_PrintQualityDisplay.position != DONT_DISPLAY)
            mListItems.add(new ListItemInfo(m_PrintQualityDisplay.label,
                    m_PrintQualityDisplay.defaultValue, m_PrintQualityDisplay.iconId, 0,
                    ListItemInfo.SEPARATOR_NO));
        // This redraws the list so it reflects the newly added rows.
        mListViewFragment.getListView().invalidateViews();
    }

    /**
     * Secure and collate taps on the icon or either text line toggle the row. For other rows, only
     * a tap on the top text opens the option dialog.
     */
    @Override
    public void onListItemClicked(View view, int position, int whichComp) {
        mView = view;
        mPos = position;
        mWhichComp = whichComp;

        // Skips taps at positions beyond the row count.
        if (mListItems.size() < position)
            return;

        // Turning secure off happens at once. Turning it on opens the PIN dialog, and the row
        // stays off until a PIN is confirmed.
        if (isSecurePrint()  && capabilitiesObtained() && position == m_SecureDisplay.position) {
            if (whichComp == ListViewFragment.IMAGE_HEAD || whichComp == ListViewFragment.BODY_TEXT_TOP || whichComp == ListViewFragment.BODY_TEXT_BOTTOM) {
                if (mListItems.get(m_SecureDisplay.position).getToggleValue().equals(TRUE_STR)) {
                    setSecureIcon(FALSE_STR);
                    actionDisplayToggleSelection(m_SecureDisplay, FALSE_STR);
                } else {
                    displaySecureDialog();
                }
            }
        } else if (!isBridgetownProvence() && capabilitiesObtained() && position == m_CollationDisplay.position) {
            // Collate simply flips between true and false. The icon is updated first, because the
            // rebuilt row copies the icon id at that moment.
            if (whichComp == ListViewFragment.IMAGE_HEAD || whichComp == ListViewFragment.BODY_TEXT_TOP || whichComp == ListViewFragment.BODY_TEXT_BOTTOM) {
                if (mListItems.get(m_CollationDisplay.position).getToggleValue().equals(TRUE_STR)) {
                    setCollateIcon(FALSE_STR);
                    actionDisplayToggleSelection(m_CollationDisplay, FALSE_STR);
                }else {
                    setCollateIcon(TRUE_STR);
                    actionDisplayToggleSelection(m_CollationDisplay, TRUE_STR);
                }
            }
        } else if (whichComp == ListViewFragment.BODY_TEXT_TOP) {
            // The remaining rows are option rows, handled by the quick dialog menu.
            showQuickDialogMenu(view, position);
        }
    }

    /*
     * Display Secure Alert dialog
     */
    private void displaySecureDialog() {
        // Only one PIN dialog is kept, so any open one is dismissed before it is replaced.
        if (mPinDialog != null)
            mPinDialog.dismiss();
        // Cancel leaves secure off. OK stores the PIN before switching the row on, so
        // getCurrentSelectedValue can always encode a PIN when the toggle reads true.
        mPinDialog = new PinDialog(this, new PinDialog.OnPinDialogListener() {

            // Secure is OFF
            @Override
            public void onCancel() {
                setSecureIcon(FALSE_STR);
                actionDisplayToggleSelection(m_SecureDisplay, FALSE_STR);
            }

            // Secure is ON
            @Override
            public void onOk(String securePin) {

                // The icon must change before the row is rebuilt, because
                // actionDisplayToggleSelection copies the current iconId into the new row.
                setSecureIcon(TRUE_STR);
                mSecurePin = securePin;
                actionDisplayToggleSelection(m_SecureDisplay, TRUE_STR);
            }
        });
        mPinDialog.showDialog();
    }

    /**
     * Called for edit text changes: the Done button is enabled only while the text is non-empty,
     * so mDoneButton must already be set.
     */
    @Override
    public void setEditTextString(View view) {
        EditText editText = (EditText) view;
        String result = editText.getText().toString();
        mDoneButton.setEnabled(!TextUtils.isEmpty(result));
    }

    /*
     * Quick dialog menu
     */
    private void showQuickDialogMenu(View view, int position) {
        // Only one option dialog is shown at a time.
        if (mAlertDialog != null && mAlertDialog.isShowing())
            mAlertDialog.dismiss();

        // Kept so the typed array can be recycled once the menu items have read their resource
        // ids.
        TypedArray icons = null;
        m_dialogPosition = position;
        LayoutInflater m_LayoutInflater = getLayoutInflater();
        // The passed view is replaced with a freshly inflated dialog layout; the caller's view is
        // not used here.
        view = m_LayoutInflater.inflate(R.layout.adv_print_time_settings_layout, null);
        ListView option_list = (ListView) view.findViewById(R.id.adv_preset_options);

        // The tapped position is matched against each row's position. Each guard repeats the row's
        // creation condition, so rows that don't exist are never read.
        if (!isAndroidM() && m_dialogPosition == m_TwoSidedDisplay.position) {
            icons = getResources().obtainTypedArray(R.array.duplex_icon_array);
            mAdvPrintSettingVal = displayActionItems(getResources().getStringArray(R.array.duplex_array), icons,
                    m_attrDisplayValues.mOrderedSidesDisplayValues);
        } else if (!isBridgetownProvence() && !isCitaraPrinter() &&  !isAdderPrinter()    && m_dialogPosition == m_PaperColorDisplay.position) {
            icons = getResources().obtainTypedArray(R.array.color_icon_array);
            mAdvPrintSettingVal = displayActionItems(getResources().getStringArray(R.array.color_array), icons,
                    m_attrDisplayValues.mOrderedColorDisplayValues);
        } else if (!isBridgetownProvence() && !isCitaraPrinter() && m_dialogPosition == m_PaperTypeDisplay.position) {
            icons = getResources().obtainTypedArray(R.array.type_icon_array);
            mAdvPrintSettingVal = displayActionItems(getResources().getStringArray(R.array.type_array), icons,
                    m_attrDisplayValues.mOrderedTypeDisplayValues);
        } else if (m_dialogPosition == m_StaplingDisplay.position) {
            icons = getResources().obtainTypedArray(R.array.staple_icon_array);
            mAdvPrintSettingVal = displayActionItems(getResources().getStringArray(R.array.staple_array), icons,
                    m_attrDisplayValues.mOrderedStapleDisplayValues);
        } else if (m_dialogPosition == m_PrintQualityDisplay.position) {
            icons = getResources().obtainTypedArray(R.array.pq_icon_array);
            mAdvPrintSettingVal = displayActionItems(getResources().getStringArray(R.array.pq_array), icons,
                    m_attrDisplayValues.mOrderedPQDisplayValues);
        }

        // The adapter shows only the entries whose displayVal is true, taken from the list built
        // above.
        PrintTimeBaseAdapter adapter = new PrintTimeBaseAdapter(this, mAdvPrintSettingVal);
        option_list.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog title is the tapped row's label.
        AlertDialog alert = builder.setTitle(mListItems.get(m_dialogPosition).getBodyTextTop()).setView(view).create();
        mAlertDialog = alert;
        alert.show();
        // Cancelling clears the stored view; only a selection or cancel ends the dialog.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                mView = null;
            }
        });

        // Dialog dimension setting
        if (mAdvPrintSettingVal.size() >= 5) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics metrics2 = getResources().getDisplayMetrics();
                float scale = 0;

                // XHIGH and the 480, 560 and 640 dpi values divide by 4; HIGH, LOW and any other
                // density divide by 2.
                switch (metrics2.densityDpi) {

                    case DisplayMetrics.DENSITY_HIGH:
                        scale = metrics2.density * metrics2.heightPixels / 2;
                        break;

                    case DisplayMetrics.DENSITY_LOW:
                        scale = metrics2.density * metrics2.heightPixels / 2;
                        break;

                    case 640:
                        scale = metrics2.density * metrics2.heightPixels / 4;
                        break;

                    case 560:
                        scale = metrics2.density * metrics2.heightPixels / 4;
                        break;

                    case DisplayMetrics.DENSITY_XHIGH:
                        scale = metrics2.density * metrics2.heightPixels / 4;
                        break;

                    case 480:
                        scale = metrics2.density * metrics2.heightPixels / 4;
                        break;

                    default:
                        scale = metrics2.density * metrics2.heightPixels / 2;
                        break;
                }

                int dialogHeight;
                dialogHeight = (int) scale;

                // Create the new parameter list
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                // Copy the existing dialog params
                params.copyFrom(alert.getWindow().getAttributes());

                // Only the height and x offset change; all other window attributes are kept from
                // the copy above.
                params.height = dialogHeight;

                params.x = 1;

                // Set the dialogs new layout params
                alert.getWindow().setAttributes(params);
            }
        }
        // The clicked index refers to the filtered menu list, and the selected display text
        // becomes the row's value. The icon is set before the row is rebuilt so the row shows it.
        option_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg2 > mAdvPrintSettingVal.size())
                    return;
                // mValue is the display string from the resource array, and this is what gets
                // stored in the preset table.
                String actionVal = mAdvPrintSettingVal.get(arg2).mValue;

                // Two-sided is tested on its own, outside the chain below, but row positions are
                // distinct, so at most one branch ever applies.
                if (!isAndroidM() && m_dialogPosition == m_TwoSidedDisplay.position) {
                    setTwoSidedIcon(actionVal);
                    actionDisplaySelection(m_TwoSidedDisplay, actionVal);
                }

                if (!isBridgetownProvence() && !isCitaraPrinter() && !isAdderPrinter()   && m_dialogPosition == m_PaperColorDisplay.position) {
                    setPaperColorIcon(actionVal);
                    actionDisplaySelection(m_PaperColorDisplay, actionVal);
                } else if (!isBridgetownProvence() && !isCitaraPrinter() && m_dialogPosition == m_PaperTypeDisplay.position) {
                    setPaperTypeIcon(actionVal);
                    actionDisplaySelection(m_PaperTypeDisplay, actionVal);
                } else if (m_dialogPosition == m_StaplingDisplay.position) {
                    setStaplingIcon(actionVal);
                    actionDisplaySelection(m_StaplingDisplay, actionVal);
                } else if (m_dialogPosition == m_PrintQualityDisplay.position) {
                    setPrintQuality(actionVal);
                    actionDisplaySelection(m_PrintQualityDisplay, actionVal);
                }

                // The dialog closes after any selection.
                alert.dismiss();
            }
        });

        // The listener reads only mAdvPrintSettingVal, so the icons can be recycled as soon as the
        // menu is built.
        if (icons != null)
            icons.recycle();
    }

    /**
     * Walks the label array and the flag list in parallel and stops at the shorter one, keeping
     * labels whose flag is set and the icon at the same index, or 0 if there is none. For example,
     * labels A, B, C with flags true, false, true give A and C with icons 0 and 2.
     */
    private ArrayList<SettingsDisplayMenu> displayActionItems(String[] values, TypedArray icons,
                                                              ArrayList<AttributeDisplayValues.DisplayValues> displayValues) {
        int index = 0;
        ArrayList<SettingsDisplayMenu> menuItems = new ArrayList<SettingsDisplayMenu>();

        while ((index < values.length) && (index < displayValues.size())) {
            if (displayValues.get(index).displayVal)
                menuItems.add(new SettingsDisplayMenu(values[index], icons.getResourceId(index, 0)));
            index++;
        }

        return menuItems;
    }

    /**
     * The row is replaced at the index equal to its position, which relies on positions matching
     * list indexes. The new row takes the setting's current label and iconId.
     */
    private void actionDisplaySelection(SettingsDisplay setting, String val) {
        mListItems.remove(setting.position);
        mListItems.add(setting.position, new ListItemInfo(setting.label, val, setting.iconId, 0,
                ListItemInfo.SEPARATOR_NO));
        mListViewFragment.getListView().invalidateViews();
    }

    /**
     * Any value other than the two toggle strings leaves the row unchanged.
     */
    private void actionDisplayToggleSelection(SettingsDisplay setting, String val) {
        if (val.equals(TRUE_STR) || val.equals(FALSE_STR)) {
            mListItems.remove(setting.position);
            mListItems.add(setting.position, new ListItemInfo(setting.label, setting.iconId, val));
            mListViewFragment.getListView().invalidateViews();
        }
    }

    /*
     * Save the value to SQLite data base
     */
    protected boolean savePrinterInfoIntoDataBase() {

        // editPreset becomes false when a stored setting value is not supported by the printer
        // Do nothing
        if (!editPreset)
            return false;

        // Access DB
        if (mSqliteDB == null)
            return false;

        // The table is created on demand from mCreateTabQuery; if creation fails, nothing is
        // saved.
        if (!mSqliteDB.checkTable(mTableName)) {
            if (!mSqliteDB.createTable(mCreateTabQuery)) {
                return false;
            }
        }
        // Settings are read back from the rows as currently displayed.
        ContentValues initMainValue = getCurrentSelectedValue();

        // A new preset name takes priority; otherwise the current printer or preset name is used,
        // and if both are empty nothing is saved.
        String value = TextUtils.isEmpty(mNewPresetName) ? mPrinterName : mNewPresetName;

        if (TextUtils.isEmpty(value))
            return false;

        // Insert into preset preset_name
        initMainValue.put(PRINTER_PRESET_NAME, value);

        boolean isAlreadyexist = false;
        String whereQuery;
        Cursor cursor = null;
        String presetName = null;

        // New presets are checked by name only; the column's NOCASE collation makes "Office" and
        // "office" count as the same name.
        if (mIsNewPreset)
            whereQuery = PRINTER_PRESET_NAME + "=" + "'" + escapeQuotes(value) + "' ";
        else {
            // For an existing preset, a row counts as already present only if the name and every
            // current setting match, so an unchanged preset is not rewritten. A typical clause
            // reads preset_name='X' AND secure= 0 AND collation=1 AND duplex='…' AND staple='…'
            // AND print_quality='…'.
            String completeWhere = PRINTER_PRESET_NAME + "=" + "'" + escapeQuotes(value) + "' ";

            // The secure value is present whenever this guard holds, because the secure row exists
            // under the same condition.
            if (isSecurePrint() && capabilitiesObtained() && initMainValue.getAsInteger(PRINTER_PRESET_SECURE_PRINT) > 0)
                completeWhere += "AND " + PRINTER_PRESET_SECURE_PRINT + "=1 AND " + PRINTER_PRESET_SECURE_PRINT_PWD
                        + "=" + "'" + initMainValue.getAsByteArray(PRINTER_PRESET_SECURE_PRINT_PWD) + "'";
            else
                completeWhere += "AND " + PRINTER_PRESET_SECURE_PRINT + "=" + " 0";

            completeWhere += " AND ";

            // The collate term is added only when the collate row exists, matching the row's
            // creation condition.
            if (!isBridgetownProvence() && capabilitiesObtained())
                completeWhere += PRINTER_PRESET_COLLATE + "=" + initMainValue.getAsInteger(PRINTER_PRESET_COLLATE)
                        + " AND ";

            completeWhere += PRINTER_PRESET_DUPLEX + "=" + "'" + initMainValue.getAsString(PRINTER_PRESET_DUPLEX)
                    + "' AND ";

            // The color and type terms follow the Bridgetown/Provence and Citara conditions used
            // for the paper rows.
            if (!isBridgetownProvence() && !isCitaraPrinter())
                completeWhere += PRINTER_PRESET_PAPER_COLOR + "=" + "'" + initMainValue.getAsString(PRINTER_PRESET_PAPER_COLOR) + "' AND " + PRINTER_PRESET_PAPER_TYPE
                        + "=" + "'" + initMainValue.getAsString(PRINTER_PRESET_PAPER_TYPE) + "' AND ";

            completeWhere += PRINTER_PRESET_STAPLE + "=" + "'" + initMainValue.getAsString(PRINTER_PRESET_STAPLE)
                    + "' AND " + PRINTER_PRESET_PRINT_QUALITY + "=" + "'"
                    + initMainValue.getAsString(PRINTER_PRESET_PRINT_QUALITY) + "'";

            whereQuery = completeWhere;
        }
        cursor = mSqliteDB.query(mTableName, null, whereQuery, null, null, null, null);

        // A match means nothing is written. For a new preset the user is told the name exists, and
        // the method returns true.
        if (cursor != null && cursor.getCount() > 0) {

            if (mIsNewPreset)
                presetName = getString(R.string.preset_name_already_exist);

            isAlreadyexist = true;
        } else {
            // With no match, only preset screens write anything; other screens end here and return
            // false. The lookup uses the name being edited, or an empty name when it is blank or
            // the "create new" label. An existing row is then updated, otherwise a new row is
            // inserted. For example, renaming preset "Draft" to "Draft2" finds no "Draft2" row and
            // then finds "Draft", so that row is updated to carry the new name.
            if (mIsPreset) {
                whereQuery = PRINTER_PRESET_NAME
                        + "="
                        + "'"
                        + ((!TextUtils.isEmpty(mPrinterName) && !mPrinterName.equals(getString(R.string.presets_create_new))) ? escapeQuotes(mPrinterName)
                        : "") + "'";
                cursor = mSqliteDB.query(mTableName, null, whereQuery, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (mSqliteDB.updateTable(mTableName, initMainValue, whereQuery, null))
                        presetName = getString(R.string.preset_name_updated);

                    cursor.close();
                    isAlreadyexist = false;
                } else {
                    isAlreadyexist = false;
                    mSqliteDB.insertToTable(mTableName, null, initMainValue);
                    presetName = getString(R.string.preset_new_added);
                }
            }
        }

        if (cursor != null)
            cursor.close();

        // No toast is shown when this instance is an AdvancedPrinterSettingsActivity.
        if (!TextUtils.isEmpty(presetName) && !(PrinterSettingsDisplayActivity.this instanceof AdvancedPrinterSettingsActivity))
            AppUtil.displayToast(getApplicationContext(), presetName, Toast.LENGTH_SHORT);

        // Returns true only when the first query found a matching row; an update or insert returns
        // false.
        return isAlreadyexist;
    }

    /*
     * Return the current setting value
     */
    protected ContentValues getCurrentSelectedValue() {
        // Rows are matched by label, so the labels set in displayAdvancedSetting must stay
        // identical. A key is written only for rows that are present: toggle rows give 1 or 0, and
        // option rows give their displayed value text.
        ContentValues values = new ContentValues();

        for (ListItemInfo item : mListItems) {

            if (item.getBodyTextTop().equals(getString(R.string.secure_print_label))) {
                if (item.getToggleValue().equals(TRUE_STR)) {
                    values.put(PRINTER_PRESET_SECURE_PRINT, 1);
                    // The PIN's bytes are Base64-encoded with the DEFAULT flag, which ends the
                    // output with a line break.
                    values.put(PRINTER_PRESET_SECURE_PRINT_PWD, Base64.encode(mSecurePin.getBytes(), Base64.DEFAULT));
                } else
                    values.put(PRINTER_PRESET_SECURE_PRINT, 0);
            } else if (item.getBodyTextTop().equals(getString(R.string.collate_label))) {
                values.put(PRINTER_PRESET_COLLATE, item.getToggleValue().equals(TRUE_STR) ? 1 : 0);
            } else if (item.getBodyTextTop().equals(getString(R.string.duplex_prompt))) {
                values.put(PRINTER_PRESET_DUPLEX, item.getBodyTextBottom());
            } else if (item.getBodyTextTop().equals(getString(R.string.color_prompt))) {
                values.put(PRINTER_PRESET_PAPER_COLOR, item.getBodyTextBottom());
            } else if (item.getBodyTextTop().equals(getString(R.string.type_prompt))) {
                values.put(PRINTER_PRESET_PAPER_TYPE, item.getBodyTextBottom());
            } else if (item.getBodyTextTop().equals(getString(R.string.staple_prompt))) {
                values.put(PRINTER_PRESET_STAPLE, item.getBodyTextBottom());
            } else if (item.getBodyTextTop().equals(getString(R.string.pq_prompt))) {
                values.put(PRINTER_PRESET_PRINT_QUALITY, item.getBodyTextBottom());
            }
        }
        return values;
    }

    // Initialize the default value
    protected void initializeDefaultValues() {
        // Hard-coded defaults are set first; any stored rows found below then override them.
        shouldPrint = true;
        if (isSecurePrint() && capabilitiesObtained())
            m_SecureDisplay.defaultValue = "false";

        if (!isBridgetownProvence() && capabilitiesObtained())
            m_CollationDisplay.defaultValue = "true";
        if (!isAndroidM())
            m_TwoSidedDisplay.defaultValue = getString(R.string.duplex_prompt_1_sided);

        if (!isBridgetownProvence() && !isCitaraPrinter())  {

            if( !isAdderPrinter())
                m_PaperColorDisplay.defaultValue = getString(R.string.automatically_select_label);
            m_PaperTypeDisplay.defaultValue = getString(R.string.automatically_select_label);
        }

        m_StaplingDisplay.defaultValue = getString(R.string.none_label);
        m_PrintQualityDisplay.defaultValue = getString(R.string.automatic_label);

        String whereClause;
        // A named preset loads its own row, and a preset screen with no name passes a null clause.
        // Non-preset screens pass an empty clause instead.
        if (mIsPreset) {
            if (!TextUtils.isEmpty(mPrinterName))
                whereClause = PRINTER_PRESET_NAME + "=" + "'" + escapeQuotes(mPrinterName) + "'";
            else
                whereClause = null;
        } else
            whereClause = "";

        Cursor cursor = null;
        if (mSqliteDB == null)
            return;

        // The table is created on first use; if it can be neither found nor created, the defaults
        // above stand and no icons are set.
        if (!mSqliteDB.checkTable(mTableName) && !mSqliteDB.createTable(mCreateTabQuery))
            return;

        cursor = mSqliteDB.query(mTableName, null, whereClause, null, null, null, null);

        if (cursor == null)
            return;

        // Each returned row is applied in turn, so when several rows match, the last one's values
        // win.
        int index = 0;
        if (cursor.moveToFirst()) {
            do {

                // The secure toggle always starts off; the stored PIN is not loaded back into the
                // screen.
                if (isSecurePrint() && capabilitiesObtained())
                    m_SecureDisplay.defaultValue = "false";

                // Collation is restored as true only when the stored integer is exactly 1.
                if (!isBridgetownProvence() && capabilitiesObtained()) {
                    index = cursor.getColumnIndex(PRINTER_PRESET_COLLATE);
                    if (index >= 0) {
                        m_CollationDisplay.defaultValue = cursor.getInt(index) == 1 ? TRUE_STR : FALSE_STR;

                    }

                } else if (isBridgetownProvence() && capabilitiesObtained()) {
                    // On Bridgetown/Provence screens, a stored secure flag of 1 clears
                    // shouldPrint.
                    index = cursor.getColumnIndex(PRINTER_PRESET_SECURE_PRINT);
                    if (index >= 0 && cursor.getInt(index) == 1) {
                        shouldPrint = false;
                    }
                }

                if (!isAndroidM()) {
                    index = cursor.getColumnIndex(PRINTER_PRESET_DUPLEX);

                    if (index >= 0) {
                        String value = cursor.getString(index);

                        if (value != null) {
                            // For the custom entry, a stored duplex value is applied only when
                            // live device capabilities were obtained and include a sides list; any
                            // other name applies it directly.
                            if (!TextUtils.isEmpty(mPrinterName) && mPrinterName.equals(getString(R.string.custom_label))) {
                                if (mPrinterInfo != null && mPrinterInfo.DeviceCapabilities != null
                                        && mPrinterInfo.DeviceCapabilities.DeviceSidesSupported != null && mPrinterInfo.DeviceCapabilities.devCapsObtained) {
                                    m_TwoSidedDisplay.defaultValue = value;
                                }
                            } else
                                m_TwoSidedDisplay.defaultValue = value;
                        }
                    }
                }

                if (!isBridgetownProvence() && !isCitaraPrinter() && !isAdderPrinter())  {
                    index = cursor.getColumnIndex(PRINTER_PRESET_PAPER_COLOR);
                    if (index >= 0) {
                        String value = cursor.getString(index);

                        if (value != null) {
                            // Paper color follows the same custom-entry rule, but it does not need
                            // a sides or media list.
                            if (!TextUtils.isEmpty(mPrinterName) && mPrinterName.equals(getString(R.string.custom_label))) {
                                if (mPrinterInfo != null && mPrinterInfo.DeviceCapabilities != null && mPrinterInfo.DeviceCapabilities.devCapsObtained)
                                    m_PaperColorDisplay.defaultValue = value;
                            } else
                                m_PaperColorDisplay.defaultValue = value;
                        }
                    }
                }

                index = cursor.getColumnIndex(PRINTER_PRESET_PAPER_TYPE);
                if (index >= 0) {
                    String value = cursor.getString(index);

                    // The stored type is checked against the device media types through
                    // mMediaType. An unsupported or unmapped value keeps the default and clears
                    // editPreset. Each of these checks overwrites editPreset, so the staple check
                    // that follows decides the final value when both run.
                    if (value != null && m_PaperTypeDisplay != null) {

                        if ((mPrinterInfo != null && mPrinterInfo.DeviceCapabilities != null)) {
                            boolean isExist = isValueExist(mPrinterInfo.DeviceCapabilities.DeviceMediaTypeSupported, value);

                            if (isExist) {
                                m_PaperTypeDisplay.defaultValue = value;
                                editPreset = true;
                            } else {
                                if (!isExist) {
                                    editPreset = false;
                                }
                            }
                        } else {
                            // With no capability information, the stored type is accepted as it
                            // is.
                            editPreset = true;
                            m_PaperTypeDisplay.defaultValue = value;
                        }
                    }
                }
                index = cursor.getColumnIndex(PRINTER_PRESET_STAPLE);
                if (index >= 0) {
                    String value = cursor.getString(index);

                    if (value != null) {
                        if (mPrinterInfo != null && mPrinterInfo.DeviceCapabilities != null) {
                            // The staple text is mapped to a finishing number, for example "Top
                            // Left" to 20, and must appear in the device list. A null finishings
                            // list counts as unsupported.
                            boolean isExist = isStapleValueExist(mPrinterInfo.DeviceCapabilities.DeviceFinishingsSupported, value);

                            if (isExist) {
                                m_StaplingDisplay.defaultValue = value;
                                editPreset = true;
                            } else {
                                editPreset = false;
                            }
                        } else {
                            editPreset = true;
                            m_StaplingDisplay.defaultValue = value;
                        }
                    }
                }

                // A stored "Automatic" value is skipped, since the default already shows it; the
                // comparison ignores case.
                index = cursor.getColumnIndex(PRINTER_PRESET_PRINT_QUALITY);
                if (index >= 0) {
                    String value = cursor.getString(index);

                    if (value != null && !value.equalsIgnoreCase(getString(R.string.automatic_label))) {
                        // For the custom entry, the quality must be in the device list, for
                        // example "Draft" maps to 3. Other names apply the stored value without
                        // checking.
                        if (!TextUtils.isEmpty(mPrinterName) && mPrinterName.equals(getString(R.string.custom_label))) {
                            if (mPrinterInfo != null && mPrinterInfo.DeviceCapabilities != null && mPrinterInfo.DeviceCapabilities.devCapsObtained
                                    && isPrintQualityExist(mPrinterInfo.DeviceCapabilities.DevicePrintQualitySupported, value))
                                m_PrintQualityDisplay.defaultValue = value;
                        } else
                            m_PrintQualityDisplay.defaultValue = value;
                    }
                }
            } while (cursor.moveToNext());
        }

        // Icons are derived from the final defaults here, so the rows built right after this in
        // displayAdvancedSetting show matching icons.
        if (isSecurePrint() && capabilitiesObtained())
            setSecureIcon(m_SecureDisplay.defaultValue);

        if (!isBridgetownProvence() && capabilitiesObtained())
            setCollateIcon(m_CollationDisplay.defaultValue);

        if (!isAndroidM())
            setTwoSidedIcon(m_TwoSidedDisplay.defaultValue);

        if (!isBridgetownProvence() && !isCitaraPrinter()) {
            if( !isAdderPrinter())
                 setPaperColorIcon(m_PaperColorDisplay.defaultValue);
            setPaperTypeIcon(m_PaperTypeDisplay.defaultValue);
        }

        setStaplingIcon(m_StaplingDisplay.defaultValue);
        setPrintQuality(m_PrintQualityDisplay.defaultValue);

        cursor.close();
    }

    /**
     * Stored staple texts mapped to finishing numbers. A stored text missing from these keys is
     * treated as unsupported.
     */
    private HashMap<String, Integer> mStapleVal = new HashMap<String, Integer>() {
        {
            put("None", 3);
            put("Staple", 4);
            put("Top Left", 20);
            put("Bottom Left", 21);
            put("Top Right", 22);
            put("Bottom Right", 23);
            put("2 Staples Left", 28);
            put("2 Staples Top", 29);
            put("2 Staples Right", 30);
            put("2 Staples Bottom", 31);
        }
    };

    /**
     * Returns true only for a non-empty, mapped staple text whose number is in a non-null device
     * list. Every mapped number is at least 0, so the range check always passes.
     */
    private boolean isStapleValueExist(List<Integer> stapleList, String stapleValue) {
        Integer value = -1;

        if (stapleList != null && !TextUtils.isEmpty(stapleValue) && mStapleVal.containsKey(stapleValue)) {
            value = mStapleVal.get(stapleValue);

            if (value >= 0) {
                return stapleList.contains(value);
            }
        }
        return false;
    }

    /**
     * Stored paper-type texts mapped to media keywords that are compared with the device's media
     * type list. "default" is accepted without a list check.
     */
    private HashMap<String, String> mMediaType = new HashMap<String, String>() {
        {
            put("Automatically Select", "auto");
            put("Printer Default", "default");
            put("Plain Paper", "stationery");
            put("Cardstock", "cardstock");
            put("Cardstock Gloss", "cardstock-glossy");
            put("Envelope", "envelope");
            put("Full-Cut Tab", "full-cut-tabs");
            put("Gloss", "stationery-glossy");
            put("Labels", "labels");
            put("Letterhead", "stationery-letterhead");
            put("Light", "stationery-lightweight");
            put("Pre-Cut Tabs", "pre-cut-tabs");
            put("Preprinted", "stationery-preprinted");
            put("Punched", "stationery-prepunched");
            put("Reload", "stationery-reloaded");
            put("Transparency", "transparency");
            put("Custom 1", "custom-media-type-1");
        }
    };

    /**
     * Stored print-quality texts mapped to the numbers checked against the device's quality list.
     */
    private HashMap<String, Integer> mPrintQuality = new HashMap<String, Integer>() {
        {
            put("Draft", 3);
            put("Standard", 4);
            put("High Resolution", 5);
        }
    };

    /**
     * Returns true only for a non-empty, mapped quality text whose number is in a non-null device
     * list.
     */
    private boolean isPrintQualityExist(List<Integer> printQualityList, String printQualValue) {
        Integer value = -1;

        if (printQualityList != null && !TextUtils.isEmpty(printQualValue) && mPrintQuality.containsKey(printQualValue)) {
            value = mPrintQuality.get(printQualValue);

            if (value >= 0) {
                return printQualityList.contains(value);
            }
        }
        return false;
    }

    /**
     * A mapped value of "default" passes whenever the list is non-null. Any other mapped value
     * must appear in the list, and unmapped text fails.
     */
    private boolean isValueExist(List<String> paperList, String paperVal) {

        if (paperList != null && !TextUtils.isEmpty(paperVal) && mMediaType.containsKey(paperVal)) {
            String value = mMediaType.get(paperVal);

            // mMediaType values are never null, so equals is safe here.
            if (value.equals("default"))
                return true;
            else {
                if (paperList.contains(value))
                    return true;
            }
        }
        return false;
    }

    /**
     * These setters change only the stored icon id; the visible row shows it once it is rebuilt
     * from the setting.
     */
    private void setSecureIcon(String boolVal) {
        if (boolVal.equals(TRUE_STR))
            m_SecureDisplay.iconId = R.drawable.jobtype_secureprint;
        else
            m_SecureDisplay.iconId = R.drawable.jobtype_normalprint;
    }

    private void setCollateIcon(String boolVal) {
        if (boolVal.equals(TRUE_STR))
            m_CollationDisplay.iconId = R.drawable.collation_collated;
        else
            m_CollationDisplay.iconId = R.drawable.collation_uncollated;
    }

    /**
     * Each wrapper pairs a setting with its label and icon arrays, which must have the same order
     * and length as the option lists.
     */
    private void setTwoSidedIcon(String desc) {
        setDisplayIcon(m_TwoSidedDisplay, R.array.duplex_array, R.array.duplex_icon_array, desc);
    }

    private void setPaperColorIcon(String desc) {
        setDisplayIcon(m_PaperColorDisplay, R.array.color_array, R.array.color_icon_array, desc);
    }

    private void setPaperTypeIcon(String desc) {
        setDisplayIcon(m_PaperTypeDisplay, R.array.type_array, R.array.type_icon_array, desc);
    }

    private void setStaplingIcon(String desc) {
        setDisplayIcon(m_StaplingDisplay, R.array.staple_array, R.array.staple_icon_array, desc);
    }

    private void setPrintQuality(String desc) {
        setDisplayIcon(m_PrintQualityDisplay, R.array.pq_array, R.array.pq_icon_array, desc);
    }

    /**
     * Looks up the icon at the same index as the matching label. The loop doesn't stop at a match,
     * so the last match wins, and with no match the current icon is kept. desc must not be null.
     */
    private void setDisplayIcon(SettingsDisplay setting, int labelArrayId, int iconArrayId, String desc) {
        String[] descArray = getResources().getStringArray(labelArrayId);
        TypedArray iconArray = getResources().obtainTypedArray(iconArrayId);
        int index = 0;

        // For example, if desc equals descArray[2], iconId becomes the icon at index 2.
        while (index < descArray.length) {
            if (desc.equals(descArray[index]))
                setting.iconId = iconArray.getResourceId(index, 0);
            index++;
        }
        iconArray.recycle();
    }

    // Doubles single quotes so the value can be placed inside a quoted SQL literal
    private static String escapeQuotes(String value) {
        // For example, Bob's becomes Bob''s, which SQL reads back as a single quote inside the
        // literal.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reports whether any row has colName equal to colVal, creating the table first from
     * mCreateTabQuery if needed; if creation fails, it returns false.
     */
    @SuppressWarnings("resource")
    public boolean isValueExist(String table, String colName, String colVal) {
        boolean isExist = false;
        Cursor cursor = null;

        if (mSqliteDB != null && !mSqliteDB.checkTable(table) && !mSqliteDB.createTable(mCreateTabQuery))
            return isExist;

        // The value is quote-escaped before it is placed inside the literal.
        String where = colName + "=" + "'" + escapeQuotes(colVal) + "' ";
        cursor = mSqliteDB.query(table, null, where, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            isExist = true;
        }

        return isExist;
    }

    public void onConfigChange() {
        if (this instanceof PrinterSettingsDisplayActivity)
            return;

        if (mView != null && mPos >= (capabilitiesObtained()? 2 : 0)) {
            onListItemClicked(mView, mPos, mWhichComp);
        }
    }

    /**
     * Holds one row's state. The position is fixed at creation and equals the row's list index, or
     * DONT_DISPLAY when hidden. The label and defaultValue are filled in later by
     * displayAdvancedSetting and initializeDefaultValues, and the icon changes with every
     * selection.
     */
    protected class SettingsDisplay {
        final int position;
        int iconId;
        String defaultValue;
        String label;

        public SettingsDisplay(int pos, int icon) {
            position = pos;
            iconId = icon;
        }
    }

    /**
     * One entry in the quick option dialog, holding its display text and icon resource id; it is
     * given to PrintTimeBaseAdapter, and mValue becomes the row's value when chosen.
     */
    public class SettingsDisplayMenu {
        public int mIconId;
        public String mValue;

        SettingsDisplayMenu(String value, int id) {
            mIconId = id;
            mValue = value;
        }
    }

}
