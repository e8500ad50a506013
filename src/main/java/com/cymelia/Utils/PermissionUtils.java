/*
 * Wraps AndroidX runtime-permission calls: checking whether a permission is granted, requesting
 * one under a caller-chosen request code, and building a dialog that opens the app's system
 * details page. When the system reports that a rationale should be shown, requestPermission first
 * resets a per-permission boolean to false in the permission_prefs store. Camera and
 * post-notification permissions are the only ones with such a preference key. The request codes
 * come back with the permission result so the caller can tell the requests apart.
 */
package com.cymelia.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cymelia.printservice.R;

public class PermissionUtils {
    /**
     * Request codes passed to requestPermissions; results are matched to requests by these values.
     */
    public static final int CAMERA = 0;
    public static final int NOTIFICATION = 112;
    public static boolean doesNotHavePermission(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED);
    }
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // A true rationale answer means the user denied the permission before without blocking
        // further prompts, which is when the stored flag is reset.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            String permissionNSA = PermissionUtils.getPermissionNSA(permission, activity);
            if(permissionNSA != null) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.permission_prefs), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(permissionNSA, false);
                editor.apply();
            }

            // Both branches make the same request; they differ only in the preference write above.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        else
        {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    private static String getPermissionNSA(String permission, Activity activity) {
        if(permission.equals(Manifest.permission.CAMERA))
        {
            return activity.getString(R.string.camera_nsa);
        }
        if(permission.equals(Manifest.permission.POST_NOTIFICATIONS))
        {
            return activity.getString(R.string.notification_nsa);
        }
        // Any other permission gets no key, so no preference is written for it.
        return null;
    }

    public static boolean userCheckedNeverShowAgain(Activity activity, String permission)
    {
        // Also returns true before the permission has ever been requested or once it is granted,
        // since the rationale check is false in those cases too.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * The dialog is built but not shown; the caller must call show() on the returned AlertDialog.
     */
    public static AlertDialog showPermissionDialogBox(Context context, String permission, String alertMessage)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.SDE_ALLOW_PERMISSION);
        builder.setMessage( alertMessage );
        builder.setPositiveButton(R.string.SDE_GO_TO_APP, (dialog, which) -> {
            Intent intent = new Intent();
            // The literal action is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and
            // the package: URI opens this app's own details page.
            intent.setAction( "android.settings.APPLICATION_DETAILS_SETTINGS" );
            intent.addCategory( "android.intent.category.DEFAULT" );
            intent.setData( Uri.parse( "package:" + context.getPackageName() ) );
            context.startActivity( intent );
        });
        builder.setNegativeButton(R.string.SDE_NOT_NOW, (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog alertDialog = builder.create();

        return alertDialog;
    }

}
