/*
 * Drives RateUs through one long scenario on a Robolectric-built XeroxPrintService. Without the
 * overlay permission, a check only posts a notification. After that, counted prints and a stored
 * saturation date decide when checkForRating shows the prompt. ShadowDialog.getLatestDialog stands
 * for what the user sees, so assertNull and assertSame on it prove that no new dialog was made.
 * The test reaches into the same preferences file RateUs keeps to move its waiting period into the
 * past.
 */
package com.cymelia.rateus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cymelia.printservice.R;
import com.cymelia.printservice.XeroxPrintService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The rate-us prompt as the print service drives RateUs: documentPrintSuccess on each finished
 * job, checkForRating on each queued one.
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    /**
     * Built and created through Robolectric so the service has an Application, preferences and
     * system services. RateUs gets both the service and that Application.
     */
    private final XeroxPrintService service = Robolectric.buildService(XeroxPrintService.class).create().get();
    private final RateUs rateUs = new RateUs(service, service.getApplication());

    /**
     * Reports the given number of finished prints, then one queued job. It returns the latest
     * dialog made so far, which is null before any dialog, or an older dialog when this check
     * showed none.
     */
    private AlertDialog printsThenCheck(int prints) {
        for (int i = 0; i < prints; i++) {
            rateUs.documentPrintSuccess();
        }
        rateUs.checkForRating();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Puts the stored saturation date one second in the past, so the wait counts as over without
     * the test sleeping. apply changes the in-memory preferences at once, which the same named
     * instance returns to RateUs.
     */
    private void daysPass() {
        service.getSharedPreferences("preferences_rate_us", Context.MODE_PRIVATE).edit()
                .putLong("saturation_date", System.currentTimeMillis() - 1000).apply();
    }

    @Test
    public void promptAfterPrintsAndDays() {
        // Without the overlay permission the service can show no prompt: it asks for it instead.
        rateUs.checkForRating();
        // The overlay request is found as the notification posted under id 1337. Its content
        // intent must open the overlay permission settings.
        Notification notification = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1337);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(notification.contentIntent).getSavedIntent().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Two prints are not enough, so no dialog exists yet. One more print, three in all, with
        // the next check shows the prompt.
        assertNull(printsThenCheck(2));
        AlertDialog prompt = printsThenCheck(1);
        assertTrue(prompt.isShowing());
        // Declining opens the contact-us dialog. The first clickable span in its message starts an
        // activity whose EXTRA_INTENT is a mailto to the support address.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AlertDialog contactUs = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) shadowOf(contactUs).getView();
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        Intent email = shadowOf(service.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + service.getString(R.string.mobile_print_support), email.getDataString());
        // In the same round, three more prints bring no new prompt, so the latest dialog is still
        // the contact-us one.
        assertSame(contactUs, printsThenCheck(3));

        // Once the days have passed, the next print ends the round; three more bring the prompt.
        daysPass();
        assertSame(contactUs, printsThenCheck(1));
        assertSame(contactUs, printsThenCheck(2));
        // The first print after daysPass ended the round. These two, then one, make the three that
        // bring a new prompt.
        prompt = printsThenCheck(1);
        prompt.findViewById(R.id.alert_checkbox).performClick();
        // The box is ticked before rating. Clicked twice, the positive button still leaves the
        // dialog closed, and the activity started shows this package's store page.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=" + service.getPackageName(),
                shadowOf(service.getApplication()).getNextStartedActivity().getDataString());

        // "Don't ask again" is kept through later rounds.
        daysPass();
        // Four prints after days pass again would otherwise prompt. The latest dialog is still the
        // rated prompt, so none was made.
        assertSame(prompt, printsThenCheck(4));
    }
}
