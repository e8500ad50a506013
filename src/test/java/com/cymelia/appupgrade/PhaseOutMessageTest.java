/*
 * Serves Remote Config values through Served for each test. Then either SettingsActivity is set
 * up, and its fetch shows the dialog once the main looper idles, or the print service is connected
 * through its binder. Printer access from UpgradeMessageUtil.getPrinterAccess is checked at each
 * step: it is blocked while a message is due, comes back after Later or Upgrade in phase 1, and
 * stays blocked in phase 2. setUp and tearDown dismiss any dialog and clear the served values, so
 * no test sees another's state.
 */
package com.cymelia.appupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.printservice.IPrintService;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintService;
import android.view.View;
import android.view.WindowManager;

import com.cymelia.activities.FindAPrinterActivity;
import com.cymelia.activities.SettingsActivity;
import com.cymelia.printservice.XeroxPrintService;
import com.google.firebase.remoteconfig.RemoteConfigTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;
import com.cymelia.AppServices;
import com.cymelia.ippclient.IPPService;
import com.cymelia.discoverymanager.DiscoveryService;
import com.cymelia.printingmanager.PrintingService;

/**
 * The upgrade message as the app raises it: from a screen after the Remote Config fetch, and from
 * the print service when it connects (a dialog over other apps, or a notification).
 */
@RunWith(RobolectricTestRunner.class)
public class PhaseOutMessageTest {
    /**
     * The application receives the started intents checked here and is the context for the
     * printer-access reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Dismissed before and after each test, so no dialog from another test is still showing.
        UpgradeMessageUtil.dismissUpgradeMessageDialog();
        AppServices.bind(IPPService.class, DiscoveryService.class, PrintingService.class);
    }

    @After
    public void tearDown() {
        UpgradeMessageUtil.dismissUpgradeMessageDialog();
        RemoteConfigTestServer.setServedValues(Collections.emptyMap());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean access() {
        return UpgradeMessageUtil.getPrinterAccess(app);
    }

    private static void connectPrintService() throws Exception {
        // onBind with the print service action returns the platform binder for the service.
        XeroxPrintService service = Robolectric.buildService(XeroxPrintService.class).create().get();
        // setClient is the call the system makes when it connects to a print service; the platform
        // delivers onConnected from it through the main looper, hence the idle that follows.
        IPrintService.Stub.asInterface(service.onBind(new Intent(PrintService.SERVICE_INTERFACE)))
                .setClient(new IPrintServiceClient.Default());
        idle();
    }

    @Test
    public void phase1DialogOffersUpgradeAndCancel() {
        // The served upgrade info here is for phase 1 with version 1 and an app link.
        Served.serve("app_phase", "1", "app_upgrade_info", Served.upgradeInfo(1, 1, "https://127.0.0.1/new-app"));
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Upgrade", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Access stays blocked while the message is showing.
        assertFalse(access());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        // Choosing Later closes the dialog and gives printer access back.
        assertTrue(access());
        screen.pause().resume();
        idle();
        // Resuming with the same version shows no new dialog, so the latest dialog is still the
        // dismissed one.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Serving version 2 makes the next resume show a new dialog and block access again.
        Served.serve("app_phase", "1", "app_upgrade_info", Served.upgradeInfo(1, 2, "https://127.0.0.1/new-app"));
        screen.pause().resume();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(access());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(access());
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        assertEquals("https://127.0.0.1/new-app", upgrade.getDataString());
        // Upgrade starts the served link from the application, with the opening_from_xps extra set
        // to true.
        assertTrue(upgrade.getBooleanExtra("opening_from_xps", false));
    }

    @Test
    public void phase2BlocksAndPrintServiceShowsDialogOverApps() throws Exception {
        // The overlay permission is granted so the print service can show its dialog over other
        // apps.
        ShadowSettings.setCanDrawOverlays(true);
        Served.serve("app_phase", "2", "app_upgrade_info", Served.upgradeInfo(2, 1, ""));
        connectPrintService();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        // In phase 2 the negative button is hidden, leaving the user no way to postpone.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(access());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Unlike phase 1, choosing Upgrade in phase 2 leaves access blocked.
        assertFalse(access());
        // The served link is empty, so the started intent goes to the store page asserted here.
        assertEquals("market://details?id=com.cymelia.experience", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void printServiceNotifiesWhenNoDialogCanShow() throws Exception {
        // The overlay permission is never granted in this test, so the service cannot show a
        // dialog and falls back to a notification.
        Served.serve("app_phase", "1", "app_upgrade_info", Served.upgradeInfo(1, 1, ""));
        connectPrintService();
        assertNull(ShadowDialog.getLatestDialog());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(UpgradeMessageUtil.NOTIFY_ID);
        assertEquals(UpgradeMessageUtil.CHANNEL_UPGRADE, notification.getChannelId());
        assertEquals("Please upgrade", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(FindAPrinterActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(access());
    }
}
