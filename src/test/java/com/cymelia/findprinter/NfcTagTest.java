package com.cymelia.findprinter;

import static com.cymelia.findprinter.FindPrinterRig.dialogShows;
import static com.cymelia.findprinter.FindPrinterRig.handover;
import static com.cymelia.findprinter.FindPrinterRig.noAddress;
import static com.cymelia.findprinter.FindPrinterRig.techDiscovered;
import static com.cymelia.findprinter.FindPrinterRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;

import com.cymelia.activities.FindAPrinterActivity;
import com.cymelia.activities.FindAPrinterBlank;
import com.cymelia.activities.FindAPrinterBlankWithLibrary;
import com.cymelia.activities.NFCReadActivity;
import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.nfclibrary.nfcadapter.XRXNFCHelper;
import com.cymelia.printservice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NfcTagTest {
    private FindPrinterRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new FindPrinterRig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** Runs the NFCReadActivity the screen started for the tag and hands its result back. */
    private static Intent readTag(Activity screen) {
        // Takes the oldest intent started for result; if the screen started none, read is null and
        // the next line throws.
        ShadowActivity.IntentForResult read = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NFCReadActivity.class.getName(), read.intent.getComponent().getClassName());
        // Only onCreate runs, so whatever result the reader sets there is what the screen
        // receives.
        NFCReadActivity reader = Robolectric.buildActivity(NFCReadActivity.class, read.intent).create().get();
        shadowOf(screen).receiveResult(read.intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        return shadowOf(reader).getResultIntent();
    }

    /** How many ways to find a printer the screen's list shows. */
    private static int rows(Activity screen) {
        // Relies on the fragment in R.id.findAPrinter being a ListViewFragment whose adapter is
        // already set.
        return ((ListViewFragment) screen.getFragmentManager().findFragmentById(R.id.findAPrinter)).getListAdapter().getCount();
    }

    @Test
    public void tagHeldToOpenFindAPrinterFindsPrinter() throws Exception {
        ActivityController<FindAPrinterActivity> find = Robolectric.buildActivity(FindAPrinterActivity.class).setup();
        // This first tag goes through the adapter rather than through an intent to the screen.
        shadowOf(NfcAdapter.getDefaultAdapter(rig.app)).dispatchTagDiscovered(FindPrinterRig.tag(handover()));
        waitFor(() -> dialogShows(find.get(), R.string.discovery_success));

        // The second tag holds only a text record, so the failure toast is expected here instead
        // of a dialog.
        find.newIntent(techDiscovered(new Intent(rig.app, FindAPrinterActivity.class), noAddress()));
        readTag(find.get());
        assertEquals(find.get().getString(R.string.nfc_tap_failure), FindPrinterRig.latestToast());
    }

    @Test
    public void nfcReadActivityTakesTheMessageWithAnAddress() throws Exception {
        ActivityController<FindAPrinterActivity> find = Robolectric.buildActivity(FindAPrinterActivity.class).setup();
        // The tag caches the text message first, and the test expects the reader to take the
        // address from the second of the intent's messages.
        find.newIntent(techDiscovered(new Intent(rig.app, FindAPrinterActivity.class), noAddress(), handover()));
        assertEquals("127.0.0.1", readTag(find.get()).getStringExtra("PrinterName"));
        waitFor(() -> dialogShows(find.get(), R.string.discovery_success));
    }

    @Test
    public void tagLaunchesFindAPrinterBlankWhichFindsPrinter() throws Exception {
        Intent tag = techDiscovered(new Intent().setPackage(rig.app.getPackageName()), handover());
        // Resolves the intent against the app's own manifest filters only, and the first match
        // must be FindAPrinterBlank.
        List<ResolveInfo> targets = rig.app.getPackageManager().queryIntentActivities(tag, 0);
        assertEquals(FindAPrinterBlank.class.getName(), targets.get(0).activityInfo.name);
        ActivityController<FindAPrinterBlank> blank = Robolectric.buildActivity(FindAPrinterBlank.class,
                tag.setClassName(rig.app, targets.get(0).activityInfo.name)).setup();
        synchronized (rig.printer) { // the user leaves the screen before the printer answers
            readTag(blank.get());
            // Pause and stop both happen while the monitor is held; the wait below runs only after
            // it is released.
            blank.pause().stop();
        }
        waitFor(blank.get()::isFinishing);
        blank.destroy(); // as the platform does with a finished screen
        // The toast is checked after destroy, so it must have been shown even though the screen
        // had already finished.
        assertTrue(FindPrinterRig.latestToast().startsWith("IP Address : 127.0.0.1"));
        assertTrue(FindPrinterRig.latestToast().endsWith("Model Name : " + FindPrinterRig.VENDOR));

        // a tag whose address has no printer: the lookup's miss is told and the screen closes
        FindAPrinterBlank miss = Robolectric.buildActivity(FindAPrinterBlank.class,
                techDiscovered(new Intent(rig.app, FindAPrinterBlank.class), handover(new byte[] {127, 0, 0, 9}))).setup().get();
        readTag(miss);
        waitFor(miss::isFinishing);
        assertEquals(rig.app.getString(com.cymelia.ippclient.R.string.discovery_failure), FindPrinterRig.latestToast());

        // in front, it lists the ways to find a printer and reads a plain-text tag held to it
        ActivityController<FindAPrinterBlank> front = Robolectric.buildActivity(FindAPrinterBlank.class).setup();
        // Four rows is also what the library screen is expected to show in the next test.
        assertEquals(4, rows(front.get()));
        // The action is switched to NDEF_DISCOVERED and the message has no address, yet the screen
        // must be finishing right after the read.
        front.newIntent(techDiscovered(new Intent(rig.app, FindAPrinterBlank.class), noAddress()).setAction(NfcAdapter.ACTION_NDEF_DISCOVERED));
        readTag(front.get());
        assertTrue(front.get().isFinishing());
    }

    @Test
    public void nfcHelperFindsPrinterForFindAPrinterBlankWithLibrary() throws Exception {
        ActivityController<FindAPrinterBlankWithLibrary> library = Robolectric.buildActivity(FindAPrinterBlankWithLibrary.class,
                techDiscovered(new Intent(rig.app, FindAPrinterBlankWithLibrary.class), handover())).setup();
        FindAPrinterBlankWithLibrary screen = library.get();
        waitFor(() -> dialogShows(screen, R.string.discovery_success));
        assertEquals(4, rows(screen));
        // The adapter's enabled activity must be this screen, so tags held while it is in front
        // come to it.
        assertSame(screen, shadowOf(NfcAdapter.getDefaultAdapter(rig.app)).getEnabledActivity());
        XRXNFCHelper helper = new XRXNFCHelper(screen);
        // XRXNFCSetup runs before XRXNFCfindDevice, which reads the device from the screen's
        // launch intent.
        helper.XRXNFCSetup();
        assertEquals(FindPrinterRig.VENDOR, helper.XRXNFCfindDevice(screen.getIntent()).getVendorName());

        // a tag held to the screen in front is read by NFCReadActivity
        library.newIntent(techDiscovered(new Intent(rig.app, FindAPrinterBlankWithLibrary.class), handover()));
        synchronized (rig.printer) { // the user leaves the screen before the printer answers
            assertEquals("127.0.0.1", readTag(screen).getStringExtra("PrinterName"));
            // Waits until the screen's handler is registered with DiscoveryManager, so the lookup
            // is in flight before the screen stops.
            waitFor(() -> DiscoveryManager.GetCallbackHandlers().contains(screen.m_DiscoveryMsgtHandler));
            library.pause().stop();
        }
        // The dialog must still appear on the stopped screen once the printer is released.
        waitFor(() -> dialogShows(screen, R.string.discovery_success));
    }
}
