/*
 * Asks for the notification permission on newer Android releases and follows up on the result with
 * system dialogs. getNotificationPermission sends the POST_NOTIFICATIONS request through
 * PermissionUtils with the NOTIFICATION request code, and showNotificationInfo takes the grant
 * results of such a request. A denial shows a dialog that opens the app's notification settings. A
 * grant on API 34 and above leads to a check of the full-screen intent permission, with a dialog
 * that opens its settings page or, if that page is missing, the notification settings.
 */
package com.cymelia.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.cymelia.printservice.R;

public class NotificationPermissionUtils {
    /**
     * True only on API 28 and below; canShowRatingDialogActivity uses the same test.
     */
    public static boolean canShowPhaseOutMessageDialogActivity() {
        return (Build.VERSION.SDK_INT <= 28);
    }
    public static boolean canShowRatingDialogActivity()
    {
        return (Build.VERSION.SDK_INT <= 28);
    }
    private static boolean needNotificationPermission()
    {
        // True on API 29 and above, so showNotificationInfo acts on results only there.
        return !canShowRatingDialogActivity();
    }
    public static void getNotificationPermission(Activity context, String logTag)
    {
        try {
            // S_V2 is API 32, so the request is made only on API 33 and above, where
            // POST_NOTIFICATIONS is a runtime permission.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)
            {
                PermissionUtils.requestPermission(context, Manifest.permission.POST_NOTIFICATIONS, PermissionUtils.NOTIFICATION);
            }
        } catch (Exception e) {
            // Any failure of the request is logged and swallowed, and no permission is asked for.
            Log.e(logTag, "push notification permission: ", e);
        }
    }
    public static void showNotificationInfo(Context context, String logTag, int[] grantResults) {
        // Only the first grant result is read; an empty array, as from a cancelled request, shows
        // nothing.
        if(needNotificationPermission() && grantResults.length > 0)
        {
            int grantResult = grantResults[0];
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                showNotificationInfoAlert(context);
            }
            else if(grantResult == PackageManager.PERMISSION_GRANTED) {
                // canUseFullScreenIntent exists only from API 34, so the full-screen check is
                // skipped on older releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    checkFullScreenNotificationSettings(context, logTag);
                }
            }
        }
    }

    private static void showNotificationInfoAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.SDE_ALLOW_NOTIFICATIONS);
        builder.setMessage(R.string.SDE_APPLICATION_NEEDS_NOTIFICATION);
        builder.setPositiveButton(R.string.SDE_GO_TO_APP, (dialog, which) -> {
            Intent intent = new Intent();
            // The literal action and extra are the string values of
            // Settings.ACTION_APP_NOTIFICATION_SETTINGS and Settings.EXTRA_APP_PACKAGE, scoping
            // the settings page to this app.
            intent.setAction( "android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            context.startActivity(intent);
        });
        builder.setNegativeButton(R.string.SDE_NOT_NOW, (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private static void checkFullScreenNotificationSettings(Context context, String logTag) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The dialog appears only while full-screen intents are not allowed for this app;
        // otherwise nothing is shown.
        if (!notificationManager.canUseFullScreenIntent()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.SDE_ALLOW_FULL_SCREEN);
            builder.setMessage(R.string.SDE_APPLICATION_NEEDS_FULL);
            builder.setPositiveButton(R.string.SDE_GO_TO_APP, (dialog, which) -> {
                openFullScreenNotificationSettings(context, logTag);
            });
            builder.setNegativeButton(R.string.SDE_NOT_NOW,
                    (dialog, which) -> dialog.dismiss());
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    private static void openFullScreenNotificationSettings(Context context, String logTag) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            context.startActivity(intent);
        } catch (ActivityNotFoundException a) {
            Log.e(logTag, "Exception on Full Screen intent permission: " + a.getMessage());
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK lets the fallback start from a Context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
