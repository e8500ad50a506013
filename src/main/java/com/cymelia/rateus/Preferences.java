/*
 * Persists the rating prompt's state in a private SharedPreferences file: print and open counters,
 * the last recorded app version, a window end time and two flags. Each missing key reads as 0, 0L
 * or false, so a fresh install starts with zero counts, no window date and no flags set. RateUs
 * reads and writes these values in place; nothing here decides when a prompt appears. The two
 * clear methods reset overlapping but different key sets, described at each.
 */
package com.cymelia.rateus;

import android.content.Context;
import android.content.SharedPreferences;

class Preferences {
    private static final String PREFERENCES_RATE_US = "preferences_rate_us";
    private static final String OPEN_COUNT = "app_open_count";
    private static final String APP_VERSION = "app_version";
    private static final String DATE_RECORDED = "date_recorded";
    private static final String SATURATION_DATE = "saturation_date";
    private static final String SUCCESS_PRINT_COUNT = "print_success_count";
    private static final String DONT_SHOW_AGAIN = "do_not_show_again";
    private static final String USER_RATED = "user_rated";

    private final SharedPreferences mPreferences;

    Preferences(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_RATE_US, Context.MODE_PRIVATE);
        getAppVerPref();
    }

    /**
     * Reads the stored count and writes it back plus one, so an absent key goes 0 to 1; RateUs
     * depends on the value reaching exactly 1 to start a new waiting window.
     */
    void incrementPrintCount() {
        int count = getPrintCount();
        store(SUCCESS_PRINT_COUNT, count + 1);
    }

    int getPrintCount() {
        return loadInt(SUCCESS_PRINT_COUNT);
    }

    void incrementAppOpenCount() {
        int count = getAppOpenCount();
        store(OPEN_COUNT, count + 1);
    }

    private int getAppOpenCount() {
        return loadInt(OPEN_COUNT);
    }

    void saveAppVerPref(int appVer) {
        store(APP_VERSION, appVer);
    }

    /**
     * Returns 0 when no version has been stored, which RateUs treats the same as an upgrade.
     */
    int getAppVerPref() {
        return loadInt(APP_VERSION);
    }

    void saveRecordedDate(long timeInMillis) {
        store(DATE_RECORDED, timeInMillis);
    }

    void saveSaturationDate(long timeInMillis) {
        store(SATURATION_DATE, timeInMillis);
    }

    long getSaturationDate() {
        return loadLong(SATURATION_DATE);
    }

    void saveNotShowAgain(boolean notShowAgain) {
        store(DONT_SHOW_AGAIN, notShowAgain);
    }

    boolean getNotShowAgain() {
        return loadBoolean(DONT_SHOW_AGAIN);
    }

    void saveUserRated(boolean userRated) {
        store(USER_RATED, userRated);
    }

    boolean isUserRated() {
        return loadBoolean(USER_RATED);
    }

    /**
     * Resets both flags, the print count and the recorded date but leaves the open count alone;
     * clearCounts keeps the flags and also zeroes the open count.
     */
    void clearRatingDntAsk() {
        store(USER_RATED, false);
        store(DONT_SHOW_AGAIN, false);
        store(SUCCESS_PRINT_COUNT, 0);
        store(DATE_RECORDED, 0L);
    }

    void clearCounts(){
        store(SUCCESS_PRINT_COUNT, 0);
        store(OPEN_COUNT,0);
        store(DATE_RECORDED, 0L);
    }


    private SharedPreferences.Editor getPreferencesEditor() {
        return mPreferences.edit();
    }

    private SharedPreferences getPreferences() {
        return mPreferences;
    }

    /**
     * Each store call opens its own editor and uses apply(), which updates the in-memory values at
     * once and writes to disk in the background, so a multi-key reset is several separate edits.
     */
    private void store(String key, int value) {
        SharedPreferences.Editor preferenceEditor = getPreferencesEditor();
        preferenceEditor.putInt(key, value);
        preferenceEditor.apply();
    }

    private void store(String key, boolean value) {
        SharedPreferences.Editor preferenceEditor = getPreferencesEditor();
        preferenceEditor.putBoolean(key, value);
        preferenceEditor.apply();
    }

    private void store(String key, long value) {
        SharedPreferences.Editor preferenceEditor = getPreferencesEditor();
        preferenceEditor.putLong(key, value);
        preferenceEditor.apply();
    }

    /**
     * A missing key reads as 0, 0L or false, the state that every counter, date and flag starts
     * in.
     */
    private int loadInt(String key) {
        SharedPreferences pref = getPreferences();
        return pref.getInt(key, 0);
    }

    private long loadLong(String key) {
        SharedPreferences pref = getPreferences();
        return pref.getLong(key, 0L);
    }

    private boolean loadBoolean(String key) {
        SharedPreferences pref = getPreferences();
        return pref.getBoolean(key, false);
    }

}
