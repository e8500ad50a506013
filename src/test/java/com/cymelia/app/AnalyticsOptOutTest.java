/*
 * Checks that turning off the analytics toggle on the settings screen stops both event logging
 * through the Analytics singleton and crash-report collection. The singleton field is cleared
 * before and after the test, so Analytics.getInstance builds an instance from this run's
 * application.
 */
package com.cymelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cymelia.activities.SettingsActivity;
import com.cymelia.printservice.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import controls.ToggleSettingsCell;
import com.cymelia.AppServices;
import com.cymelia.ippclient.IPPService;
import com.cymelia.discoverymanager.DiscoveryService;
import com.cymelia.printingmanager.PrintingService;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsOptOutTest {

    // As in a new process: the singleton keeps the preferences of the first test's application.
    @Before
    @After
    public void newProcess() {
        // Sets the private static field by reflection, because the class offers no way to reset
        // it.
        ReflectionHelpers.setStaticField(Analytics.class, "analytics", null);
    }

    @Test
    public void settingsToggleStopsLoggingAndCrashReports() {
        // The services are bound before the screen is set up, as the settings screen needs them
        // during setup.
        AppServices.bind(IPPService.class, DiscoveryService.class, PrintingService.class);
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // Events logged earlier in the process are dropped, so index 0 below is the one logged
        // during the screen's setup.
        firebase.loggedEvents.clear();
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Each logged entry is a pair whose second value is the event's Bundle, which carries the
        // screen name.
        assertEquals("settingsActivity", firebase.loggedEvents.get(0).second.getString(FirebaseAnalytics.Param.SCREEN_NAME));
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());

        ToggleSettingsCell toggle = screen.get().findViewById(R.id.analytics_settings_cell);
        assertTrue(toggle.isChecked());
        // The click goes to the cell's second child, which is what changes the checked state.
        toggle.getChildAt(1).performClick();
        assertFalse(toggle.isChecked());
        firebase.loggedEvents.clear();
        // Events were cleared again first, so resuming after the opt-out must log nothing, and
        // sendEvent must add nothing either.
        screen.pause().resume();
        Analytics.getInstance(screen.get()).sendEvent("Print", new Bundle());
        assertTrue(firebase.loggedEvents.isEmpty());
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
    }
}
