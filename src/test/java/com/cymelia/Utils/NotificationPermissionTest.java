/*
 * Checks the notification permission flow of SettingsActivity. Opening the screen requests
 * POST_NOTIFICATIONS with PermissionUtils.NOTIFICATION as the request code. A denial then shows a
 * dialog whose positive button opens the system notification settings for this app.
 */
package com.cymelia.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cymelia.activities.SettingsActivity;
import com.cymelia.printservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import com.cymelia.AppServices;
import com.cymelia.ippclient.IPPService;
import com.cymelia.discoverymanager.DiscoveryService;
import com.cymelia.printingmanager.PrintingService;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {

    @Test
    public void requestThenGoToSettingsAfterRefusal() {
        // The screen binds these three services, so their binders are registered before it starts.
        AppServices.bind(IPPService.class, DiscoveryService.class, PrintingService.class);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Robolectric records the request instead of showing a system prompt, so the test reads it
        // back.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(PermissionUtils.NOTIFICATION, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);

        // Drops the activities started so far, so the next started activity read below is the one
        // the dialog launches.
        shadowOf(screen).clearNextStartedActivities();
        // The denial is delivered by hand, as the system would after the user refuses.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.SDE_ALLOW_NOTIFICATIONS), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks the click posted before checking what was started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The package travels in the extra the settings screen reads to open this app's page.
        assertEquals(screen.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
