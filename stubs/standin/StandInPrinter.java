/*
 * Stand-in for a network printer with a scan service (a device), for tests and the README's start.
 * IPP over HTTP on 127.0.0.1 (port 631 unless told otherwise): POST application/ipp to /ipp/print,
 * answered from its own printer and scan-service description; GET /icon.png serves its icon.
 * Its mDNS responder (MdnsResponder, 127.0.0.1:5353 unless told otherwise) announces it as
 * _ipp._tcp and _ipps._tcp. Plain Java SE with its own IPP code (Ipp), not the app's. It never
 * listens on 443. Run alone: java standin.StandInPrinter [ippPort [mdnsPort]]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StandInPrinter {
    public static final String NAME = "StandIn Printer";
    public static final String MAKE_AND_MODEL = "Xerox StandIn 100 MFP";
    public static final String LOCATION = "Test bench";
    public static final String HOST = "standin-printer.local";
    /** Pages each scan job yields through Get-Next-Document-Images (0x004A). */
    public static final int SCAN_PAGES = 2;
    private static final String[] FORMATS = {"application/pdf", "image/jpeg", "application/octet-stream"};
    private static final String UUID_URN = "urn:uuid:" + UUID.nameUUIDFromBytes(NAME.getBytes(StandardCharsets.UTF_8));
    private static final Object[][] MEDIA = {
            {"na_letter_8.5x11in", 21590, 27940}, {"na_legal_8.5x14in", 21590, 35560},
            {"iso_a4_210x297mm", 21000, 29700}, {"iso_a5_148x210mm", 14800, 21000}};
    private static final int MARGIN = 423; // hundredths of a millimetre

    /** A print or scan job as the printer keeps it; state is the IPP job-state enum. */
    public static class Job {
        public final int id;
        public final boolean scan;
        public final Map<String, List<Object>> attributes;
        public volatile int state = 5; // processing
        int pagesLeft = SCAN_PAGES;

        Job(int id, boolean scan, Map<String, List<Object>> attributes) {
            this.id = id;
            this.scan = scan;
            this.attributes = attributes;
        }
    }

    /** The job-state a new print job starts in: 5 processing (it then completes), or 3 pending (held until its state is set). */
    public volatile int printJobState = 5;

    private final int ippPort;
    private final int mdnsPort;
    private HttpServer http;
    private MdnsResponder mdns;
    private final Map<Integer, Job> jobs = new LinkedHashMap<>();
    private int nextJobId = 1;
    private byte[] lastDocument;
    private String lastTicket;
    private Map<String, List<Object>> lastRequest;
    private int identifyCount;
    private List<Object> identifyActions = Collections.emptyList();

    public StandInPrinter() {
        this(631, 5353);
    }

    /** Port 0 picks a free port; the app itself always uses 631. */
    public StandInPrinter(int ippPort, int mdnsPort) {
        this.ippPort = ippPort;
        this.mdnsPort = mdnsPort;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), ippPort), 0);
        http.createContext("/", exchange -> {
            try {
                serve(exchange);
            } finally {
                exchange.close();
            }
        });
        http.start();
        mdns = new MdnsResponder(mdnsPort, NAME, HOST, ippPort(), "txtvers=1", "qtotal=1", "rp=ipp/print",
                "ty=" + MAKE_AND_MODEL, "product=(" + MAKE_AND_MODEL + ")", "usb_MFG=Xerox",
                "usb_MDL=StandIn 100 MFP", "pdl=" + String.join(",", FORMATS), "note=" + LOCATION,
                "UUID=" + UUID_URN.substring(9), "Color=T", "Duplex=T");
        mdns.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (mdns != null) {
            mdns.stop();
        }
    }

    public int ippPort() {
        return http.getAddress().getPort();
    }

    public int mdnsPort() {
        return mdns.port();
    }

    /** The document of the last Print-Job, without the job ticket in front of it. */
    public synchronized byte[] lastDocument() {
        return lastDocument;
    }

    /** The PJL job ticket (with its XPIF lines) the last Print-Job carried before its document, or "". */
    public synchronized String lastTicket() {
        return lastTicket;
    }

    /** The attributes of the last IPP request, all groups; collections as maps, ranges and resolutions as int[]. */
    public synchronized Map<String, List<Object>> lastRequest() {
        return lastRequest;
    }

    public synchronized int identifyCount() {
        return identifyCount;
    }

    /** The identify-actions of the last Identify-Printer. */
    public synchronized List<Object> identifyActions() {
        return identifyActions;
    }

    public synchronized Map<Integer, Job> jobs() {
        return new LinkedHashMap<>(jobs);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("GET".equals(exchange.getRequestMethod()) && "/icon.png".equals(path)) {
            send(exchange, 200, "image/png", image("png", 48, 48, false, 0));
        } else if (!"POST".equals(exchange.getRequestMethod()) || !(path.equals("/ipp/print") || path.equals("/ipp/scan"))) {
            send(exchange, 404, null, null);
        } else if (type == null || !type.startsWith("application/ipp")) {
            send(exchange, 400, null, null);
        } else {
            Ipp.Request request;
            try {
                request = Ipp.decode(exchange.getRequestBody().readAllBytes());
            } catch (IOException e) {
                send(exchange, 400, null, null);
                return;
            }
            send(exchange, 200, "application/ipp", answer(request, path));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
    }

    private synchronized byte[] answer(Ipp.Request rq, String path) throws IOException {
        lastRequest = rq.attributes;
        Ipp.Writer w = new Ipp.Writer().group(Ipp.OPERATION)
                .attr("attributes-charset", Ipp.CHARSET, "utf-8")
                .attr("attributes-natural-language", Ipp.LANGUAGE, "en");
        int status;
        // Any minor version under major 1 or 2 is accepted as it is, and the response repeats the
        // request's own version.
        if (rq.major != 1 && rq.major != 2) {
            status = 0x0503; // server-error-version-not-supported
        } else if (rq.operation == 0x000B) {
            status = getPrinterAttributes(rq, path, w);
        } else if (rq.operation == 0x0002) {
            status = printJob(rq, w);
        } else if (rq.operation == 0x0005) {
            // Create-Job here always makes a scan job; a real printer's Create-Job makes a print
            // job that waits for Send-Document, which this printer answers with
            // operation-not-supported.
            Job job = newJob(true, rq);
            status = jobAttributes(job, w.group(Ipp.JOB));
        } else if (rq.operation == 0x0009) {
            // Requested-attributes are ignored here; the reply is always the fixed set written by
            // jobAttributes.
            Job job = jobs.get(first(rq, "job-id"));
            status = job == null ? 0x0406 : jobAttributes(job, w.group(Ipp.JOB));
            if (job != null && !job.scan && job.state == 5) {
                job.state = 9; // seen processing once, the job then completes
            }
        } else if (rq.operation == 0x0008) {
            status = cancelJob(jobs.get(first(rq, "job-id")));
        } else if (rq.operation == 0x003C) {
            // Identify-Printer only counts and records the actions; it always succeeds, whatever
            // actions are asked for.
            identifyCount++;
            identifyActions = rq.attributes.getOrDefault("identify-actions", Collections.emptyList());
            status = 0;
        } else if (rq.operation == 0x004A) {
            status = nextDocument(rq, w);
        } else {
            // Every other operation, including Validate-Job and Get-Jobs, which RFC 8011 requires
            // of a printer, gets this status here.
            status = 0x0501; // server-error-operation-not-supported
        }
        return w.toBytes(rq.major, rq.minor, status, rq.requestId);
    }

    private int getPrinterAttributes(Ipp.Request rq, String path, Ipp.Writer w) {
        List<Object> wanted = rq.attributes.get("requested-attributes");
        // Only "all" and "printer-description" select everything; a group name such as
        // "job-template" is matched as a plain attribute name and selects nothing, unlike a real
        // printer. Names it does not know are left out silently.
        boolean all = wanted == null || wanted.contains("all") || wanted.contains("printer-description");
        // the app asks its scan service with IPP/1.0 on the same URI; /scan paths are the scan service too
        boolean scanner = (rq.major == 1 && rq.minor == 0) || path.endsWith("/scan")
                || String.valueOf(first(rq, "printer-uri")).endsWith("/scan");
        w.group(Ipp.PRINTER);
        // Both descriptions leave out attributes that RFC 8011 requires, such as
        // printer-uri-supported, uri-security-supported, operations-supported and printer-up-time,
        // so a client that looks for them finds nothing.
        for (Ipp.Attr a : scanner ? scannerDescription() : printerDescription()) {
            if (all || wanted.contains(a.name)) {
                w.attr(a);
            }
        }
        return 0;
    }

    private int printJob(Ipp.Request rq, Ipp.Writer w) {
        Object format = first(rq, "document-format");
        if (format != null && !Arrays.asList(FORMATS).contains(format)) {
            return 0x040A; // client-error-document-format-not-supported
        }
        byte[] data = rq.data;
        int split = 0;
        // a PJL job ticket (UEL, @PJL lines, then ENTER LANGUAGE) may come before the document
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (text.startsWith("\u001b%-12345X")) {
            int enter = text.indexOf("@PJL ENTER LANGUAGE");
            split = enter < 0 ? 0 : text.indexOf('\n', enter) + 1;
        }
        lastTicket = text.substring(0, split);
        lastDocument = Arrays.copyOfRange(data, split, data.length);
        Job job = newJob(false, rq);
        // Job template attributes such as copies or sides are stored without any check, so no
        // unsupported-attributes group or 0x040B status is ever returned, unlike a printer that
        // checks them.
        job.state = printJobState;
        return jobAttributes(job, w.group(Ipp.JOB));
    }

    private int cancelJob(Job job) {
        if (job == null) {
            return 0x0406; // client-error-not-found
        }
        if (job.state >= 7) {
            return 0x0404; // client-error-not-possible: already cancelled, aborted or completed
        }
        job.state = 7;
        return 0;
    }

    /** Get-Next-Document-Images: the scan job's next page as a JPEG, last-document on the last page. */
    private int nextDocument(Ipp.Request rq, Ipp.Writer w) throws IOException {
        Object id = first(rq, "job-id");
        Job job = jobs.get(id);
        List<Object> accepted = rq.attributes.getOrDefault("document-format-accepted", Collections.emptyList());
        if (id == null) {
            return 0x0400; // client-error-bad-request
        } else if (job == null) {
            return 0x0406;
        } else if (!job.scan || job.pagesLeft == 0 || job.state != 5) {
            return 0x0404;
        } else if (!accepted.isEmpty() && !accepted.contains("image/jpeg") && !accepted.contains("image/jpg")) {
            return 0x040A;
        }
        job.pagesLeft--;
        Object mode = null;
        List<Object> input = job.attributes.get("input-attributes");
        if (input != null && input.get(0) instanceof Map) {
            List<?> modes = (List<?>) ((Map<?, ?>) input.get(0)).get("input-color-mode");
            mode = modes == null ? null : modes.get(0);
        }
        w.data = image("jpg", 85, 110, "monochrome".equals(mode), SCAN_PAGES - job.pagesLeft);
        if (job.pagesLeft == 0) {
            job.state = 9;
        }
        w.attr("last-document", Ipp.BOOLEAN, job.pagesLeft == 0).attr("document-format", Ipp.MIME, "image/jpeg");
        return jobAttributes(job, w.group(Ipp.JOB));
    }

    private Job newJob(boolean scan, Ipp.Request rq) {
        Job job = new Job(nextJobId++, scan, rq.attributes);
        jobs.put(job.id, job);
        return job;
    }

    private int jobAttributes(Job job, Ipp.Writer w) {
        String reason = job.state == 5 ? (job.scan ? "job-scanning" : "job-printing")
                : job.state == 7 ? "job-canceled-by-user" : job.state == 9 ? "job-completed-successfully" : "none";
        w.attr("job-id", Ipp.INTEGER, job.id)
                .attr("job-uri", Ipp.URI, printerUri() + "/" + job.id)
                .attr("job-printer-uri", Ipp.URI, printerUri())
                .attr("job-state", Ipp.ENUM, job.state)
                .attr("job-state-reasons", Ipp.KEYWORD, reason);
        Object name = job.attributes.containsKey("job-name") ? job.attributes.get("job-name").get(0) : null;
        Object user = job.attributes.containsKey("requesting-user-name") ? job.attributes.get("requesting-user-name").get(0) : null;
        if (name != null) {
            w.attr("job-name", Ipp.NAME, name);
        }
        if (user != null) {
            w.attr("job-originating-user-name", Ipp.NAME, user);
        }
        return 0;
    }

    private static Object first(Ipp.Request rq, String name) {
        List<Object> values = rq.attributes.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private String printerUri() {
        // The job-uri and job-printer-uri always name /ipp/print, even for scan jobs and for
        // requests sent to /ipp/scan.
        return "ipp://127.0.0.1:" + ippPort() + "/ipp/print";
    }

    private static Ipp.Attr a(String name, int tag, Object... values) {
        return new Ipp.Attr(name, tag, values);
    }

    private static Ipp.Attr[] collection(Ipp.Attr... members) {
        return members;
    }

    private static Ipp.Attr[] mediaCol(int media, String source) {
        return collection(
                a("media-size", Ipp.BEG_COLLECTION, (Object) collection(
                        a("x-dimension", Ipp.INTEGER, MEDIA[media][1]), a("y-dimension", Ipp.INTEGER, MEDIA[media][2]))),
                a("media-type", Ipp.KEYWORD, "stationery"), a("media-source", Ipp.KEYWORD, source),
                a("media-color", Ipp.KEYWORD, "white"),
                a("media-top-margin", Ipp.INTEGER, MARGIN), a("media-bottom-margin", Ipp.INTEGER, MARGIN),
                a("media-left-margin", Ipp.INTEGER, MARGIN), a("media-right-margin", Ipp.INTEGER, MARGIN));
    }

    private List<Ipp.Attr> commonDescription() {
        int busy = 0;
        for (Job job : jobs.values()) {
            busy += job.state == 5 ? 1 : 0;
        }
        return new ArrayList<>(Arrays.asList(
                a("printer-name", Ipp.NAME, NAME),
                a("printer-dns-sd-name", Ipp.NAME, NAME),
                a("printer-info", Ipp.TEXT, NAME + " on 127.0.0.1"),
                a("printer-make-and-model", Ipp.TEXT, MAKE_AND_MODEL),
                a("printer-location", Ipp.TEXT, LOCATION),
                a("printer-device-id", Ipp.TEXT, "MFG:Xerox;MDL:StandIn 100 MFP;CMD:PDF,JPEG;"),
                a("printer-uuid", Ipp.URI, UUID_URN),
                a("printer-geo-location", Ipp.URI, "geo:0,0"),
                a("printer-icons", Ipp.URI, "http://127.0.0.1:" + ippPort() + "/icon.png"),
                a("charset-configured", Ipp.CHARSET, "utf-8"),
                a("charset-supported", Ipp.CHARSET, "utf-8"),
                a("natural-language-configured", Ipp.LANGUAGE, "en"),
                a("generated-natural-language-supported", Ipp.LANGUAGE, "en"),
                a("printer-state", Ipp.ENUM, busy > 0 ? 4 : 3), // processing or idle
                a("printer-state-reasons", Ipp.KEYWORD, "none"),
                a("printer-state-message", Ipp.TEXT, busy > 0 ? "Processing" : "Ready"),
                a("printer-is-accepting-jobs", Ipp.BOOLEAN, true),
                a("queued-job-count", Ipp.INTEGER, busy)));
    }

    private List<Ipp.Attr> printerDescription() {
        List<Ipp.Attr> d = commonDescription();
        Object[] names = new Object[MEDIA.length];
        Object[] sizes = new Object[MEDIA.length];
        for (int i = 0; i < MEDIA.length; i++) {
            names[i] = MEDIA[i][0];
            sizes[i] = collection(a("x-dimension", Ipp.INTEGER, MEDIA[i][1]), a("y-dimension", Ipp.INTEGER, MEDIA[i][2]));
        }
        d.addAll(Arrays.asList(
                a("ipp-versions-supported", Ipp.KEYWORD, "1.0", "1.1", "2.0"),
                a("copies-supported", Ipp.RANGE, (Object) new int[]{1, 999}),
                a("document-format-supported", Ipp.MIME, (Object[]) FORMATS),
                a("document-format-default", Ipp.MIME, "application/octet-stream"),
                a("multiple-document-jobs-supported", Ipp.BOOLEAN, false),
                a("sheet-collate-supported", Ipp.KEYWORD, "collated", "uncollated"),
                a("sheet-collate-default", Ipp.KEYWORD, "collated"),
                a("orientation-requested-supported", Ipp.ENUM, 3, 4, 5, 6),
                a("orientation-requested-default", Ipp.ENUM, 3),
                a("print-scaling-supported", Ipp.KEYWORD, "auto", "fill", "fit", "none"),
                a("print-quality-supported", Ipp.ENUM, 3, 4, 5),
                a("print-quality-default", Ipp.ENUM, 4),
                a("printer-resolution-supported", Ipp.RESOLUTION, new int[]{300, 300}, new int[]{600, 600}, new int[]{1200, 1200}),
                a("printer-resolution-default", Ipp.RESOLUTION, (Object) new int[]{600, 600}),
                a("sides-supported", Ipp.KEYWORD, "one-sided", "two-sided-long-edge", "two-sided-short-edge"),
                a("sides-default", Ipp.KEYWORD, "one-sided"),
                a("print-color-mode-supported", Ipp.KEYWORD, "auto", "monochrome", "color"),
                a("print-color-mode-default", Ipp.KEYWORD, "auto"),
                a("media-supported", Ipp.KEYWORD, names),
                a("media-default", Ipp.KEYWORD, MEDIA[0][0]),
                a("media-ready", Ipp.KEYWORD, MEDIA[0][0], MEDIA[2][0]),
                a("media-size-supported", Ipp.BEG_COLLECTION, sizes),
                a("media-col-supported", Ipp.KEYWORD, "media-size", "media-type", "media-source", "media-color",
                        "media-top-margin", "media-bottom-margin", "media-left-margin", "media-right-margin"),
                a("media-col-default", Ipp.BEG_COLLECTION, (Object) mediaCol(0, "tray-1")),
                a("media-col-ready", Ipp.BEG_COLLECTION, mediaCol(0, "tray-1"), mediaCol(2, "tray-2")),
                a("media-source-supported", Ipp.KEYWORD, "auto", "tray-1", "tray-2"),
                a("media-type-supported", Ipp.KEYWORD, "stationery", "cardstock", "labels"),
                a("media-color-supported", Ipp.KEYWORD, "white"),
                a("media-top-margin-supported", Ipp.INTEGER, MARGIN),
                a("media-bottom-margin-supported", Ipp.INTEGER, MARGIN),
                a("media-left-margin-supported", Ipp.INTEGER, MARGIN),
                a("media-right-margin-supported", Ipp.INTEGER, MARGIN),
                a("finishings-supported", Ipp.ENUM, 3, 4, 5), // none, staple, punch
                a("identify-actions-supported", Ipp.KEYWORD, "display", "flash", "sound"),
                a("pages-per-minute", Ipp.INTEGER, 30),
                a("pages-per-minute-color", Ipp.INTEGER, 30),
                a("pdf-versions-supported", Ipp.KEYWORD, "iso-32000-1_2008"),
                a("pdl-override-supported", Ipp.KEYWORD, "attempted"),
                a("printer-kind", Ipp.KEYWORD, "document"),
                a("multiple-operation-time-out", Ipp.INTEGER, 120),
                a("output-bin-supported", Ipp.KEYWORD, "face-down"),
                a("output-bin-default", Ipp.KEYWORD, "face-down")));
        return d;
    }

    private List<Ipp.Attr> scannerDescription() {
        List<Ipp.Attr> d = commonDescription();
        d.addAll(Arrays.asList(
                a("document-format-supported", Ipp.MIME, "image/jpeg"),
                a("document-format-default", Ipp.MIME, "image/jpeg"),
                a("input-attributes-supported", Ipp.KEYWORD, "input-color-mode", "input-resolution", "input-sides", "input-source"),
                a("input-attributes-default", Ipp.BEG_COLLECTION, (Object) collection(
                        a("input-color-mode", Ipp.KEYWORD, "color"), a("input-resolution", Ipp.RESOLUTION, (Object) new int[]{300, 300}),
                        a("input-sides", Ipp.KEYWORD, "one-sided"), a("input-source", Ipp.KEYWORD, "platen"))),
                a("input-color-mode-supported", Ipp.KEYWORD, "color", "monochrome"),
                a("input-resolution-supported", Ipp.RESOLUTION, new int[]{300, 300}, new int[]{600, 600}),
                a("input-sides-supported", Ipp.KEYWORD, "one-sided", "two-sided-long-edge"),
                a("input-source-supported", Ipp.KEYWORD, "adf", "platen"),
                a("destination-uri-schemes-supported", Ipp.URI_SCHEME, "ftp"),
                a("multiple-destination-uris-supported", Ipp.BOOLEAN, false)));
        return d;
    }

    /** A small generated picture: the icon, or a scanned page numbered by its stripes. */
    private static byte[] image(String format, int width, int height, boolean gray, int page) throws IOException {
        BufferedImage image = new BufferedImage(width, height, gray ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean ink = page == 0 ? (x > 8 && x < width - 8 && y > 14 && y < height - 12)
                        : (y > 10 && y < 10 + 8 * page && y % 8 < 4 && x > 10 && x < width - 10);
                image.setRGB(x, y, ink ? 0x203040 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StandInPrinter printer = new StandInPrinter(args.length > 0 ? Integer.parseInt(args[0]) : 631,
                args.length > 1 ? Integer.parseInt(args[1]) : 5353);
        printer.start();
        Runtime.getRuntime().addShutdownHook(new Thread(printer::stop));
        System.out.println("Stand-in printer: ipp://127.0.0.1:" + printer.ippPort() + "/ipp/print, icon http://127.0.0.1:"
                + printer.ippPort() + "/icon.png, mDNS 127.0.0.1:" + printer.mdnsPort() + " (Ctrl-C stops)");
        Thread.currentThread().join();
    }
}
