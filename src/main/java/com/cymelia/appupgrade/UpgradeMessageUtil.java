/*
 * Decides whether the phase-out upgrade message is due, builds its localized text, records the
 * user's answer, and launches the XEA app or its store page. shouldShowUpgradeMessage compares the
 * incoming phase and message version with the last phase and per-phase versions stored in a
 * private preferences file, and also writes a printer-access flag there that getPrinterAccess
 * reads back. showUpgradeMessageDialog runs that check, hands these text getters to the dialog,
 * and reacts to its buttons. Both buttons update the printer flag, clear the print service
 * notification, send an analytics event, and save the phase, version and action so the same
 * message is not due again. The OK button also opens the app.
 */
package com.cymelia.appupgrade;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.IntDef;

import com.cymelia.app.Analytics;
import com.cymelia.phaseout.AppUpgradeInfo;
import com.cymelia.phaseout.PhaseOutInfo;
import com.cymelia.printservice.XeroxPrintService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;

public class UpgradeMessageUtil {
    private static final String TAG = UpgradeMessageUtil.class.getSimpleName();

    private static final String XEA_APP_PACKAGE_NAME = "com.cymelia.experience";

    /**
     * Source-only int constants for the action stored with each recorded message: PHASE_ACTION_OK
     * for the positive button and PHASE_ACTION_CANCEL for the negative one.
     */
    @IntDef({PhaseAction.PHASE_ACTION_OK, PhaseAction.PHASE_ACTION_CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhaseAction {
        int PHASE_ACTION_OK = 1;
        int PHASE_ACTION_CANCEL = 2;
    }

    public static final int NOTIFY_ID = 1338;

    public static final String CHANNEL_UPGRADE = "UPGRADE-CHANNEL";

    /**
     * Keys in the PREFERENCES_UPGRADE_MESSAGE file: the last recorded version for each phase, the
     * last recorded phase, the action taken, and the flag read by getPrinterAccess.
     */
    private static final String PREF_UPGRADE_MSG_PHASE1_VERSION_SHOWN = "pref_upgrade_msg_phase1_version_shown";
    private static final String PREF_UPGRADE_MSG_PHASE2_VERSION_SHOWN = "pref_upgrade_msg_phase2_version_shown";
    private static final String PREF_UPGRADE_MSG_PHASE_SHOWN = "pref_upgrade_msg_phase_shown";
    private static final String PREF_UPGRADE_MSG_PHASE_ACTION = "pref_upgrade_msg_phase_action";
    private static final String PREF_UPGRADE_PRINTER_ACCESS = "pref_upgrade_printer_access";

    /**
     * Boolean extra set to true on every intent that opens the app or its store page.
     */
    private static final String OPENING_FROM_XPS = "opening_from_xps";

    private static final String PREFERENCES_UPGRADE_MESSAGE = "preferences_upgrade_message";

    /**
     * Maps the default locale's language to one of seven supported codes, falling back to en. For
     * example, a device in ja gets en and one in fr gets fr. The region is ignored, so pt_BR and
     * pt_PT both give pt.
     */
    public static String getCurrentLanguageCode() {
        String xpsLanguageCode = Locale.getDefault().getLanguage();
        String currentLC = "en";
        if ("de".equalsIgnoreCase(xpsLanguageCode)) {
            currentLC = "de";
        } else if ("es".equalsIgnoreCase(xpsLanguageCode)) {
            currentLC = "es";
        } else if ("fr".equalsIgnoreCase(xpsLanguageCode)) {
            currentLC = "fr";
        } else if ("it".equalsIgnoreCase(xpsLanguageCode)) {
            currentLC = "it";
        } else if ("ru".equalsIgnoreCase(xpsLanguageCode)) {
            currentLC = "ru";
        } else if ("pt".equalsIgnoreCase(xpsLanguageCode)) {
            currentLC = "pt";
        }
        return currentLC;
    }

    /**
     * Treats null, empty and the literal text null in any case as missing, so a label that arrives
     * as the string "null" hides its button just like an absent one.
     */
    public static boolean isItemEmpty(String item) {
        return
                ((null == item) ||
                        (item.isEmpty()) ||
                        (item.equalsIgnoreCase("null")));
    }

    /**
     * Returns true when the stored phase is 0 (nothing recorded yet) or differs from the current
     * phase, or when the current phase's message version is newer than the recorded one. Example:
     * stored phase 1 with version 2, and incoming phase 1 with version 3, gives true; incoming
     * version 2 gives false. Phase 3, and any phase other than 1, 2 or 3, gives false. The
     * printer-access flag is written as a side effect of each check for phases 1 to 3.
     */
    public static boolean shouldShowUpgradeMessage(Context context, PhaseOutInfo phaseOutInfo) {
        int phaseOutPhaseShownBefore = getPhaseOutPhaseShown(context);

        Log.i(TAG, "Phase: " + phaseOutPhaseShownBefore + "/" + phaseOutInfo.getAppPhase());

        int versionShownPhase1 = getPhase1VersionShown(context);
        if (phaseOutInfo.getPhase1Info() != null) {
            Log.i(TAG, "Phase 1 Message Version: " + versionShownPhase1 + "/" + phaseOutInfo.getPhase1Info().getVersion());
        }
        int versionShownPhase2 = getPhase2VersionShown(context);
        if (phaseOutInfo.getPhase2Info() != null) {
            Log.i(TAG, "Phase 2 Message Version: " + versionShownPhase2 + "/"+ phaseOutInfo.getPhase2Info().getVersion());
        }
        // Phase 3 never shows a message but turns printer access on.
        if (phaseOutInfo.getAppPhase() == 3) {
            updatePrinterAccess(context, true);

            return false;
        } else if (phaseOutInfo.getAppPhase() == 2) {
            AppUpgradeInfo appUpgradeInfo2 = phaseOutInfo.getPhase2Info();
            if ((phaseOutPhaseShownBefore == 0)
                    || (phaseOutPhaseShownBefore != phaseOutInfo.getAppPhase())) {
                updatePrinterAccess(context, false);

                return true;
            } else if ((appUpgradeInfo2 != null) && (appUpgradeInfo2.getVersion() > versionShownPhase2)) {
                updatePrinterAccess(context, false);

                return true;
            } else {
                updatePrinterAccess(context, false);
            }
        } else if (phaseOutInfo.getAppPhase() == 1) {
            AppUpgradeInfo appUpgradeInfo1 = phaseOutInfo.getPhase1Info();
            if ((phaseOutPhaseShownBefore == 0)
                    ||
                    (phaseOutPhaseShownBefore != phaseOutInfo.getAppPhase())) {
                updatePrinterAccess(context, false);

                return true;
            } else if ((appUpgradeInfo1 != null) && (appUpgradeInfo1.getVersion() > versionShownPhase1)) {
                updatePrinterAccess(context, false);

                return true;
            } else {
                updatePrinterAccess(context, true);
            }
        }
        return false;
    }

    /**
     * Each getter reads the private preferences file, where 0 means nothing has been recorded yet.
     */
    private static int getPhase1VersionShown(Context context) {
        SharedPreferences pref =
                context.getSharedPreferences(PREFERENCES_UPGRADE_MESSAGE, Context.MODE_PRIVATE);
        return pref.getInt(PREF_UPGRADE_MSG_PHASE1_VERSION_SHOWN, 0);
    }

    private static int getPhase2VersionShown(Context context) {
        SharedPreferences pref =
                context.getSharedPreferences(PREFERENCES_UPGRADE_MESSAGE, Context.MODE_PRIVATE);
        return pref.getInt(PREF_UPGRADE_MSG_PHASE2_VERSION_SHOWN, 0);
    }

    private static int getPhaseOutPhaseShown(Context context) {
        SharedPreferences pref =
                context.getSharedPreferences(PREFERENCES_UPGRADE_MESSAGE, Context.MODE_PRIVATE);
        return pref.getInt(PREF_UPGRADE_MSG_PHASE_SHOWN, 0);
    }

    /**
     * Records that this version of the phase-1 message was answered, together with the phase and
     * the action, so shouldShowUpgradeMessage returns false until the phase or the version
     * changes. apply writes to disk asynchronously, but the next read in this process already sees
     * the new values.
     */
    public static void phase1MessageShown(
            Context context,
            int appPhase,
            int versionShown,
            @PhaseAction int  actionCode) {
        SharedPreferences pref =
                context.getSharedPreferences(PREFERENCES_UPGRADE_MESSAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(PREF_UPGRADE_MSG_PHASE1_VERSION_SHOWN, versionShown);
        prefEditor.putInt(PREF_UPGRADE_MSG_PHASE_SHOWN, appPhase);
        prefEditor.putInt(PREF_UPGRADE_MSG_PHASE_ACTION, actionCode);
        prefEditor.apply();
    }

    /**
     * Same as phase1MessageShown but for the phase-2 version key. The phase and action keys are
     * shared, so they hold whichever message was answered last.
     */
    public static void phase2MessageShown(
            Context context,
            int appPhase,
            int versionShown,
            @PhaseAction int actionCode) {
        SharedPreferences pref =
                context.getSharedPreferences(PREFERENCES_UPGRADE_MESSAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(PREF_UPGRADE_MSG_PHASE2_VERSION_SHOWN, versionShown);
        prefEditor.putInt(PREF_UPGRADE_MSG_PHASE_SHOWN, appPhase);
        prefEditor.putInt(PREF_UPGRADE_MSG_PHASE_ACTION, actionCode);
        prefEditor.apply();
    }

    /**
     * Defaults to false when shouldShowUpgradeMessage has never stored a value.
     */
    public static boolean getPrinterAccess(Context context) {
        SharedPreferences pref =
                context.getSharedPreferences(PREFERENCES_UPGRADE_MESSAGE, Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_UPGRADE_PRINTER_ACCESS, false);
    }

    public static void updatePrinterAccess(Context context, boolean value) {
        SharedPreferences pref =
                context.getSharedPreferences(PREFERENCES_UPGRADE_MESSAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putBoolean(PREF_UPGRADE_PRINTER_ACCESS, value);
        prefEditor.apply();
    }

    /**
     * Runs the check first, which also updates the printer flag. Passing FALSE for useAlertWindow
     * keeps the dialog's default window type.
     */
    public static void showUpgradeMessageDialog(Context context, PhaseOutInfo phaseOutInfo) {
        if (shouldShowUpgradeMessage(context, phaseOutInfo)) {
            // Turns analytics on, including setting its preference to true, before the dialog
            // appears and before any accept or reject event is sent.
            updateAnalytics(context);

            // Checked once and captured by both callbacks, so the message text and the analytics
            // event use the same value.
            boolean isXeaInstalled = isXeaInstalled(context);
            UpgradeMessageDialog.getInstance().show(
                    context,
                    isXeaInstalled,
                    phaseOutInfo,
                    new UpgradeMessageDialog.PhaseOutMessageListener() {
                        @Override
                        public void onCancelAction(AlertDialog dialog) {
                            // Allow Print
                            UpgradeMessageUtil.updatePrinterAccess(context, true);
                            // Remove the notification
                            XeroxPrintService.dismissActiveNotification(context);
                            UpgradeMessageUtil.onPhaseOutRejected(
                                    context, isXeaInstalled, phaseOutInfo, dialog);
                        }

                        @Override
                        public void onOkAction(AlertDialog dialog) {
                            // Block/Allow Print
                            UpgradeMessageUtil.updatePrinterAccess(
                                    context,
                                    (phaseOutInfo.getAppPhase() == 1));
                            // Remove the notification
                            XeroxPrintService.dismissActiveNotification(context);
                            UpgradeMessageUtil.onPhaseOutAccepted(
                                    context, isXeaInstalled, phaseOutInfo, dialog);
                        }
                    },
                    Boolean.FALSE);
        } else {
            Log.e(TAG, "Should not show Phase Out Message to the user!");
        }
    }

    public static void dismissUpgradeMessageDialog() {
        UpgradeMessageDialog.getInstance().dismiss();
    }

    /**
     * Whatever the stored analytics preference holds (true when absent), it ends up true and
     * Analytics is enabled; the else branch only adds the write.
     */
    public static void updateAnalytics(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean analyticsAvailable = prefs.getBoolean("analytics", true);
        if (analyticsAvailable) {
            enableAnalytics(context);
        } else {
            prefs.edit().putBoolean("analytics", true).apply();
            enableAnalytics(context);
        }
    }

    private static void enableAnalytics(Context context) {
        Analytics analytics = Analytics.getInstance(context);
        analytics.enableAnalytics(true);
    }

    /**
     * Version of the current phase's message, or 0 when the phase is neither 1 nor 2 or its info
     * is missing. Within this class it is used only as the analytics Version value.
     */
    private static int getVersion(PhaseOutInfo phaseOutInfo) {
        int version = 0;
        if ((phaseOutInfo.getAppPhase() == 1) &&
                (phaseOutInfo.getPhase1Info() != null)) {
            version = phaseOutInfo.getPhase1Info().getVersion();
        } else if ((phaseOutInfo.getAppPhase() == 2) &&
                (phaseOutInfo.getPhase2Info() != null)) {
            version = phaseOutInfo.getPhase2Info().getVersion();
        }

        return version;
    }

    /**
     * Returns an empty string when no phase info matches, and the dialog then sets no title.
     */
    public static String getTitle(PhaseOutInfo phaseOutInfo, String lc) {
        String title = "";
        if ((phaseOutInfo.getAppPhase() == 1) &&
                (phaseOutInfo.getPhase1Info() != null)) {
            title = phaseOutInfo.getPhase1Info().getTitle(lc);
        } else if ((phaseOutInfo.getAppPhase() == 2) &&
                (phaseOutInfo.getPhase2Info() != null)) {
            title = phaseOutInfo.getPhase2Info().getTitle(lc);
        }

        return title;
    }

    /**
     * When the XEA app is installed, the XEA-specific text is preferred, falling back to the
     * generic text if isItemEmpty rejects it. Example: phase 2, app installed, XEA text "null"
     * gives the generic phase-2 message. Returns an empty string when the phase is not 1 or 2 or
     * its info is absent.
     */
    public static String getMessage(boolean isXeaAppAvailable, PhaseOutInfo phaseOutInfo, String lc) {
        String message = "";
        if ((phaseOutInfo.getAppPhase() == 1) &&
                (phaseOutInfo.getPhase1Info() != null)) {
            if (isXeaAppAvailable) {
                message = phaseOutInfo.getPhase1Info().getMessageXeaAvailable(lc);
                if (isItemEmpty(message)) {
                    message = phaseOutInfo.getPhase1Info().getMessage(lc);
                }
            } else {
                message = phaseOutInfo.getPhase1Info().getMessage(lc);
            }
        } else if ((phaseOutInfo.getAppPhase() == 2) &&
                (phaseOutInfo.getPhase2Info() != null)) {
            if (isXeaAppAvailable) {
                message = phaseOutInfo.getPhase2Info().getMessageXeaAvailable(lc);
                if (isItemEmpty(message)) {
                    message = phaseOutInfo.getPhase2Info().getMessage(lc);
                }
            } else {
                message = phaseOutInfo.getPhase2Info().getMessage(lc);
            }
        }

        return message;
    }

    /**
     * Uses the same fallback as getMessage, but for the positive label. An empty result means the
     * dialog shows no OK button.
     */
    public static String getActionPositive(
            boolean isXeaAppAvailable,
            PhaseOutInfo phaseOutInfo,
            String lc) {
        String actionOk = "";
        if ((phaseOutInfo.getAppPhase() == 1) &&
                (phaseOutInfo.getPhase1Info() != null)) {
            if (isXeaAppAvailable) {
                actionOk = phaseOutInfo.getPhase1Info().getActionPositiveXeaAvailable(lc);
                if (isItemEmpty(actionOk)) {
                    actionOk = phaseOutInfo.getPhase1Info().getActionPositive(lc);
                }
            } else {
                actionOk = phaseOutInfo.getPhase1Info().getActionPositive(lc);
            }
        } else if ((phaseOutInfo.getAppPhase() == 2) &&
                (phaseOutInfo.getPhase2Info() != null)) {
            if (isXeaAppAvailable) {
                actionOk = phaseOutInfo.getPhase2Info().getActionPositiveXeaAvailable(lc);
                if (isItemEmpty(actionOk)) {
                    actionOk = phaseOutInfo.getPhase2Info().getActionPositive(lc);
                }
            } else {
                actionOk = phaseOutInfo.getPhase2Info().getActionPositive(lc);
            }
        }

        return actionOk;
    }

    /**
     * Only phase 1 has a negative label; every other phase gets an empty string and therefore no
     * cancel button.
     */
    public static String getActionNegative(PhaseOutInfo phaseOutInfo, String lc) {
        String actionCancel = "";
        if ((phaseOutInfo.getAppPhase() == 1) &&
                (phaseOutInfo.getPhase1Info() != null)) {
            actionCancel = phaseOutInfo.getPhase1Info().getActionNegative(lc);
        }

        return actionCancel;
    }

    /**
     * Sends the reject event, records the current version with the cancel action, then closes the
     * dialog. Nothing is recorded when the current phase's info is missing.
     */
    public static void onPhaseOutRejected(
            Context context,
            boolean isXeaAppAvailable,
            PhaseOutInfo phaseOutInfo,
            AlertDialog alertDialog) {
        analyticsStayWithXps(
                context,
                isXeaAppAvailable,
                phaseOutInfo.getAppPhase(),
                getVersion(phaseOutInfo));
        if ((phaseOutInfo.getAppPhase() == 1) &&
                (phaseOutInfo.getPhase1Info() != null)) {
            phase1MessageShown(
                    context,
                    phaseOutInfo.getAppPhase(),
                    phaseOutInfo.getPhase1Info().getVersion(),
                    PhaseAction.PHASE_ACTION_CANCEL);
        } else if ((phaseOutInfo.getAppPhase() == 2) &&
                (phaseOutInfo.getPhase2Info() != null)) {
            phase2MessageShown(
                    context,
                    phaseOutInfo.getAppPhase(),
                    phaseOutInfo.getPhase2Info().getVersion(),
                    PhaseAction.PHASE_ACTION_CANCEL);
        }

        alertDialog.dismiss();
    }

    /**
     * Records the answer the same way as onPhaseOutRejected but with the OK action. After closing
     * the dialog, it opens the current phase's app URL.
     */
    public static void onPhaseOutAccepted(
            Context context,
            boolean isXeaAppAvailable,
            PhaseOutInfo phaseOutInfo,
            AlertDialog alertDialog) {
        analyticsUpgradeToXea(
                context,
                isXeaAppAvailable,
                phaseOutInfo.getAppPhase(),
                getVersion(phaseOutInfo));
        if ((phaseOutInfo.getAppPhase() == 1) &&
                (phaseOutInfo.getPhase1Info() != null)) {
            phase1MessageShown(
                    context,
                    phaseOutInfo.getAppPhase(),
                    phaseOutInfo.getPhase1Info().getVersion(),
                    PhaseAction.PHASE_ACTION_OK);
        } else if ((phaseOutInfo.getAppPhase() == 2) &&
                (phaseOutInfo.getPhase2Info() != null)) {
            phase2MessageShown(
                    context,
                    phaseOutInfo.getAppPhase(),
                    phaseOutInfo.getPhase2Info().getVersion(),
                    PhaseAction.PHASE_ACTION_OK);
        }

        alertDialog.dismiss();

        if ((phaseOutInfo.getAppPhase() == 1) &&
                (phaseOutInfo.getPhase1Info() != null)) {
            // The application context is passed, and openXEA adds FLAG_ACTIVITY_NEW_TASK, which
            // Android requires when starting an activity from a non-activity context.
            openXEA(context.getApplicationContext(), phaseOutInfo.getPhase1Info().getAppUrl());
        } else if ((phaseOutInfo.getAppPhase() == 2) &&
                (phaseOutInfo.getPhase2Info() != null)) {
            openXEA(context.getApplicationContext(), phaseOutInfo.getPhase2Info().getAppUrl());
        }
    }

    /**
     * Both analytics helpers send the same three parameters; only the event name differs.
     */
    private static void analyticsUpgradeToXea(
            Context context,
            boolean isXeaAppAvailable,
            int phase,
            int version) {
        Bundle params = new Bundle();
        params.putBoolean("XEA Availability", isXeaAppAvailable);
        params.putInt("Phase", phase);
        params.putInt("Version", version);

        Analytics analytics = Analytics.getInstance(context);
        analytics.sendEvent("PhaseOutAccepted", params);
    }

    private static void analyticsStayWithXps(
            Context context,
            boolean isXeaAppAvailable,
            int phase,
            int version) {
        Bundle params = new Bundle();
        params.putBoolean("XEA Availability", isXeaAppAvailable);
        params.putInt("Phase", phase);
        params.putInt("Version", version);

        Analytics analytics = Analytics.getInstance(context);
        analytics.sendEvent("PhaseOutRejected", params);
    }

    // Open XEA
    private static void openXEA(Context context, String appUrl) {
        // Falls back to the store page when the URL is missing, or when starting the view intent
        // throws for any reason, such as no app handling the URL.
        if (isItemEmpty(appUrl)) {
            Log.i(TAG, "App URL is NULL/EMPTY");
            openXeaViaAppPackage(context);
        } else {
            try {
                Log.i(TAG, "Opening XEA");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putBoolean(OPENING_FROM_XPS, true);
                context.startActivity(intent.putExtras(bundle));
            } catch (Exception e) {
                openXeaViaAppPackage(context);
            }
        }
    }

    // Open XEA
    private static void openXeaViaAppPackage(Context context) {
        // Tries the market: URI first and, if no activity can handle it, opens the web details
        // page for the same package.
        Intent intent;
        try {
            Log.i(TAG, "Opening XEA in Google Playstore");
            intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + XEA_APP_PACKAGE_NAME));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putBoolean(OPENING_FROM_XPS, true);
            context.startActivity(intent.putExtras(bundle));
        } catch (ActivityNotFoundException e) {
            // Use a website link
            Log.i(TAG, "Opening XEA in Google Playstore via webpage");
            intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + XEA_APP_PACKAGE_NAME));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putBoolean(OPENING_FROM_XPS, true);
            context.startActivity(intent.putExtras(bundle));
        }
    }

    /**
     * Asks the package manager for activities in the XEA package that match an intent with no
     * action. Any result counts as installed, and an exception is logged and read as not
     * installed.
     */
    public static boolean isXeaInstalled(Context context) {
        try {
            Intent intent = new Intent();
            intent.setPackage(XEA_APP_PACKAGE_NAME);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            return !activities.isEmpty();
        } catch (Exception e) {
            Log.e(TAG, "Unable to identify XEA availability - " + e.getMessage());
        }
        return false;
    }
}
