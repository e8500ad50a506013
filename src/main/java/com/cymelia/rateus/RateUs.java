/*
 * Decides when to ask the user for a rating from successful prints and elapsed time, and handles
 * the follow-up actions. documentPrintSuccess runs per print: it resets stored state on an
 * upgrade, counts prints and opens a seven-day window on the first one. checkForRating shows the
 * dialog when at least three prints are counted and the requested flag is false, then sets the
 * flag, or posts a notification leading to overlay settings when no dialog path is allowed. Once
 * both the count and the window are reached, counts are zeroed and the flag cleared, starting a
 * new cycle.
 */
package com.cymelia.rateus;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.cymelia.Utils.NotificationPermissionUtils;
import com.cymelia.activities.DrawOverDialogActivity;
import com.cymelia.app.Analytics;
import com.cymelia.app.AndroidPrintServiceApp;
import com.cymelia.app.AppUtil;
import com.cymelia.printservice.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RateUs {
    /**
     * Length in days of the waiting window, measured from the first print counted in a cycle.
     */
    private static final int NO_OF_DAYS = 7;
    /**
     * Minimum number of successful prints before the dialog can appear or a cycle can reset.
     */
    private static final int PRINT_COUNT = 3;
    private static final String CHANNEL_SETTINGS = "SETTINGS-CHANNEL";
    private static final int NOTIFY_ID = 1337;
    private final Context mContext;
    private final Preferences mPreferences;
    private static final int NO_OF_HOURS = 10;

    private final AndroidPrintServiceApp mApp;

    private static final String MIME_TYPE = "application/octet-stream";
    private static final String SUBJECT = " Xerox Print Service issue ";
    private static final String MAILTO = "mailto:";
    private static final String EMAIL_POPUP_TITLE = "Send email...";
    private static final int TEXT_SIZE = 20;
    private static final int VIEW_PADDING = 60;
    private static final String GOOGLE_PLAY =
            "https://play.google.com/store/apps/details?id=";
    private static final String GOOGLE_MARKET = "market://details?id=";

    /**
     * Kept so the clickable email span can dismiss the contact dialog before starting the mail
     * app.
     */
    private AlertDialog mContactUs;

    public RateUs(Context context, Application application) {
        mPreferences = new Preferences(context);
        mApp = (AndroidPrintServiceApp) application;
        mContext = context;

    }

    public void documentPrintSuccess() {
        // A stored version of 0 also counts as upgraded, so the first call on a fresh install
        // clears flags and counts and records the current version.
        if (isAppUpgraded()) {
            clearRatingAndDntAsk();
            clearRecords();
            getPreferences().saveAppVerPref(getAppVer(mContext));
        }

        // Once don't-ask-again is stored, prints stop being counted and the cycle stays where it
        // is.
        if (!isNotShowChecked()) {
            getPreferences().incrementPrintCount();
            // A count of exactly 1 means counting just began from 0, either fresh or after
            // clearCounts, so the window restarts: a first print on the 3rd at 10:00 sets the
            // window end to the 10th at 10:00.
            if (getPreferences().getPrintCount() == 1) {
                resetSaturationDate(NO_OF_DAYS);
            }

            // Both conditions must hold; with three prints but the window still open nothing is
            // cleared. Clearing the flag re-arms checkPrintCountStatus, which then needs three new
            // prints because the count was zeroed.
            if (getPreferences().getPrintCount() >= PRINT_COUNT && isDurationReached()) {
                getPreferences().clearCounts();
                setRatingRequest(false);
            }
        }
    }

    public void checkForRating() {
        // Either the dialog-activity path or the overlay permission lets the dialog appear; with
        // neither, a notification is posted instead and the print count is not checked.
        if (NotificationPermissionUtils.canShowRatingDialogActivity() || Settings.canDrawOverlays(mContext)) {
            if (!isNotShowChecked()) {
                checkPrintCountStatus();
            }
        } else {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when absent; posting under the same id replaces an
            // earlier notification of this kind.
            if (manager.getNotificationChannel(CHANNEL_SETTINGS) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_SETTINGS, "Settings", NotificationManager.IMPORTANCE_DEFAULT));
            }
            manager.notify(NOTIFY_ID, buildNormal().build());
        }
    }

    private NotificationCompat.Builder buildNormal() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_SETTINGS);
        // Both the tap action and the full-screen intent open the overlay permission screen for
        // this package; auto-cancel removes the notification once tapped.
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(mApp.getString(R.string.SDE_ALLOW_PERMISSION))
                .setContentText(String.format(mApp.getString(R.string.SDE_PCTNEEDS_DRAW_OVER),
                        mApp.getString(R.string.application_name)))
                .setContentIntent(buildPendingIntent())
                .setSmallIcon(R.mipmap.ic_product)
                .setFullScreenIntent(buildPendingIntent(), true);

        return builder;
    }

    private PendingIntent buildPendingIntent() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mContext.getPackageName()));
        // FLAG_IMMUTABLE stops the app that receives the PendingIntent from altering the wrapped
        // intent.
        return PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void checkPrintCountStatus() {
        // The flag is set right after the dialog is launched, whatever the user picks, so the
        // prompt appears at most once per cycle until documentPrintSuccess clears the flag.
        if (isPrintCountReached() && !isRatingRequested()) {
            if (NotificationPermissionUtils.canShowRatingDialogActivity()) {
                Intent intent = new Intent(mContext, DrawOverDialogActivity.class);
                // NEW_TASK is required because mContext need not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                showRatingDialog(mContext);
            }
            setRatingRequest(true);

        }
    }


    public void showRatingDialog(final Context context) {
        RateUsDialog rateUsDialog;
        rateUsDialog = new RateUsDialog(context, new RateUsDialog.RateMeListener() {
            @Override
            public void onCancelFeedBack(boolean doNotShowAgain) {
                // Only a checked box is written; an unchecked box never clears an earlier stored
                // true.
                if (doNotShowAgain) {
                    updateNotShowChecked(doNotShowAgain);
                }
                // A No in the first stage leads on to the email contact dialog.
                showContactUs(context);
            }

            @Override
            public void onLikeApp(boolean doNotShowAgain) {
                // The checkbox value is not stored here; the box is hidden after this stage and
                // its value arrives again with onRateApp or onCancel.
                Bundle values = new Bundle();
                values.putString(Analytics.CATEGORY_RATE_US, Analytics.ACTION_RATE_US_LIKE_APP);

                Analytics.getInstance(mApp).sendEvent(Analytics.CATEGORY_RATE_US, values);

            }

            @Override
            public void onCancel(boolean doNotShowAgain) {
                if (doNotShowAgain) {
                    updateNotShowChecked(doNotShowAgain);
                }
            }

            @Override
            public void onRateApp(boolean doNotShowAgain) {
                if (doNotShowAgain) {
                    updateNotShowChecked(doNotShowAgain);
                }
                openMarket(context);

                Bundle values = new Bundle();
                values.putString(Analytics.CATEGORY_RATE_US, Analytics.ACTION_RATE_US_RATE);

                Analytics.getInstance(mApp).sendEvent(Analytics.CATEGORY_RATE_US, values);
            }

        });
        rateUsDialog.show();
    }

    private Calendar getSaturationDate() {
        Calendar saturationDate = Calendar.getInstance();
        saturationDate.setTimeInMillis(getPreferences().getSaturationDate());
        return saturationDate;
    }

    /**
     * Adding to DAY_OF_MONTH rolls across months and years, e.g. the 28th of January plus 7 gives
     * the 4th of February.
     */
    private void resetSaturationDate(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        getPreferences().saveSaturationDate(c.getTimeInMillis());
    }

    private void clearRatingAndDntAsk() {
        getPreferences().clearRatingDntAsk();
    }

    private boolean isRatingRequested() {
        return getPreferences().isUserRated();
    }

    private void setRatingRequest(boolean flag) {
        mPreferences.saveUserRated(flag);
    }

    private Preferences getPreferences() {
        return mPreferences;
    }

    private void clearRecords() {
        getPreferences().clearCounts();
    }

    private void saveAppVersion() {
        if (isAppUpgraded()) {
            getPreferences().saveAppVerPref(getAppVer(mContext));
        }
    }

    private boolean isPrintCountReached() {
        return getPreferences().getPrintCount() >= PRINT_COUNT;
    }

    private boolean isAppUpgraded() {
        // getAppVer returns 0 when the package lookup fails, and 0 is never greater than a stored
        // version, so that case reports an upgrade only if no version is stored yet.
        return getPreferences().getAppVerPref() == 0 ||
                getAppVer(mContext) > getPreferences().getAppVerPref();
    }

    private boolean isNotShowChecked() {
        return getPreferences().getNotShowAgain();
    }

    private void updateNotShowChecked(boolean value) {
        getPreferences().saveNotShowAgain(value);
    }


    private boolean isDurationReached() {
        Calendar saturationDate = getSaturationDate();
        Calendar today = Calendar.getInstance();

        Log.d("RateUs", "saturationDate : " + getDateString(saturationDate.getTime()));
        Log.d("RateUs", "currentDate    : " + getDateString(today.getTime()));

        // True when the window end is now or already past; an unset date loads as 0, the epoch,
        // and so counts as reached.
        return !saturationDate.after(today);
    }

    /**
     * Used only for the debug log lines; Locale.US keeps the digits and separators fixed whatever
     * the device locale.
     */
    private String getDateString(Date date) {

        // format the date into another format
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(date);
    }


    private void openMarket(Context context) {
        Uri uri;
        String appPackageName = context.getPackageName();
        // The web store link is tried first; if no app handles it, the market: scheme is tried
        // instead.
        try {
            uri = Uri.parse(GOOGLE_PLAY + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (ActivityNotFoundException anfe) {
            uri = Uri.parse(GOOGLE_MARKET + appPackageName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private int getAppVer(Context context) {
        int ver = 0;
        try {
            ver = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;

    }

    public void showContactUs(final Context context) {
        StringBuilder sb;
        String emailId, subject;


        // The apology text embeds the support address, which is found again in the assembled
        // message so that it can be made clickable.
        subject = context.getString(R.string.SDE_WE_SORRY_HEAR, context.getString(R.string.application_name),
                context.getString(R.string.mobile_print_support));
        sb = new StringBuilder(subject);

        sb.append("\n\n");
        sb.append(context.getString(R.string.SDE_THANK_YOU1));
        sb.append("\n");
        sb.append(context.getString(R.string.SDE_PCTTEAM, context.getString(R.string.application_name)));
        emailId = context.getString(R.string.mobile_print_support);


        SpannableString ss = new SpannableString(sb.toString());
        if (emailId != null) {
            // The span covers the first occurrence of the address, e.g. an address starting at
            // offset 40 with 20 characters spans 40 to 60.
            int from = sb.indexOf(emailId);
            int to = from + emailId.length();
            ss.setSpan(getClickableListener(emailId), from, to, 0);
        }

        final TextView message = new TextView(context);
        message.setText(ss, TextView.BufferType.SPANNABLE);
        message.setTextSize(TEXT_SIZE);
        message.setPadding(VIEW_PADDING, VIEW_PADDING, VIEW_PADDING, 0);
        // LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpan.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        mContactUs = builder
                .setTitle(R.string.SDE_CONTACT_US)
                .setView(message)
                .setNegativeButton(android.R.string.no, null)
                .create();
        mContactUs.getWindow().setType(AppUtil.getAlertWindowType());
        // Outside taps do not close it; the negative button or the email link does.
        mContactUs.setCanceledOnTouchOutside(false);
        mContactUs.show();
    }


    private ClickableSpan getClickableListener(final String emailContactUs) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mContactUs != null) {
                    mContactUs.dismiss();
                }
                // Starts the mail app with the constructor's context, not the one passed to
                // showContactUs.
                startEmail(mContext, emailContactUs);
            }
        };
    }

    private void startEmail(final Context context, final String emailContactUs) {
        // SENDTO with a mailto: URI targets email apps; the chooser lets the user pick one, and
        // NEW_TASK allows starting it from a non-activity context.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType(MIME_TYPE);
        Uri data = Uri.parse(MAILTO + emailContactUs);

        emailIntent.setData(data);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
        context.startActivity(Intent.createChooser(emailIntent, EMAIL_POPUP_TITLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
