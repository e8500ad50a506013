/*
 * Static helpers used across the app, holding no state apart from one shared-preferences flag. The
 * toast overloads all end in one method that inflates R.layout.custom_toast with the message text.
 * Printer media sizes are turned into Android print-framework sizes by two parallel if-else
 * chains, one matching media objects and one matching media names, which must list the same pairs.
 * The remaining helpers derive a user name from device accounts, store and read the discovery
 * flag, validate preset names, query camera features, and convert dp to pixels to pad the action
 * bar's home view.
 */
package com.cymelia.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymelia.discoverymanager.datatypes.DeviceMediaSize;
import com.cymelia.discoverymanager.typecodes.MediaSizeCodes;
import com.cymelia.printservice.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Silences warnings for deprecated APIs used below, such as android.preference.PreferenceManager
 * and TYPE_TOAST.
 */
@SuppressWarnings("deprecation")
public class AppUtil {
    // Mime types
    public static final String MIME_TYPE_PDF = "application/pdf";
    public static final String MIME_TYPE_POSTSCRIPT = "application/postscript";
    public static final String MIME_TYPE_PCL5 = "application/vnd.hp-PCL";
    public static final String MIME_TYPE_PCL6 = "application/vnd.hp-PCLXL";

    // Printer vendor names
    public static final String VENDOR_FUJI_XEROX = "fuji";
    public static final String VENDOR_XEROX = "xerox";
    private static final String DEVICE_USER = "User Name";

    /**
     * Preference key written by updateDiscoveryStatus and read by getDiscoveryStatus.
     */
    private static final String DISCOVERY_STATUS = "DiscoverySuccess";

    /**
     * Android's built-in email pattern; GetUserName uses it to pick the first account named by an
     * email address.
     */
    private static final Pattern PATTERN_EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;

    /**
     * Uses the long duration; every overload ends in displayToast(Context, String, int).
     */
    public static void displayToast(Context context, String message) {
        displayToast(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Resolves the resource before showing it; an unknown id makes getString throw
     * Resources.NotFoundException.
     */
    public static void displayToast(Context context, int stringResourceId) {
        String message = context.getString(stringResourceId);
        displayToast(context, message);
    }

    public static void displayToast(Context context, int stringResourceId, int duration) {
        String message = context.getString(stringResourceId);
        displayToast(context, message, duration);
    }

    /**
     * Builds the toast by hand instead of Toast.makeText so the custom layout is shown. setView
     * must come before show, or show throws because the toast has no view.
     */
    public static void displayToast(Context context, String message, int duration) {
        Toast toast = new Toast(context);
        // Inflated with no parent because the toast holds the view. The layout must contain
        // custom_toast_text, or setText below throws NullPointerException.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView text = (TextView) view.findViewById(R.id.custom_toast_text);
        text.setText(message);
        // Anchored to the bottom edge and raised by 250 raw pixels, an offset that is not scaled
        // by screen density.
        toast.setGravity(Gravity.BOTTOM, 0, 250);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }

    public static String GetUserName(Context context) {
        Pattern emailPattern = PATTERN_EMAIL_ADDRESS;
        Account[] accounts;
        AccountManager manager = AccountManager.get(context);
        accounts = manager.getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String email = account.name;
                // The full-pattern match guarantees an '@', so lastIndexOf never returns -1 here
                // and substring cannot fail.
                return email.substring(0, email.lastIndexOf("@"));
            }
        }
        return Build.MODEL;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * getDiscoveryStatus in the same process sees the new value right away.
     */
    public static void updateDiscoveryStatus(Context context, boolean status) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(DISCOVERY_STATUS, status).apply();
    }

    public static boolean getDiscoveryStatus(Context context) {
        // Returns false until updateDiscoveryStatus has stored a value; the application context
        // reaches the same default preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(DISCOVERY_STATUS,false);
    }

    /**
     * Returns the first matching PrintAttributes constant, or null for any size not listed, so
     * callers must handle null. NA_FOOLSCAP and FOLIO both map to NA_FOOLSCAP. A null argument
     * throws NullPointerException at the first equals.
     */
    public static PrintAttributes.MediaSize GetGoogleMediaSize(final DeviceMediaSize mediaSize) {
        if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_NA_LETTER))
            return PrintAttributes.MediaSize.NA_LETTER;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_NA_LEGAL))
            return PrintAttributes.MediaSize.NA_LEGAL;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_NA_GOVT_LETTER))
            return PrintAttributes.MediaSize.NA_GOVT_LETTER;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_NA_FOOLSCAP))
            return PrintAttributes.MediaSize.NA_FOOLSCAP;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_NA_TABLOID))
            return PrintAttributes.MediaSize.NA_TABLOID;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_LEDGER))
            return PrintAttributes.MediaSize.NA_LEDGER;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_FOLIO))
            return PrintAttributes.MediaSize.NA_FOOLSCAP;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_QUARTO))
            return PrintAttributes.MediaSize.NA_QUARTO;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_INDEX_3x5))
            return PrintAttributes.MediaSize.NA_INDEX_3X5;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_INDEX_4x6))
            return PrintAttributes.MediaSize.NA_INDEX_4X6;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_INDEX_5x8))
            return PrintAttributes.MediaSize.NA_INDEX_5X8;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_NA_MONARCH_ENVELOPE))
            return PrintAttributes.MediaSize.NA_MONARCH;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_A3))
            return PrintAttributes.MediaSize.ISO_A3;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_A4))
            return PrintAttributes.MediaSize.ISO_A4;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_A5))
            return PrintAttributes.MediaSize.ISO_A5;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_A6))
            return PrintAttributes.MediaSize.ISO_A6;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_B4))
            return PrintAttributes.MediaSize.ISO_B4;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_B5))
            return PrintAttributes.MediaSize.ISO_B5;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_B6))
            return PrintAttributes.MediaSize.ISO_B6;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_C4))
            return PrintAttributes.MediaSize.ISO_C4;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_C5))
            return PrintAttributes.MediaSize.ISO_C5;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_C6))
            return PrintAttributes.MediaSize.ISO_C6;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JIS_B4))
            return PrintAttributes.MediaSize.JIS_B4;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JIS_B5))
            return PrintAttributes.MediaSize.JIS_B5;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JIS_B6))
            return PrintAttributes.MediaSize.JIS_B6;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JPN_HAGAKI))
            return PrintAttributes.MediaSize.JPN_HAGAKI;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JPN_OUFUKU))
            return PrintAttributes.MediaSize.JPN_OUFUKU;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JPN_CHOU3))
            return PrintAttributes.MediaSize.JPN_CHOU3;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JPN_CHOU4))
            return PrintAttributes.MediaSize.JPN_CHOU4;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JPN_KAKU2))
            return PrintAttributes.MediaSize.JPN_KAKU2;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ROC_16K))
            return PrintAttributes.MediaSize.ROC_16K;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ROC_8K))
            return PrintAttributes.MediaSize.ROC_8K;
        else
            return null;
    }

    /**
     * Walks the same chain by each code's mediaName string; the mediaName of MEDIA_SIZE_ISO_A4,
     * for example, gives ISO_A4. The comparison is exact and case-sensitive, so any other spelling
     * returns null, and a null name throws NullPointerException. Any change here must be mirrored
     * in the object-based version above so the two lookups agree.
     */
    public static PrintAttributes.MediaSize GetGoogleMediaSize(final String mediaSize) {
        if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_NA_LETTER.mediaName))
            return PrintAttributes.MediaSize.NA_LETTER;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_NA_LEGAL.mediaName))
            return PrintAttributes.MediaSize.NA_LEGAL;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_NA_GOVT_LETTER.mediaName))
            return PrintAttributes.MediaSize.NA_GOVT_LETTER;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_NA_FOOLSCAP.mediaName))
            return PrintAttributes.MediaSize.NA_FOOLSCAP;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_NA_TABLOID.mediaName))
            return PrintAttributes.MediaSize.NA_TABLOID;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_LEDGER.mediaName))
            return PrintAttributes.MediaSize.NA_LEDGER;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_FOLIO.mediaName))
            return PrintAttributes.MediaSize.NA_FOOLSCAP;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_QUARTO.mediaName))
            return PrintAttributes.MediaSize.NA_QUARTO;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_INDEX_3x5.mediaName))
            return PrintAttributes.MediaSize.NA_INDEX_3X5;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_INDEX_4x6.mediaName))
            return PrintAttributes.MediaSize.NA_INDEX_4X6;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_INDEX_5x8.mediaName))
            return PrintAttributes.MediaSize.NA_INDEX_5X8;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_NA_MONARCH_ENVELOPE.mediaName))
            return PrintAttributes.MediaSize.NA_MONARCH;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_A3.mediaName))
            return PrintAttributes.MediaSize.ISO_A3;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_A4.mediaName))
            return PrintAttributes.MediaSize.ISO_A4;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_A5.mediaName))
            return PrintAttributes.MediaSize.ISO_A5;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_A6.mediaName))
            return PrintAttributes.MediaSize.ISO_A6;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_B4.mediaName))
            return PrintAttributes.MediaSize.ISO_B4;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_B5.mediaName))
            return PrintAttributes.MediaSize.ISO_B5;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_B6.mediaName))
            return PrintAttributes.MediaSize.ISO_B6;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_C4.mediaName))
            return PrintAttributes.MediaSize.ISO_C4;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_C5.mediaName))
            return PrintAttributes.MediaSize.ISO_C5;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ISO_C6.mediaName))
            return PrintAttributes.MediaSize.ISO_C6;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JIS_B4.mediaName))
            return PrintAttributes.MediaSize.JIS_B4;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JIS_B5.mediaName))
            return PrintAttributes.MediaSize.JIS_B5;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JIS_B6.mediaName))
            return PrintAttributes.MediaSize.JIS_B6;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JPN_HAGAKI.mediaName))
            return PrintAttributes.MediaSize.JPN_HAGAKI;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JPN_OUFUKU.mediaName))
            return PrintAttributes.MediaSize.JPN_OUFUKU;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JPN_CHOU3.mediaName))
            return PrintAttributes.MediaSize.JPN_CHOU3;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JPN_CHOU4.mediaName))
            return PrintAttributes.MediaSize.JPN_CHOU4;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_JPN_KAKU2.mediaName))
            return PrintAttributes.MediaSize.JPN_KAKU2;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ROC_16K.mediaName))
            return PrintAttributes.MediaSize.ROC_16K;
        else if (mediaSize.equals(MediaSizeCodes.MEDIA_SIZE_ROC_8K.mediaName))
            return PrintAttributes.MediaSize.ROC_8K;
        else
            return null;
    }

    /**
     * FEATURE_CAMERA reports a camera facing away from the screen, so a device with only a front
     * camera returns false. This says nothing about permission to use the camera.
     */
    public static boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Accepts only ASCII letters and digits, and because the pattern uses '*', the empty string
     * also passes. The pattern rejects whitespace, so trim leaves the name unchanged and its full
     * length is compared with PRESET_NAME_MAX_CHAR_LIMIT. 'Office2' passes when the limit is at
     * least 7, while 'My Preset' fails on the space. A null name throws NullPointerException in
     * matcher.
     */
    public static boolean presetNameValidate(String presetName) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]*$");
        Matcher matcher = pattern.matcher(presetName);
        return matcher.matches() && presetName.trim().length() <= XeroxPrintServiceConstants.PRESET_NAME_MAX_CHAR_LIMIT;
    }

    /**
     * Autofocus is a separate feature flag from the camera, so this can be false on a device where
     * isCameraAvailable is true.
     */
    public static boolean hasAutoFocus(Activity activity) {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    /**
     * From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier releases get
     * TYPE_TOAST.
     */
    public static int getAlertWindowType() {
        int windowType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_TOAST;
        }
        return windowType;
    }

    public static float convertDpToPixels(Context context, float dp){
        // The scale factor is densityDpi / 160, and dp is multiplied by it. At 320 dpi the factor
        // is 2, so 4 becomes 8. At 240 dpi the factor is 1.5, so 4 becomes 6.
        float density = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return dp * density;
    }

    /**
     * Pads the home view by 4 dp on each side, and the context must be an Activity or the cast
     * throws ClassCastException. At 213 dpi the scale is 1.33125, so 4 dp is 5.325 pixels, which
     * the int cast cuts to 5.
     */
    public static void actionBarArrowPadding(Context context) {
        int leftDp = 4;
        int rightDp = 4;
        int leftPadding = (int) convertDpToPixels(context,leftDp);
        int rightPadding = (int) convertDpToPixels(context,rightDp);
        // findViewById returns null when no view has this id, so the padding is applied only when
        // the home view exists. A view of another type here would make the ImageView cast throw.
        ImageView homeIcon = (ImageView) ((Activity) context).findViewById(android.R.id.home);
        if (homeIcon!=null) {
            homeIcon.setPadding(leftPadding, 0, rightPadding, 0);
        }
    }
}
