/*
 * Checks the settings screen opened from the launcher menu and the feedback screen opened from its
 * tile. The settings test walks the cells in order: the version label, the analytics toggle that
 * starts on, and the SSL choice written to the default shared preferences. It goes on to clearing
 * the saved printers, the terms dialog, and the privacy link built with the default locale's
 * language. The feedback test checks which page the web view loads and that its loading dialog
 * closes when the page finishes.
 */
package com.cymelia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cymelia.database.SQLDataAdapter;
import com.cymelia.ippclient.IPPService;
import com.cymelia.printservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import controls.ToggleSettingsCell;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        Screens.reset();
    }

    @Test
    public void settingsStoreSslForTheIppCodeClearPrintersAndShowTermsPolicyAndVersion() {
        MainActivity home = Screens.home();
        Screens.menu(home, 0);
        SettingsActivity settings = Screens.next(home, SettingsActivity.class);
        assertEquals("Version 2.6.02.6", ((TextView) settings.findViewById(R.id.app_version)).getText().toString());
        ToggleSettingsCell analytics = settings.findViewById(R.id.analytics_settings_cell);
        assertTrue(analytics.isShown() && analytics.isChecked());

        settings.findViewById(R.id.ssl_settings_cell).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ssl_only_radio).performClick();
        // The default passed here differs from SSL_ONLY, so the assertion passes only if the radio
        // click wrote the setting.
        assertEquals(IPPService.SSL_ONLY, PreferenceManager.getDefaultSharedPreferences(settings)
                .getString(IPPService.SSL, IPPService.SSL_PREFERRED));

        // One printer is saved first so that clearing has something to remove.
        SQLDataAdapter.getInstance(home).getDataSource().SavePrinter("127.0.0.1", "Lobby", "AltaLink C8030", "application/pdf");
        settings.findViewById(R.id.clear_printers_cell).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The removal runs from work posted after the confirm click, hence idle before the table
        // is checked.
        Screens.idle();
        assertTrue(SQLDataAdapter.getInstance(home).getDataSource().GetAllCurrentPrinters().isEmpty());

        settings.findViewById(R.id.terms_cell).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("END-USER LICENCE AGREEMENT"));

        Locale locale = Locale.getDefault();
        // The link is built at click time from the default locale, so the locale is changed just
        // around the click and restored right after for the tests that follow.
        Locale.setDefault(Locale.GERMANY);
        settings.findViewById(R.id.privacy_policy_cell).performClick();
        Locale.setDefault(locale);
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The German locale makes the link ask for the "de" language.
        assertEquals("https://www.privacy.example/policy.html?fileLanguage=de", browser.getDataString());
    }

    @Test
    public void feedbackPageLoadsInTheScreensWebView() {
        MainActivity home = Screens.home();
        home.findViewById(R.id.feedbackFragment).performClick();
        FeedBackActivity feedback = Screens.next(home, FeedBackActivity.class);
        WebView page = feedback.findViewById(R.id.feedbacks);
        assertEquals("https://www.feedback.example/perl-bin/feedback.pl", shadowOf(page).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No page really loads in the test, so the screen's own WebViewClient is told the page
        // finished, which must close the loading dialog.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
