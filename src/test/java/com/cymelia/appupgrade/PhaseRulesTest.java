/*
 * Tests the phase-out rules in UpgradeMessageUtil without any screen. Served.fetch turns served
 * key/value pairs into a PhaseOutInfo, shouldShowUpgradeMessage decides from it and updates the
 * stored printer access, and phase1MessageShown and phase2MessageShown record the version the user
 * has seen. Access is kept from one call to the next within a test, so each assertion depends on
 * the calls made before it.
 */
package com.cymelia.appupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.cymelia.appupgrade.UpgradeMessageUtil.PhaseAction;
import com.cymelia.phaseout.AppUpgradeInfo;
import com.cymelia.phaseout.PhaseOutInfo;
import com.google.firebase.remoteconfig.RemoteConfigTestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The phase-out gate: served app_phase through RemoteConfig into shouldShowUpgradeMessage, the
 * phase and version-seen rules, and the served JSON parsed into PhaseOutInfo/AppUpgradeInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhaseRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void serveNothing() {
        // Clears the served values so the next test starts with nothing served.
        RemoteConfigTestServer.setServedValues(Collections.emptyMap());
    }

    private boolean show(String... served) {
        // With no arguments nothing is served, which gives the no-phase case.
        return UpgradeMessageUtil.shouldShowUpgradeMessage(context, Served.fetch(context, served));
    }

    private boolean access() {
        return UpgradeMessageUtil.getPrinterAccess(context);
    }

    @Test
    public void servedPhaseSetsPrinterAccess() {
        // With nothing served there is no message, and access stays blocked.
        assertFalse(show());
        assertFalse(access());
        // Phase 3 shows no message but opens access; phase 1 then blocks it, phase 3 opens it
        // again, and phase 2 blocks it.
        assertFalse(show("app_phase", "3"));
        assertTrue(access());
        assertTrue(show("app_phase", "1"));
        assertFalse(access());
        assertFalse(show("app_phase", "3"));
        assertTrue(access());
        assertTrue(show("app_phase", "2"));
        assertFalse(access());
    }

    @Test
    public void messageReturnsForNewPhaseOrVersionOnly() {
        assertTrue(show("app_phase", "1", "app_upgrade_info", Served.upgradeInfo(1, 1, "")));
        // The user has cancelled phase 1 version 1, so the same version is not shown again and
        // access comes back.
        UpgradeMessageUtil.phase1MessageShown(context, 1, 1, PhaseAction.PHASE_ACTION_CANCEL);
        assertFalse(show("app_phase", "1", "app_upgrade_info", Served.upgradeInfo(1, 1, "")));
        assertTrue(access());
        // A higher phase 1 version shows the message again and blocks access.
        assertTrue(show("app_phase", "1", "app_upgrade_info", Served.upgradeInfo(1, 2, "")));
        assertFalse(access());

        assertTrue(show("app_phase", "2", "app_upgrade_info", Served.upgradeInfo(2, 1, "")));
        // Recording phase 2 version 1 stops it being shown again, but access stays blocked;
        // version 2 shows it anew.
        UpgradeMessageUtil.phase2MessageShown(context, 2, 1, PhaseAction.PHASE_ACTION_OK);
        assertFalse(show("app_phase", "2", "app_upgrade_info", Served.upgradeInfo(2, 1, "")));
        assertFalse(access());
        assertTrue(show("app_phase", "2", "app_upgrade_info", Served.upgradeInfo(2, 2, "")));
    }

    @Test
    public void servedJsonParsed() {
        // The JSON holds a phase 1 entry with version 4 and a link, and a phase 2 entry with
        // version 5 and no link.
        String json = "{" + Served.phase(1, 4, "https://127.0.0.1/app") + "," + Served.phase(2, 5, "") + "}";
        PhaseOutInfo info = Served.fetch(context, "app_phase", "2", "app_upgrade_info", json);
        assertEquals(2, info.getAppPhase());
        AppUpgradeInfo phase1 = info.getPhase1Info();
        assertEquals(4, phase1.getVersion());
        assertEquals("Neue App", phase1.getTitle("de"));
        // A language with no title gives an empty string, not null.
        assertEquals("", phase1.getTitle("fr"));
        assertEquals("Later", phase1.getActionNegative("en"));
        assertEquals("https://127.0.0.1/app", phase1.getAppUrl());
        assertEquals(5, info.getPhase2Info().getVersion());
        assertNull(info.getPhase2Info().getActionNegative("en"));
        // The phase 2 entry has no negative action, so its getter returns null, while
        // UpgradeMessageUtil.getActionNegative for this phase 2 info gives an empty string.
        assertEquals("", UpgradeMessageUtil.getActionNegative(info, "en"));

        // The print service hands it to DrawOverPhaseOutDialogActivity as a parcelable extra.
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // The read position is moved back to the start; otherwise createFromParcel would read from
        // the end of what was written.
        parcel.setDataPosition(0);
        PhaseOutInfo back = PhaseOutInfo.CREATOR.createFromParcel(parcel);
        assertEquals(2, back.getAppPhase());
        assertEquals("Neue App", back.getPhase1Info().getTitle("de"));
        assertEquals("https://127.0.0.1/app", back.getPhase1Info().getAppUrl());
        // The notification message also survives the round trip, although it was never read before
        // it.
        assertEquals("Please upgrade", back.getPhase2Info().getNotificationMessage("en"));

        // Text that isn't JSON makes fetch return null and leaves the parse error in
        // Served.failure.
        assertNull(Served.fetch(context, "app_phase", "1", "app_upgrade_info", "not json"));
        assertNotNull(Served.failure);
    }
}
