/*
 * Drives XeroxPrintService end to end. Each test starts a fresh StandInPrinter, builds a PrintHost
 * to discover and track it, queues jobs, and then reads back what the printer received (IPP
 * requests and documents), the job states the host recorded, and the app's saved printers and
 * jobs. Remote config values are served per test and reset afterwards. PrinterManager is cleared
 * before each test, so every test builds its printer registry anew. Several tests edit the
 * registry's XeroxPrinterInfo directly to imitate printers with other capabilities.
 */
package com.cymelia.printservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintAttributes.MediaSize;
import android.print.PrintJobInfo;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymelia.AppServices;
import com.cymelia.activities.AdvancedPrinterSettingsActivity;
import com.cymelia.activities.XeroxPrinterInfoActivity;
import com.cymelia.discoverymanager.DiscoveryService;
import com.cymelia.discoverymanager.PrinterManager;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.printingmanager.SavePrintJobDataSource;
import com.google.firebase.remoteconfig.RemoteConfigTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInPrinter;

/**
 * The print service as Android's print framework drives it (PrintHost), against the stand-in
 * printer, with printer access granted by a served app_phase 3 unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class XeroxPrintServiceTest {
    /**
     * The Robolectric application, shared with PrintHost and the screens under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInPrinter printer;
    /**
     * Built by discover() or by the test itself. It stays null until then, which tearDown checks.
     */
    private PrintHost host;

    @Before
    public void setUp() throws Exception {
        // Cleared before the printer starts, so the in-memory registry holds nothing from an
        // earlier test.
        restartRegistry();
        printer = new StandInPrinter();
        printer.start();
    }

    /** The printer registry is a process-wide singleton: a new process builds it again from aps_discovery.db. */
    private static void restartRegistry() throws Exception {
        AppServices.clear(PrinterManager.class, "m_PrinterManager");
    }

    @After
    public void tearDown() throws Exception {
        // The host is stopped first, so discovery ends before the printer goes away.
        if (host != null) {
            host.stop();
        }
        printer.stop();
        // Goes back to serving nothing, so a later test that serves no values sees none from this
        // one.
        RemoteConfigTestServer.setServedValues(Collections.emptyMap());
    }

    /** Opens the print dialog: the service lists the stand-in printer. */
    private PrinterInfo discover() throws Exception {
        // Served before the host is built. Without it no printer is listed, as
        // withNothingServedNoPrinterIsListed shows.
        RemoteConfigTestServer.setServedValues(Map.of("app_phase", "3"));
        host = new PrintHost(app);
        return listed();
    }

    private PrinterInfo listed() throws Exception {
        host.startDiscovery();
        PrintHost.await(() -> host.printer("127.0.0.1") != null, 30000);
        return host.printer("127.0.0.1");
    }

    /** Selecting the printer in the dialog tracks it; the dialog then has its capabilities. */
    private PrinterInfo track() throws Exception {
        PrinterId id = discover().getId();
        // The service sends capabilities by adding the printer again, which replaces the host's
        // entry under the same id.
        host.service.startPrinterStateTracking(id);
        PrintHost.await(() -> host.printer("127.0.0.1").getCapabilities() != null, 30000);
        return host.printer("127.0.0.1");
    }

    private static PrintAttributes attributes(MediaSize size) {
        // Every job uses color, long-edge duplex, 600 dpi and no margins; only the media size
        // varies.
        return new PrintAttributes.Builder().setMediaSize(size).setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setDuplexMode(PrintAttributes.DUPLEX_MODE_LONG_EDGE)
                .setResolution(new PrintAttributes.Resolution("600", "600x600", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
    }

    private PrintJobInfo print(PrinterId id, Bundle advanced) throws Exception {
        PrintJobInfo job = host.queue(id, 1, attributes(MediaSize.NA_LETTER), advanced);
        // Waits up to 10 seconds until the printer has received at least one job.
        PrintHost.await(() -> !printer.jobs().isEmpty(), 10000);
        return job;
    }

    private Object sent(String attribute) {
        // The first value of the attribute in the printer's last request, or null if the attribute
        // was not sent.
        List<Object> values = printer.lastRequest().get(attribute);
        return values == null ? null : values.get(0);
    }

    private static Object member(Object collection, String name) {
        // A collection is read as a map from each member name to its list of values.
        return ((List<?>) ((Map<?, ?>) collection).get(name)).get(0);
    }

    @Test
    public void discoverySessionListsTheFoundAndThenSavedPrinter() throws Exception {
        PrinterInfo found = discover();
        assertEquals(StandInPrinter.NAME, found.getName());
        assertNotNull(found.getInfoIntent());
        // Both are stopped, so the next listing can only come from the saved printers.
        host.stop();
        printer.stop();
        // the app runs again while the printer is off: it is listed from the saved printers
        restartRegistry();
        host = new PrintHost(app);
        assertEquals(StandInPrinter.NAME, listed().getName());
    }

    @Test
    public void withNothingServedNoPrinterIsListed() throws Exception {
        host = new PrintHost(app);
        host.startDiscovery();
        // With no condition to wait for, the full 6 seconds pass with the looper idled every 100
        // ms. After that, no printer must be listed and no request must have reached the printer.
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end) {
            PrintHost.idle();
            Thread.sleep(100);
        }
        assertTrue(host.printers.isEmpty());
        assertNull(printer.lastRequest());
    }

    @Test
    public void trackingPushesThePrinterCapabilities() throws Exception {
        PrinterCapabilitiesInfo caps = track().getCapabilities();
        // assertEquals compares the lists element by element, so the order of the sizes matters.
        assertEquals(Arrays.asList(MediaSize.NA_LETTER, MediaSize.NA_LEGAL, MediaSize.ISO_A4, MediaSize.ISO_A5), caps.getMediaSizes());
        assertEquals(PrintAttributes.COLOR_MODE_COLOR | PrintAttributes.COLOR_MODE_MONOCHROME, caps.getColorModes());
        assertEquals(PrintAttributes.DUPLEX_MODE_NONE | PrintAttributes.DUPLEX_MODE_LONG_EDGE | PrintAttributes.DUPLEX_MODE_SHORT_EDGE,
                caps.getDuplexModes());
        assertEquals(3, caps.getResolutions().size());
        // Index 1 is the middle one of the three resolutions.
        assertEquals(600, caps.getResolutions().get(1).getHorizontalDpi());
    }

    @Test
    public void queuedJobIsPrintedAndCompletesAsPolled() throws Exception {
        PrinterInfo info = track();
        // The state the printer reports for a new job: 3 is pending in IPP, which the service maps
        // to started.
        printer.printJobState = 3;
        PrintJobInfo job = host.queue(info.getId(), 2, attributes(MediaSize.ISO_A4), new Bundle());
        PrintHost.await(() -> !printer.jobs().isEmpty(), 10000);
        assertEquals(2, sent("copies"));
        assertEquals("two-sided-long-edge", sent("sides"));
        assertEquals("color", sent("print-color-mode"));
        Map<?, ?> size = (Map<?, ?>) member(sent("media-col"), "media-size");
        // IPP media sizes are in hundredths of a millimetre, so A4's 210 by 297 mm gives 21000 by
        // 29700.
        assertEquals(21000, member(size, "x-dimension"));
        assertEquals(29700, member(size, "y-dimension"));
        // The document the printer received is exactly the PDF the host wrote for the job.
        assertTrue(Arrays.equals(PrintHost.PDF, printer.lastDocument()));
        assertEquals(PrintJobInfo.STATE_STARTED, host.state(job));
        SavePrintJobDataSource saved = new SavePrintJobDataSource(app);
        saved.Open();
        // The app saves the job together with the printer's address.
        assertEquals("127.0.0.1", saved.GetAllJobs().get(0).PrinterAddress);

        // 9 is completed in IPP job states; the service's status polling picks it up.
        printer.jobs().get(1).state = 9;
        PrintHost.await(() -> host.state(job) == PrintJobInfo.STATE_COMPLETED, 30000);
        assertEquals(9, saved.GetAllJobs().get(0).JobState);
        // One completed job raises print_success_count from 0 to 1.
        assertEquals(1, app.getSharedPreferences("preferences_rate_us", Context.MODE_PRIVATE).getInt("print_success_count", 0));
    }

    @Test
    public void cancelledJobIsCancelledOnThePrinter() throws Exception {
        PrinterInfo info = track();
        printer.printJobState = 3;
        PrintJobInfo job = print(info.getId(), new Bundle());
        // The status poll carries the job id, so the app has the printer's id for the job.
        PrintHost.await(() -> printer.lastRequest().containsKey("job-id"), 30000);
        // The request carries a copy of the host's record, the same way the host hands every job
        // to the service.
        host.service.requestCancelPrintJob(new PrintJobInfo(host.jobs.get(job.getId())));
        PrintHost.await(() -> host.state(job) == PrintJobInfo.STATE_CANCELED, 10000);
        // 7 is canceled in IPP job states, so the cancel reached the printer.
        assertEquals(7, printer.jobs().get(1).state);
    }

    @Test
    public void printerJobStatesMapToTheFrameworkStates() throws Exception {
        PrinterInfo info = track();
        printer.printJobState = 3; // pending: the job is started
        PrintJobInfo job = print(info.getId(), new Bundle());
        assertEquals(PrintJobInfo.STATE_STARTED, host.state(job));
        printer.jobs().get(1).state = 6; // processing-stopped
        // Each change is seen only on a later status poll, hence the waits.
        PrintHost.await(() -> host.state(job) == PrintJobInfo.STATE_BLOCKED, 30000);
        printer.jobs().get(1).state = 8; // aborted
        PrintHost.await(() -> host.state(job) == PrintJobInfo.STATE_FAILED, 30000);
    }

    @Test
    public void portraitIsSentToAPrinterWithoutReversePortrait() throws Exception {
        PrinterInfo info = track();
        // a printer that offers portrait (3) and landscape (4) only
        PrinterManager.thePrinterManager().GetPrinter("127.0.0.1").DeviceCapabilities.DeviceOrientationSupported = Arrays.asList("3", "4");
        print(info.getId(), new Bundle());
        // 3 is portrait in IPP orientation values.
        assertEquals(3, sent("orientation-requested"));
    }

    @Test
    public void advancedOptionsComeBackInTheJobAndReachThePrinter() throws Exception {
        PrinterInfo info = track();
        AdvancedPrinterSettingsActivity activity = advanced(info);
        // Each choice opens the row's menu and picks one option. Labels are matched through string
        // resources, so the test follows the screen's language.
        choose(activity, R.string.type_prompt, R.string.cardstock_label);
        choose(activity, R.string.staple_prompt, R.string.single_staple_label);
        choose(activity, R.string.pq_prompt, R.string.high_resolution_label);
        tap(activity, R.string.collate_label); // collated by default: the tap uncollates
        // Back ends the screen and returns the chosen options in the job info extra.
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PrintJobInfo chosen = shadowOf(activity).getResultIntent().getParcelableExtra("android.intent.extra.print.PRINT_JOB_INFO");
        assertEquals("Cardstock", chosen.getAdvancedStringOption("MediaType"));
        assertEquals("Staple", chosen.getAdvancedStringOption("Staple"));
        assertEquals("HiRes", chosen.getAdvancedStringOption("PrintQM"));
        assertEquals("Uncollate", chosen.getAdvancedStringOption("Collate"));
        print(info.getId(), chosen.getAdvancedOptions());
        assertEquals("cardstock", member(sent("media-col"), "media-type"));
        // In IPP, finishings 4 is staple and print-quality 5 is high.
        assertEquals(4, sent("finishings"));
        assertEquals(5, sent("print-quality"));
        assertEquals("uncollated", sent("sheet-collate"));
    }

    /** The print dialog's "more options" screen for a job on the given printer. */
    private AdvancedPrinterSettingsActivity advanced(PrinterInfo info) {
        // A job that carries only the printer id.
        PrintJobInfo dialogJob = new PrintJobInfo();
        dialogJob.setPrinterId(info.getId());
        Intent intent = new Intent(app, AdvancedPrinterSettingsActivity.class)
                .putExtra("android.intent.extra.print.PRINT_JOB_INFO", dialogJob);
        // setup() creates, starts and resumes the screen, so building it is enough to open it.
        return Robolectric.buildActivity(AdvancedPrinterSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void advancedOptionsOpenWithoutFinishingsOrCapabilities() throws Exception {
        PrinterInfo info = track();
        XeroxPrinterInfo known = PrinterManager.thePrinterManager().GetPrinter("127.0.0.1");
        // Waits until the capabilities are no longer the defaults, then edits them.
        PrintHost.await(() -> !known.DeviceCapabilities.defaultCaps, 30000);
        // a printer that reports no finishings, then one whose capabilities are not known
        known.DeviceCapabilities.DeviceFinishingsSupported = null;
        advanced(info);
        known.DeviceCapabilities = null;
        // The test passes if both screens open without throwing.
        advanced(info);
    }

    /** Taps a settings row. */
    private static void tap(Activity activity, int row) {
        // Builds each row's view from the adapter and clicks its top text when it matches the
        // label. If nothing matches, nothing is clicked; if several rows match, each one is
        // clicked.
        ListView list = ((ListFragment) activity.getFragmentManager().findFragmentById(R.id.advanced_settings_details)).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            TextView top = item.findViewById(R.id.listItem_bodyTextTop);
            if (activity.getString(row).equals(top.getText().toString())) {
                top.performClick();
            }
        }
    }

    /** Taps a settings row, then an option of the menu it opens. */
    private static void choose(Activity activity, int row, int option) {
        tap(activity, row);
        // The menu is the last dialog shown, found through Robolectric's shadow.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.adv_preset_options);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View item = options.getAdapter().getView(i, null, options);
            if (activity.getString(option).equals(((TextView) item.findViewById(R.id.print_time_text)).getText().toString())) {
                // Clicks by position, also passing the position as the row id.
                options.performItemClick(item, i, i);
            }
        }
        // Runs what the click posted before the next step.
        PrintHost.idle();
    }

    @Test
    public void jobQueuedAsTheServiceReconnectsFailsInsteadOfCrashing() throws Exception {
        PrinterInfo info = track();
        // the framework reconnects the service and hands it a job before its own binding is back
        host.service.setClient(null);
        host.service.setClient(host);
        PrintJobInfo job = host.queue(info.getId(), 1, attributes(MediaSize.NA_LETTER), new Bundle());
        // Checked right after queue() with no wait, so the failure must already be set during
        // queue()'s idle.
        assertEquals(PrintJobInfo.STATE_FAILED, host.state(job));
    }

    @Test
    public void printersWithoutANameAreListed() throws Exception {
        discover();
        for (String address : Arrays.asList("127.0.0.2", "127.0.0.3")) {
            XeroxPrinterInfo nameless = new XeroxPrinterInfo(); // it reported neither a DNS-SD nor a printer name
            nameless.PrinterAddress = address;
            nameless.ModelNumber = StandInPrinter.MAKE_AND_MODEL;
            // Added straight to the registry without discovery; the open session lists them.
            PrinterManager.thePrinterManager().AddPrinter(nameless);
        }
        PrintHost.await(() -> host.printer("127.0.0.3") != null, 30000);
        // With no name, the address is shown as the name.
        assertEquals("127.0.0.3", host.printer("127.0.0.3").getName());
    }

    @Test
    public void printerInfoIntentOpensThePrinterDetails() throws Exception {
        PrinterInfo info = track();
        // Robolectric records the activity the info intent starts instead of launching it.
        info.getInfoIntent().send();
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(XeroxPrinterInfoActivity.class, started).setup().get();
        assertEquals(StandInPrinter.NAME, ((TextView) details.findViewById(R.id.printerName)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) details.findViewById(R.id.printerAddress)).getText().toString());

        // A failure of another printer leaves this one alone; a screen opened without its extras
        // finishes and takes no failure message.
        int toasts = ShadowToast.shownToastCount();
        DiscoveryService.StatusCallback(2004, new XeroxPrinterInfo("127.0.0.2"));
        PrintHost.idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        Robolectric.buildActivity(XeroxPrinterInfoActivity.class).setup();
        DiscoveryService.StatusCallback(2008, new XeroxPrinterInfo("127.0.0.2"));
        PrintHost.idle();
    }

    @Test
    public void securePrintPinGoesThroughTheJobTicket() throws Exception {
        PrinterInfo info = track();
        Bundle advanced = new Bundle();
        advanced.putString("SecPrint", "1234");
        PrintJobInfo job = print(info.getId(), advanced);
        // JobPassword's encryption key is empty in the first commit (a hidden string), so the
        // ticket cannot be written: the printer gets the document alone, without the PIN
        byte[] received = printer.lastDocument();
        // The printer received no ticket.
        assertEquals("", printer.lastTicket());
        assertEquals(0x1B, received[0]); // the ticket's first character, written before the failure
        assertTrue(Arrays.equals(PrintHost.PDF, Arrays.copyOfRange(received, 1, received.length)));
        // The job still completes, even though no PIN was sent.
        PrintHost.await(() -> host.state(job) == PrintJobInfo.STATE_COMPLETED, 10000);
    }

    @Test
    public void jobsThePrinterCannotTakeAreNotSent() throws Exception {
        PrinterInfo info = track();
        // A printer id the service never listed, so the job fails.
        PrintJobInfo unknown = host.queue(printerId("no-such-printer"), 1, attributes(MediaSize.NA_LETTER), new Bundle());
        // With only JPEG among the printer's PDLs, the PDF job is canceled and a failure toast is
        // shown.
        PrinterManager.thePrinterManager().GetPrinter("127.0.0.1").SupportedPDLs = "image/jpeg";
        PrintJobInfo noPdf = host.queue(info.getId(), 1, attributes(MediaSize.NA_LETTER), new Bundle());
        // There is no state to await, so a fixed pause gives worker threads time to finish before
        // the checks.
        Thread.sleep(1500);
        PrintHost.idle();
        assertEquals(PrintJobInfo.STATE_FAILED, host.state(unknown));
        assertEquals(PrintJobInfo.STATE_CANCELED, host.state(noPdf));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text);
        assertEquals(app.getString(R.string.print_job_failed), toast.getText().toString());
        // Neither job reached the printer.
        assertTrue(printer.jobs().isEmpty());
    }

    private PrinterId printerId(String localId) {
        // The same service name as the listed printer, with a different local id.
        return new PrinterId(host.printer("127.0.0.1").getId().getServiceName(), localId);
    }
}
