package com.cymelia.activities;

import android.app.Activity;

/**
 * Base of the screens that look for a printer. It sets no layout, so a subclass such as
 * NFCReadActivity can work without a screen of its own.
 */
public class SearchPrinterActivity extends Activity {
}
