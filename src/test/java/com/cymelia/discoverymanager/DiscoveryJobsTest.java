/*
 * Discovery is driven end to end, either through real activities or through a DiscoveryManager
 * bound to DiscoveryService. Rig starts background work, idles it and polls it with waitFor, and
 * the checks then read the views, the PrinterManager singleton and the aps_discovery.db database.
 * State shared between steps lives in that singleton, in DiscoveryService's static StatusCallback
 * and in the database file. restart() tears the service down and restarts the process, so anything
 * still seen after it came back from the database. Rig.start and Rig.stop bracket every test.
 */
package com.cymelia.discoverymanager;

import static com.cymelia.findprinter.FindPrinterRig.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymelia.DMSQLDatabase.SavedPrintersDataSource;
import com.cymelia.activities.DiscoverPrintersActivity;
import com.cymelia.activities.EnterIPActivity;
import com.cymelia.activities.FindAPrinterActivity;
import com.cymelia.activities.SelectGroupActivity;
import com.cymelia.activities.SettingsActivity;
import com.cymelia.activities.XeroxPrinterInfoActivity;
import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.findprinter.FindPrinterRig;
import com.cymelia.printservice.R;
import com.cymelia.printservice.XeroxPrintService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.StandInPrinter;

/** The discovery jobs, each from the app's own screens or its services' binders, against the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {
    /**
     * The one application used for services, string lookups and the database path.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Rig.start();
    }

    @After
    public void tearDown() throws Exception {
        Rig.stop();
    }

    @Test
    public void discoverPrintersListsSavesAndQueriesTheStandIn() throws Exception {
        // The "source" extra decides where a found printer leads; the enter-IP test shows that
        // only with "MainActivity" does it go on to SelectGroupActivity.
        Activity find = Robolectric.buildActivity(FindAPrinterActivity.class,
                new Intent().putExtra("source", "MainActivity")).setup().get();
        // Lets work posted by the activity's setup finish before its list is read.
        Rig.idle();
        click(list(find, R.id.findAPrinter), 0);
        Activity discover = Robolectric.buildActivity(DiscoverPrintersActivity.class,
                shadowOf(find).getNextStartedActivity()).setup().get();
        ListViewFragment printers = list(discover, R.id.discovered_printers);
        // Discovery answers off the main thread, so this polls until the adapter has a row instead
        // of reading it right away.
        Rig.waitFor(() -> printers.getListAdapter().getCount() > 0);

        View row = printers.getListAdapter().getView(0, null, printers.getListView());
        assertEquals(StandInPrinter.NAME, ((TextView) row.findViewById(R.id.listItem_bodyTextTop)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.listItem_bodyTextBottom)).getText().toString());
        // Compares the resource id the row's drawable was created from, not the pixels.
        assertEquals(R.drawable.mimic_xx_xerox,
                shadowOf(((ImageView) row.findViewById(R.id.listItem_imageViewHead)).getDrawable()).getCreatedFromResId());
        // Listing a found printer also saves its address in the saved-printers table.
        assertEquals(List.of("127.0.0.1"), savedAddresses());
        // Make and model come from a later query, so they need a wait of their own after the row
        // appears.
        Rig.waitFor(() -> StandInPrinter.MAKE_AND_MODEL.equals(PrinterManager.thePrinterManager().GetPrinter("127.0.0.1").DeviceMakeAndModel));

        click(printers, 0);
        Intent select = shadowOf(discover).getNextStartedActivity();
        assertEquals(SelectGroupActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("127.0.0.1", select.getStringExtra("IPAddress"));
    }

    @Test
    public void enterIpFindsTheStandInAndRefusesWhatIsNoPrinter() throws Exception {
        Activity find = Robolectric.buildActivity(FindAPrinterActivity.class).setup().get();
        click(list(find, R.id.findAPrinter), 2);
        EnterIPActivity enter = Robolectric.buildActivity(EnterIPActivity.class,
                shadowOf(find).getNextStartedActivity()).setup().get();
        Rig.idle();
        String valid = app.getString(R.string.SDE_PLEASE_ENTER_VALID9);
        // An empty address and one with an octet over 255 both get the validation message.
        assertEquals(valid, lookUp(enter, ""));
        assertEquals(valid, lookUp(enter, "300.1.2.3"));
        // An address with nothing answering yields the failure text from the ippclient module's
        // resources, not this app's.
        assertEquals(app.getString(com.cymelia.ippclient.R.string.discovery_failure), lookUp(enter, "127.0.0.9"));
        assertEquals(app.getString(R.string.discovery_success), lookUp(enter, "127.0.0.1"));
        assertEquals(app.getString(R.string.discovery_success), lookUp(enter, "localhost"));
        // Two successful lookups, one by address and one by hostname, still leave a single saved
        // row.
        assertEquals(List.of("127.0.0.1"), savedAddresses());
        assertNull(started(enter, SelectGroupActivity.class));

        // from home, the found printer goes on to the group picker
        Activity fromHome = Robolectric.buildActivity(FindAPrinterActivity.class,
                new Intent().putExtra("source", "MainActivity")).setup().get();
        click(list(fromHome, R.id.findAPrinter), 2);
        EnterIPActivity homeEnter = Robolectric.buildActivity(EnterIPActivity.class,
                shadowOf(fromHome).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.discovery_success), lookUp(homeEnter, "localhost"));
        assertEquals("127.0.0.1", started(homeEnter, SelectGroupActivity.class).getStringExtra("IPAddress"));

        // the user leaves the screen before the printer answers: the answer still ends the search
        ActivityController<EnterIPActivity> left = Robolectric.buildActivity(EnterIPActivity.class).setup();
        ((EditText) left.get().findViewById(R.id.ipaddress_hostname)).setText("127.0.0.1");
        // The click and the pause/stop run while this thread holds Rig.printer's monitor, so any
        // code synchronized on that object waits until the screen is stopped.
        synchronized (Rig.printer) {
            left.get().findViewById(R.id.search_printer).performClick();
            left.pause().stop();
        }
        // The success dialog must still show on the stopped activity once the answer arrives.
        Rig.waitFor(() -> FindPrinterRig.dialogShows(left.get(), R.string.discovery_success));
    }

    @Test
    public void savedPrintersComeBackAfterARestartUntilSettingsClearsThem() throws Exception {
        DiscoveryManager manager = boundManager();
        manager.InitiateDiscovery("127.0.0.1", false);
        Rig.waitFor(() -> manager.GetDiscoveredPrinters(null).size() == 1);
        // Called directly, as the service would, because a success status is what writes the
        // listed printers to the database; more than one row means capability rows were saved too.
        DiscoveryService.StatusCallback(DiscoveryManager.DISCOVERY_SUCCESS);
        assertTrue(savedRows() > 1);
        // listed but its save refused (no PDLs, as MulticastReceiver's PDF-by-IPP path adds it): its capabilities fail the foreign key
        XeroxPrinterInfo unsaved = new XeroxPrinterInfo();
        unsaved.PrinterAddress = "127.0.0.2";
        unsaved.ModelNumber = StandInPrinter.MAKE_AND_MODEL;
        unsaved.DeviceCapabilities = manager.GetDiscoveredPrinters(null).get(0).DeviceCapabilities;
        PrinterManager.thePrinterManager().AddPrinter(unsaved);
        // AddPrinter puts the extra printer into the listed set, so the next success status tries
        // to save it and the constraint error comes out of StatusCallback.
        assertThrows(SQLiteConstraintException.class, () -> DiscoveryService.StatusCallback(DiscoveryManager.DISCOVERY_SUCCESS));

        restart();
        List<XeroxPrinterInfo> back = boundManager().GetDiscoveredPrinters(null);
        assertEquals(1, back.size());
        assertEquals(StandInPrinter.NAME, back.get(0).PrinterName);

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Rig.idle();
        settings.findViewById(R.id.clear_printers_cell).performClick();
        // Confirms the clear dialog; the list then stays empty both now and after a restart, and
        // every counted table is empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Rig.idle();
        assertEquals(0, boundManager().GetDiscoveredPrinters(null).size());
        restart();
        assertEquals(0, boundManager().GetDiscoveredPrinters(null).size());
        assertEquals(0, savedRows());
    }

    @Test
    public void aDatabaseUpgradedFromVersion2SavesTheFoundPrintersCapabilities() throws Exception {
        SavedPrintersDataSource version2 = new SavedPrintersDataSource(app);
        version2.Open();
        // Reshapes the file as version 2 would have had it, with no finishing table, no PDL column
        // and user_version 2, so the next open takes the upgrade path.
        version2.ExecuteQuery("DROP TABLE finishing");
        version2.ExecuteQuery("ALTER TABLE saved_printers DROP COLUMN printer_supported_pdls");
        version2.ExecuteQuery("PRAGMA user_version = 2");
        version2.close();
        restart();
        DiscoveryManager manager = boundManager();
        manager.InitiateDiscovery("127.0.0.1", false);
        Rig.waitFor(() -> manager.GetDiscoveredPrinters(null).size() == 1);
        DiscoveryService.StatusCallback(DiscoveryManager.DISCOVERY_SUCCESS);
        // savedRows also counts the finishing table and would throw if it were missing, so this
        // also shows that the upgrade recreated it.
        assertTrue(savedRows() > 1);
    }

    @Test
    public void aPrinterSavedTwiceIsGoneOnceItIsDeleted() {
        SavedPrintersDataSource saved = new SavedPrintersDataSource(app);
        saved.Open();
        saved.SavePrinter("127.0.0.1", StandInPrinter.NAME, StandInPrinter.MAKE_AND_MODEL, "application/pdf");
        saved.SavePrinter("127.0.0.1", StandInPrinter.NAME, StandInPrinter.MAKE_AND_MODEL, "application/pdf");
        saved.DeletePrinter("127.0.0.1");
        // A single delete removes both copies; GetPrinterId gives 0 once no row has the address.
        assertEquals(0, saved.GetPrinterId("127.0.0.1"));
        saved.close();
    }

    @Test
    public void wifiChangeStartsADiscoveryRound() throws Exception {
        DiscoveryManager manager = boundManager();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        Rig.idle();
        Intent start;
        // The broadcast can start several services; they are dequeued until one carries
        // WIFI_CHANGE, and the assertion fails once the queue runs dry.
        do {
            start = shadowOf(app).getNextStartedService();
            assertNotNull("no Wi-Fi start of the discovery service", start);
        } while (!start.hasExtra(DiscoveryService.WIFI_CHANGE));
        // The broadcast only queues the start, so nothing is found until that intent is delivered
        // to the service below.
        assertEquals(0, manager.GetDiscoveredPrinters(null).size());
        // Delivers the queued intent with flags 0 and start id 1.
        Rig.discovery.withIntent(start).startCommand(0, 1);
        Rig.waitFor(() -> manager.GetDiscoveredPrinters(null).size() == 1);
        assertEquals(StandInPrinter.NAME, manager.GetDiscoveredPrinters(null).get(0).PrinterName);
    }

    @Test
    public void printerDetailsShowTheStandInItsIconAndIdentifyIt() throws Exception {
        DiscoveryManager manager = boundManager();
        manager.InitiateDiscovery("127.0.0.1", false);
        Rig.waitFor(() -> manager.GetDiscoveredPrinters(null).size() == 1);
        PrinterId id = new PrinterId(new ComponentName(app, XeroxPrintService.class), "127.0.0.1");
        // The screen needs both the platform PrinterInfo, whose local id is the address under this
        // app's print service component, and the address string it looks up in PrinterManager.
        Intent info = new Intent(app, XeroxPrinterInfoActivity.class)
                .putExtra(XeroxPrinterInfoActivity.EXTRA_PRINTER_INFO, new PrinterInfo.Builder(id, StandInPrinter.NAME, PrinterInfo.STATUS_IDLE).build())
                .putExtra(XeroxPrinterInfoActivity.EXTRA_XEROX_PRINTER_INFO, "127.0.0.1");
        Activity details = Robolectric.buildActivity(XeroxPrinterInfoActivity.class, info).setup().get();
        View identify = details.findViewById(R.id.identifyActionLayout);
        ImageView icon = details.findViewById(R.id.printerIcon);
        // The identify row and the bitmap icon both load asynchronously, so the wait covers both
        // before anything is asserted.
        Rig.waitFor(() -> identify.getVisibility() == View.VISIBLE && icon.getDrawable() instanceof BitmapDrawable);

        assertEquals(StandInPrinter.NAME, text(details, R.id.printerName));
        assertEquals(StandInPrinter.MAKE_AND_MODEL, text(details, R.id.modelName));
        assertEquals(StandInPrinter.LOCATION, text(details, R.id.location));
        assertEquals("127.0.0.1", text(details, R.id.printerAddress));
        assertEquals(app.getString(R.string.SDE_UP_RUNNING), text(details, R.id.printerStatus));
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        details.findViewById(R.id.identifyPrinter).performClick();
        // The click sends an identify request that Rig.printer counts and records; exactly one
        // must arrive and it must include "sound".
        Rig.waitFor(() -> Rig.printer.identifyCount() == 1);
        assertTrue(Rig.printer.identifyActions().contains("sound"));
    }

    private String lookUp(EnterIPActivity enter, String address) throws Exception {
        // The dialog showing before the click is recorded so that an older dialog is not taken as
        // the answer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) enter.findViewById(R.id.ipaddress_hostname)).setText(address);
        enter.findViewById(R.id.search_printer).performClick();
        Rig.waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // A progress dialog shows during the search, so only a newer dialog that is not a
            // progress dialog counts as the result.
            return latest != before && !(latest instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Each call builds and binds a new manager, then idles so the service connection callback has
     * run before the manager is used.
     */
    private DiscoveryManager boundManager() {
        DiscoveryManager manager = new DiscoveryManager(app);
        manager.BindService(app);
        Rig.idle();
        return manager;
    }

    /**
     * The order matters: the service is destroyed first, then the process is restarted, then
     * services start again with fresh in-memory state.
     */
    private void restart() throws Exception {
        Rig.discovery.destroy();
        Rig.restartProcess();
        Rig.startServices();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListViewFragment list(Activity activity, int id) {
        // Uses the platform FragmentManager, so these screens must add their lists as platform
        // fragments.
        return (ListViewFragment) activity.getFragmentManager().findFragmentById(id);
    }

    private static void click(ListViewFragment list, int position) {
        // Builds a fresh row view for the position and clicks its top text view, which is where
        // the screens attach their click handling.
        list.getListAdapter().getView(position, null, list.getListView()).findViewById(R.id.listItem_bodyTextTop).performClick();
    }

    /** Rows of saved_printers and of the capability tables that point at it, read on a connection of their own. */
    private long savedRows() {
        // Opens the database file read-only by its path, separately from the app's data source;
        // queryNumEntries throws if any listed table is missing.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("aps_discovery.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        long rows = 0;
        for (String table : new String[]{"saved_printers", "paper_size", "paper_type", "paper_color", "color_mode",
                "orientation", "sides", "mediacolsupported", "finishing", "print_quality"}) {
            rows += DatabaseUtils.queryNumEntries(db, table);
        }
        db.close();
        return rows;
    }

    private static List<String> savedAddresses() {
        // A new data source is opened and closed around each read, so no connection stays open
        // between checks.
        SavedPrintersDataSource saved = new SavedPrintersDataSource(RuntimeEnvironment.getApplication());
        saved.Open();
        List<String> addresses = new ArrayList<>();
        for (SavedPrintersDataSource.DBPrinter p : saved.GetAllCurrentPrinters()) {
            addresses.add(p.PrinterAddress);
        }
        saved.close();
        return addresses;
    }
}
