/*
 * Wraps Firebase Analytics and Crashlytics behind one lazily created instance, and every event
 * path checks a single stored opt-in preference before logging. initAnalytics initializes
 * Firebase, starts the remote-config fetch, then sets analytics and crash collection from the
 * 'analytics' preference. Events go out either as a standard screen-view with a name and class, or
 * as a named event whose bundle carries the values of a DimenAndMetrics as two string lists,
 * 'Dimensions' and 'Metrics'. The nested DimenAndMetrics collects index-keyed values through
 * chained setters, and the constants at the end supply screen names, index keys and value strings
 * for callers.
 */
package com.cymelia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Analytics {

    /**
     * Default shared preferences of the context given on first creation; allowAnalytics reads the
     * boolean key 'analytics' from here.
     */
    private SharedPreferences sharePref;
    /**
     * Process-wide instance, made on the first getInstance call and then reused.
     */
    private static Analytics analytics;
    private FirebaseAnalytics firebaseAnalytics;
    private final DimenAndMetrics EMPTY = new DimenAndMetrics();

    private Analytics(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.sharePref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Creates the instance only on first use, so the context from that first call supplies the
     * Firebase and preference handles, and contexts passed later are ignored.
     */
    public static Analytics getInstance(Context context) {
        if (analytics == null) {
            analytics = new Analytics(context);
        }
        return analytics;
    }

    /**
     * Firebase is initialized before the remote-config calls so those services have a default app
     * to attach to, and the listener goes to the fetch unchanged. The opt-in read afterwards gives
     * analytics and Crashlytics collection the same value, so both follow one preference.
     */
    public void initAnalytics(Context context, RemoteConfig.RemoteConfigListener listener) {
        FirebaseApp.initializeApp(context);

        RemoteConfig.getInstance().initFirebaseRemoteConfig();
        RemoteConfig.getInstance().fetchRemoteConfigProperties(listener);

        //Read setting & apply analytics status on app start
        if (allowAnalytics()) {
            enableAnalytics(true);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        } else {
            enableAnalytics(false);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        }
    }

    /**
     * Logs a standard SCREEN_VIEW event with the given screen name and class, or nothing when the
     * user has opted out.
     */
    public void sendScreen(String screenName, String screenClass) {
        if (!allowAnalytics()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * <p>send Screen and required Metrics
     * related to type DimenAndMetrics.
     * </p>
     *
     * @param screenName The name to pass named {EventName}
     *            This is used as name of event.
     * @param dimenAndMetrics
     *            Various dimensions and metrics.
     */
    public void sendScreen(String screenName, DimenAndMetrics dimenAndMetrics) {
        // There is no opt-out check here because sendEvent(String, Bundle) makes it. The screen
        // name becomes the event name, not a SCREEN_VIEW parameter. Only the values are sent:
        // index keys are dropped, and list order follows HashMap iteration, not index order, so
        // dimensions {1:'M', 3:'success'} give a Dimensions list holding 'M' and 'success' in
        // either order.
        Bundle bundle = new Bundle();
        //Dimensions
        ArrayList<String> dimensions = new ArrayList<>();
        for (Map.Entry<Integer,String> map : dimenAndMetrics.getDimensions().entrySet()) {
            dimensions.add(map.getValue());
        }
        bundle.putStringArrayList("Dimensions", dimensions);

        ArrayList<String> metrics = new ArrayList<>();
        //Metrics
        for (Map.Entry<Integer,Float> map : dimenAndMetrics.getMetrics().entrySet()) {
            // Float.toString always writes a decimal part, so a page count set as 3 is sent as the
            // string '3.0'.
            metrics.add(map.getValue().toString());
        }
        bundle.putStringArrayList("Metrics", metrics);

        sendEvent(screenName, bundle);
    }

    /**
     * Every other event method except the two-string screen overload ends here, so this opt-out
     * check also covers them.
     */
    public void sendEvent(String eventName, Bundle params) {
        if (!allowAnalytics()) {
            return;
        }

        firebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * <p>send Category and required Metrics
     * related to type DimenAndMetrics.
     * </p>
     *
     * @param eventName The name to pass named {EventName}
     *            This is used as name of event.
     * @param category The category; not added to the event.
     * @param dimenAndMetrics
     *            Various dimensions and metrics.
     */
    public void sendEvent(String eventName, String category, DimenAndMetrics dimenAndMetrics) {
        // Returning before the bundle is built skips that work when analytics is off; sendEvent
        // would drop the event anyway.
        if (!allowAnalytics()) {
            return;
        }

        // Builds the same Dimensions and Metrics lists as the screen overload, so both paths
        // produce bundles of identical shape.
        Bundle bundle = new Bundle();
        //Dimensions
        ArrayList<String> dimensions = new ArrayList<>();
        for (Map.Entry<Integer,String> map : dimenAndMetrics.getDimensions().entrySet()) {
            dimensions.add(map.getValue());
        }
        bundle.putStringArrayList("Dimensions", dimensions);

        ArrayList<String> metrics = new ArrayList<>();
        //Metrics
        for (Map.Entry<Integer,Float> map : dimenAndMetrics.getMetrics().entrySet()) {
            metrics.add(map.getValue().toString());
        }
        bundle.putStringArrayList("Metrics", metrics);

        sendEvent(eventName, bundle);
    }

    /**
     * To enable/disable analytics collection
     *
     * @param enable to enable or disable
     */
    public void enableAnalytics(boolean enable) {
        // Affects Firebase Analytics only; initAnalytics sets the Crashlytics switch separately to
        // the same value.
        firebaseAnalytics.setAnalyticsCollectionEnabled(enable);
    }

    /**
     * To get analytics and crash reports is enable or disable
     *
     * @return true or false
     */
    public boolean allowAnalytics() {
        // A missing key counts as opted in, so events are sent until the 'analytics' preference is
        // stored as false.
        return sharePref != null ? sharePref.getBoolean("analytics", true) : true;
    }

    /**
     * Each setter returns this, so calls chain, for example new
     * DimenAndMetrics().setDimensions(DIMENSION_JOB_STATUS,
     * ACTION_JOB_STATUS_SUCCESS).setMetrics(METRICS_NO_OF_PAGES, 3). Setting the same index twice
     * keeps only the last value.
     */
    public static class DimenAndMetrics {

        private final Map<Integer, String> mDimensions;
        private final Map<Integer, Float> mMetrics;

        public DimenAndMetrics() {
            mDimensions = new HashMap<>();
            mMetrics = new HashMap<>();
        }

        public DimenAndMetrics setDimensions(final Integer indexId, final String value) {
            mDimensions.put(indexId, value);
            return this;
        }

        public DimenAndMetrics setMetrics(final Integer indexId, final Integer value) {
            // Integers convert to float exactly only up to 2^24, so 16777217 is stored as
            // 16777216.0. A null value throws NullPointerException on unboxing.
            mMetrics.put(indexId, value.floatValue());
            return this;
        }

        public DimenAndMetrics setMetrics(final Integer indexId, final String value) {
            // Text that is not a number, such as 'abc', throws NumberFormatException, while '2.5'
            // is stored as 2.5.
            mMetrics.put(indexId, Float.parseFloat(value));
            return this;
        }

        /**
         * Private, but the enclosing Analytics can still call it; it returns the live map.
         */
        private Map<Integer, String> getDimensions() {
            return mDimensions;
        }

        private Map<Integer, Float> getMetrics() {
            return mMetrics;
        }
    }

    //SCREEN
    public static final String ACTIVITY_DISCOVER_PRINTERS = "discoverPrinterActivity";
    public static final String ACTIVITY_FIND_PRINTER = "searchPrinterActivity";
    public static final String ACTIVITY_FIND_PRINTER_IP = "findPrinterByIPActivity";
    public static final String ACTIVITY_ADVANCED_PRINTER_SETTINGS = "advancedPrinterSettingsActivity";
    public static final String ACTIVITY_QR_CODE = "qrCodeActivity";
    public static final String ACTIVITY_SETTINGS = "settingsActivity";
    public static final String ACTIVITY_NFC_READ = "nfcReadActivity";
    public static final String ACTIVITY_PRINTER_INFO = "printerInfoActivity";
    public static final String ACTIVITY_PRINTER_PRESET = "printerPresetActivity";

    //NFC ALLOW DIALOG
    public static final String ALERTDIALOG_NFC = "nfcAlertDialog";

    //Dimension index
    public static final int DIMENSION_PRINTER_MODEL = 1;
    /**
     * Keys for setDimensions. The send methods forward only the values, so these indices never
     * reach the event.
     */
    public static final int DIMENSION_JOB_OPTIONS = 2;
    public static final int DIMENSION_JOB_STATUS = 3;
    public static final int DIMENSION_JOB_STATUS_REASON = 4;
    public static final int DIMENSION_JOB_ID = 5;
    public static final int DIMENSION_DCE_USED = 6;

    //Metrics index
    public static final int METRICS_NO_OF_PAGES = 1;
    /**
     * Keys for setMetrics. They overlap the dimension indices, but they live in a separate map, so
     * the two never collide.
     */
    public static final int METRICS_NO_OF_COPIES = 2;

    //DIMENSION VALUE

    //JOB STATUS
    public static final String ACTION_JOB_STATUS_SUBMITTED = "submitted";
    /**
     * Values paired with the DIMENSION_JOB_STATUS index.
     */
    public static final String ACTION_JOB_STATUS_SUCCESS = "success";
    public static final String ACTION_JOB_STATUS_CANCELLED = "cancelled";
    public static final String ACTION_JOB_STATUS_FAILED = "failed";
    public static final String ACTION_JOB_STATUS_BLOCKED = "blocked";

    //DCE USED
    public static final String PRINT_FORMAT_DCE = "DCE";
    public static final String PRINT_FORMAT_PDF = "PDF";

    //USAGE
    public static final String SCREEN_PRINT = "printScreen";
    public static final String CATEGORY_PRINT = "Print";
    public static final String DOCUMENT = "doc";
    public static final String PHOTO = "photo";

    public static final String CATEGORY_PRINTER = "Printer";
    public static final String ACTION_DISCOVERY_DONE = "discoveryDone";

    //RATE US
    public static final String CATEGORY_RATE_US = "RateUs";
    public static final String ACTION_RATE_US_LIKE_APP = "like app";
    public static final String ACTION_RATE_US_RATE = "rate";

    //AUTO PHASE OUT
    public static final String CATEGORY_STAY_WITH_XPS = "PhaseOutRejected";
    public static final String CATEGORY_UPGRADE_TO_XEA = "PhaseOutAccepted";
    public static final String KEY_PHASE_OUT_PHASE = "Phase";
    public static final String KEY_PHASE_OUT_PHASE_VERSION = "Version";
    public static final String KEY_PHASE_OUT_XEA_AVAILABILITY = "XEA Availability";
}
