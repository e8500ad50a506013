/*
 * Static helpers that open the printer-setup screens from a calling Activity: printer discovery,
 * manual IP entry, QR scanning and group selection. Each builds an explicit Intent with string
 * extras and starts it from the caller. Only the scanner is started for a result, so the caller's
 * onActivityResult must check ZBAR_QR_SCANNER_REQUEST.
 */
package com.cymelia.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cymelia.activities.DiscoverPrintersActivity;
import com.cymelia.activities.EnterIPActivity;
import com.cymelia.activities.SelectGroupActivity;
import com.cymelia.zbar.QRCodeScannerActivity;

public class LauncherManager {

    /**
     * Request code for the scanner launch; keep it distinct from any other request codes the
     * caller uses.
     */
    public static final int ZBAR_QR_SCANNER_REQUEST = 1;

    public static void startDiscoverPrintersActivity(Activity caller, String caller_activity_source) {

        Intent mIntent = new Intent(caller, DiscoverPrintersActivity.class);
        mIntent.putExtra(XeroxPrintServiceConstants.SOURCE_INTENT, caller_activity_source);
        caller.startActivity(mIntent);
    }

    /**
     * Start entering ip address activity
     */
    private static void startIpAddressActivity(Activity caller, String caller_activity_source, String qrCode) {
        Intent _intent = new Intent(caller, EnterIPActivity.class);
        _intent.putExtra(XeroxPrintServiceConstants.SOURCE_INTENT, caller_activity_source);
        // A null or empty code leaves the QR_Code extra absent, which the public two-argument
        // overload relies on.
        if (!TextUtils.isEmpty(qrCode)) {
            _intent.putExtra("QR_Code", qrCode);
        }
        caller.startActivity(_intent);
    }

    public static void startIpAddressActivity(Activity caller, String caller_activity_source) {
        startIpAddressActivity(caller, caller_activity_source, null);
    }
    /**
     * Launch QRScanner
     */
    public static void launchQRScanner(Activity caller) {
        // With no camera nothing is launched and no result comes back to the caller.
        if (AppUtil.isCameraAvailable(caller)) {
            Intent _intentScan = new Intent(caller, QRCodeScannerActivity.class);
            caller.startActivityForResult(_intentScan, ZBAR_QR_SCANNER_REQUEST);
        }
    }

    public static void startSelectActivity(Activity caller, String ip_address) {
        Intent _intent = new Intent(caller, SelectGroupActivity.class);
        _intent.putExtra("IPAddress", ip_address);
        caller.startActivity(_intent);
    }
}
