package com.cymelia.ippclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cymelia.dataTypes.external.IPPCancelRequest;
import com.cymelia.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.dataTypes.external.IPPPrintJobInfo;
import com.cymelia.dataTypes.external.IPPPrintSettings;
import com.cymelia.dataTypes.external.IPPPrinterInformation;
import com.cymelia.dataTypes.external.IPPScanJobInfo;
import com.cymelia.dataTypes.external.IPPScanSettings;
import com.cymelia.dataTypes.external.IPPScannerInformation;
import com.cymelia.printercapability.supporttype.XeroxPrinterInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings;
import com.cymelia.xcptmanager.XCPTManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInPrinter;
import com.cymelia.AppServices;

/** IPPClient's jobs, each through IPPService against the stand-in printer on 127.0.0.1:631. */
@RunWith(RobolectricTestRunner.class)
public class IPPClientTest {
    /**
     * A minimal PDF whose exact bytes the printer must receive, as printJob and jobTicket compare.
     */
    private static final byte[] PDF = "%PDF-1.4\n1 0 obj <<>> endobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
    private final StandInPrinter printer = new StandInPrinter();
    private CallbackClient discovery, printing, scanning;
    private IPPClient client;

    @Before
    public void setUp() throws Exception {
        printer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppServices.bind(IPPService.class);
        discovery = new CallbackClient(app);
        printing = new CallbackClient(app);
        scanning = new CallbackClient(app);
        client = new IPPClient(app);
        client.AttachDiscoveryClient(discovery);
        client.AttachPrintingClient(printing);
        client.AttachScanningClient(scanning);
        assertTrue(client.BindService(app));
        // Delivers the service connection posted to the main looper before any test sends a
        // request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        printer.stop();
    }

    private static XeroxPrinterInfo printerInfo() {
        XeroxPrinterInfo info = new XeroxPrinterInfo();
        info.PrinterAddress = "127.0.0.1";
        info.ipp_port = 631;
        return info;
    }

    private IPPPrintJobInfo print(IPPPrintSettings settings, StringWriter ticket) throws Exception {
        client.SendPrintJob(printerInfo(), settings, new ByteArrayInputStream(PDF), ticket);
        Object[] call = printing.next("PrintJobInfo");
        // Every test that submits a job goes through here, so each also requires code 1000 on the
        // printing client.
        assertEquals(1000, call[2]);
        return (IPPPrintJobInfo) call[1];
    }

    @Test
    public void printerAttributes() throws Exception {
        client.GetPrinterDeviceInformation(0, 631, null, StandInPrinter.NAME, "127.0.0.1");
        Object[] call = discovery.next("DeviceInfo");
        assertEquals(1010, call[2]); // answered over plain IPP
        IPPPrinterInformation info = (IPPPrinterInformation) call[1];
        assertEquals(StandInPrinter.MAKE_AND_MODEL, info.DeviceMakeAndModel);
        assertTrue(info.DeviceOutputDocumentFormatSupported.contains("application/pdf"));
        assertTrue(info.DeviceMediaSupported.contains("iso_a4_210x297mm"));
        assertEquals(999, info.DeviceMaxCopiesSupported);
        // 3 is the IPP printer-state value for idle.
        assertEquals(3, info.DeviceStatus.DeviceState);
    }

    @Test
    public void printJob() throws Exception {
        IPPPrintSettings settings = new IPPPrintSettings();
        settings.copies = 2;
        settings.sides = "two-sided-long-edge";
        settings.media = "iso_a4_210x297mm";
        settings.colorMode = "monochrome";
        settings.jobName = "report";
        IPPPrintJobInfo job = print(settings, null);
        assertTrue(printer.jobs().containsKey(job.JobId));
        assertArrayEquals(PDF, printer.lastDocument());
        Map<String, List<Object>> sent = printer.lastRequest();
        // Each setting must reach the printer under its IPP attribute name, colorMode as
        // print-color-mode, as a one-value list.
        assertEquals(List.of(2), sent.get("copies"));
        assertEquals(List.of("two-sided-long-edge"), sent.get("sides"));
        assertEquals(List.of("iso_a4_210x297mm"), sent.get("media"));
        assertEquals(List.of("monochrome"), sent.get("print-color-mode"));
    }

    @Test
    public void jobStatus() throws Exception {
        IPPGetJobInfoSettings query = new IPPGetJobInfoSettings();
        query.JobId = print(new IPPPrintSettings(), null).JobId;
        query.trackingIPAddress = "127.0.0.1";
        query.trackingCode = "t-1";
        client.GetPrintJobInfo(printerInfo(), query);
        IPPPrintJobInfo first = (IPPPrintJobInfo) printing.next("PrintJobInfo")[1];
        client.GetPrintJobInfo(printerInfo(), query);
        IPPPrintJobInfo second = (IPPPrintJobInfo) printing.next("PrintJobInfo")[1];
        // Two identical queries must report 5 and then 9, IPP's processing and completed job
        // states, so the order of the calls matters.
        assertEquals("5", first.JobStatus.JobState);
        assertEquals("9", second.JobStatus.JobState);
        assertEquals("t-1", second.trackingCode);
        query.JobId = 99;
        client.GetPrintJobInfo(printerInfo(), query);
        assertEquals(1001, printing.next("PrintJobInfo")[2]); // not found
    }

    @Test
    public void cancelJob() throws Exception {
        IPPCancelRequest cancel = new IPPCancelRequest();
        cancel.JobId = print(new IPPPrintSettings(), null).JobId;
        cancel.trackingIpAddress = "127.0.0.1";
        client.CancelPrintJob(printerInfo(), cancel);
        Object[] call = printing.next("CancelPrintJob");
        assertEquals(cancel.JobId, call[1]);
        assertEquals(1000, call[2]);
        // 7 is IPP's canceled job state, read from the printer's own record of the job.
        assertEquals(7, printer.jobs().get(cancel.JobId).state);
        cancel.JobId = 99;
        client.CancelPrintJob(printerInfo(), cancel);
        assertEquals(1004, printing.next("CancelPrintJob")[2]); // not found
    }

    @Test
    public void sslOnlyWithoutSecurePort() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions escaping any thread, such as the service's workers, which the test
        // would otherwise never see.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(IPPService.SSL, IPPService.SSL_ONLY).commit();
            client.GetScannerDeviceInformation("127.0.0.1"); // the stand-in has no port 443
            // Here the failure arrives on the discovery client, while the successful scanner query
            // in scan reaches the scanning client.
            assertEquals(1001, discovery.next("DeviceInfo")[2]);
            // Leaves time for a worker thread to throw after the callback has already been
            // delivered.
            Thread.sleep(500);
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void identifyPrinter() throws Exception {
        client.identifyPrinter(0, 631, null, StandInPrinter.NAME, "127.0.0.1", List.of("display", "sound"));
        // No callback reports identify, so the test polls the printer's count for up to 5 s.
        for (int i = 0; i < 100 && printer.identifyCount() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, printer.identifyCount());
        assertEquals(List.of("display", "sound"), printer.identifyActions());
    }

    @Test
    public void scan() throws Exception {
        client.GetScannerDeviceInformation("127.0.0.1");
        Object[] caps = scanning.next("DeviceInfo");
        assertEquals(1000, caps[2]);
        assertEquals(List.of("adf", "platen"), ((IPPScannerInformation) caps[1]).DeviceInputSourceSupported);

        IPPScanSettings settings = new IPPScanSettings();
        settings.inputColorMode = "monochrome";
        settings.inputSides = "two-sided-long-edge";
        settings.inputSource = "adf";
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scans");
        client.GetScanImages("127.0.0.1", dir, settings);
        IPPScanJobInfo job = (IPPScanJobInfo) scanning.next("ScanJobInfo")[1];
        // Each page's callback must name the same image.jpg path, so the bytes read after the loop
        // come from the last write to it.
        for (int page = 0; page < StandInPrinter.SCAN_PAGES; page++) {
            Object[] image = scanning.next("ScanImages");
            assertEquals(1000, image[2]);
            assertEquals(new File(dir, "image.jpg").getAbsolutePath(), image[1]);
        }
        // 9 is IPP's completed state; the scan settings arrive nested in the job's
        // input-attributes collection.
        assertEquals(9, printer.jobs().get(job.JobId).state);
        Map<?, ?> input = (Map<?, ?>) printer.jobs().get(job.JobId).attributes.get("input-attributes").get(0);
        assertEquals(List.of("two-sided-long-edge"), input.get("input-sides"));
        assertEquals(List.of("adf"), input.get("input-source"));
        byte[] jpeg = Files.readAllBytes(new File(dir, "image.jpg").toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        client.GetScanImages("127.0.0.1", new File(dir, "2024/06"), settings); // a folder that cannot be made
        // The job is still created and reported; only saving each page fails.
        scanning.next("ScanJobInfo");
        for (int page = 0; page < StandInPrinter.SCAN_PAGES; page++) {
            assertEquals(1001, scanning.next("ScanImages")[2]);
        }

        client.StartWorkflowScan("127.0.0.1", List.of("ftp://127.0.0.1/scans"), settings);
        IPPCancelRequest cancel = new IPPCancelRequest();
        cancel.JobId = ((IPPScanJobInfo) scanning.next("ScanJobInfo")[1]).JobId;
        // The workflow scan's destinations must reach the printer as destination-uris.
        assertEquals(List.of("ftp://127.0.0.1/scans"), printer.lastRequest().get("destination-uris"));
        client.CancelScanJob("127.0.0.1", cancel);
        Object[] cancelled = scanning.next("CancelScanJob");
        assertEquals(cancel.JobId, cancelled[1]);
        assertEquals(1000, cancelled[2]);
        assertEquals(7, printer.jobs().get(cancel.JobId).state);
        // No scan callback may have gone to the printing client.
        assertTrue(printing.isEmpty());
    }

    @Test
    public void jobTicket() throws Exception {
        XeroxPrintSettings ps = new XeroxPrintSettings();
        ps.setCopies("2");
        ps.setDuplex(XeroxPrintSettings.DuplexSettings.LongEdgeBinding);
        ps.setMediaSize(XeroxPrintSettings.MediaSizeSettings.ISO_A4);
        StringWriter ticket = new StringWriter();
        // The ticket is written from the settings' attribute list into ticket before the job is
        // sent with it.
        new XCPTManager(ticket).writeXCPT(ps.getAttrList());
        print(new IPPPrintSettings(), ticket);
        String sent = printer.lastTicket();
        // The printer must see the ticket wrapped in PJL, each XCPT line prefixed with @PJL XCPT,
        // between a job start and an ENTER LANGUAGE=PDF line.
        assertTrue(sent.startsWith("\u001b%-12345X@PJL JOB\n@PJL XCPT <?xml"));
        assertTrue(sent.contains("\n@PJL XCPT <copies syntax=\"integer\">2</copies>\n"));
        assertTrue(sent.contains("\n@PJL XCPT <sides syntax=\"keyword\">two-sided-long-edge</sides>\n"));
        // 21000 is A4's 210 mm width in hundredths of a millimetre.
        assertTrue(sent.contains("\n@PJL XCPT <x-dimension syntax=\"integer\">21000</x-dimension>\n"));
        assertTrue(sent.endsWith("\n@PJL ENTER LANGUAGE=PDF\n"));
        // The document itself must still arrive unchanged.
        assertArrayEquals(PDF, printer.lastDocument());
    }
}
