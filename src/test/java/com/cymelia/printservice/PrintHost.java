/*
 * Plays the print spooler's side for tests. The constructor starts XeroxPrintService and hands it
 * this object as its client; the test then calls service methods through the binder interface, and
 * the service calls back here. The printers listed and the job records live in two maps that the
 * callbacks update and the tests read. The service only receives copies of job records, so it
 * changes them only through setPrintJobState and setPrintJobTag. After each call into the service,
 * idle() runs the main looper, so work the service posted there has been done before the test
 * checks anything.
 */
package com.cymelia.printservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.IPrintService;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintService;

import com.cymelia.discoverymanager.DiscoveryService;
import com.cymelia.ippclient.IPPService;
import com.cymelia.printingmanager.PrintingService;

import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import com.cymelia.AppServices;

/**
 * The print framework's side of XeroxPrintService under Robolectric: it binds the service's
 * IPrintService and answers it as the print spooler does (IPrintServiceClient), keeping the
 * printers the print dialog would show and the jobs it queued. The app's own services are created
 * and their binders registered for bindService first.
 */
class PrintHost extends IPrintServiceClient.Stub {
    /**
     * A minimal PDF; ISO-8859-1 maps each character to one byte, so tests can compare the bytes
     * the printer receives with this array.
     */
    static final byte[] PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n"
            .getBytes(StandardCharsets.ISO_8859_1);

    /**
     * Keyed by printer id, so a later onPrintersAdded for the same id replaces the entry; this is
     * how a tracked printer's capabilities arrive. Insertion order is kept.
     */
    final Map<PrinterId, PrinterInfo> printers = new LinkedHashMap<>();
    /**
     * The host's own job records; every job record the service gets is a copy.
     */
    final Map<PrintJobId, PrintJobInfo> jobs = new LinkedHashMap<>();
    final XeroxPrintService printService;
    final IPrintService service;

    PrintHost(Application app) throws Exception {
        // The app's services are bound before the print service is created, so the bindService
        // calls it makes can reach them.
        AppServices.bind(IPPService.class, DiscoveryService.class, PrintingService.class);
        printService = Robolectric.buildService(XeroxPrintService.class).create().get();
        service = IPrintService.Stub.asInterface(printService.onBind(new Intent(PrintService.SERVICE_INTERFACE)));
        service.setClient(this);
        // Runs the work the service posted while it was connecting.
        idle();
    }

    /** Opens a discovery session and starts discovery, as the print dialog does when it opens. */
    void startDiscovery() throws Exception {
        // The session must exist before discovery starts; stop() undoes both in reverse order.
        service.createPrinterDiscoverySession();
        service.startPrinterDiscovery(new ArrayList<>());
        idle();
    }

    void stop() throws Exception {
        service.stopPrinterDiscovery();
        service.destroyPrinterDiscoverySession();
        service.setClient(null);
        idle();
    }

    PrinterInfo printer(String localId) {
        // A linear search by local id that gives null while the printer is not listed, which is
        // what await polls on.
        for (PrinterInfo p : printers.values()) {
            if (p.getId().getLocalId().equals(localId)) {
                return p;
            }
        }
        return null;
    }

    /** Queues a job for the printer as the print dialog does once the user presses print. */
    PrintJobInfo queue(PrinterId printer, int copies, PrintAttributes attributes, Bundle advanced) throws Exception {
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setLabel("report");
        info.setPrinterId(printer);
        info.setState(PrintJobInfo.STATE_QUEUED);
        info.setCopies(copies);
        info.setAttributes(attributes);
        info.setDocumentInfo(new PrintDocumentInfo.Builder("report.pdf").setPageCount(1).build());
        info.setAdvancedOptions(advanced);
        // Stored before the service hears of the job, because it may call back at once with
        // getPrintJobInfo or setPrintJobState.
        jobs.put(info.getId(), info);
        // A copy, so the service's changes reach the host only through the client callbacks.
        service.onPrintJobQueued(new PrintJobInfo(info));
        idle();
        return info;
    }

    int state(PrintJobInfo job) {
        // Throws NullPointerException for a job that was never queued.
        return jobs.get(job.getId()).getState();
    }

    static void idle() {
        // Runs the tasks queued so far on Robolectric's main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while worker threads and the stand-in work. */
    static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Polls every 50 ms and idles the looper before each check, so callbacks posted there land
        // first. fail throws an AssertionError once the deadline has passed; a 30000 ms limit
        // gives about 600 polls.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in " + millis + " ms");
            }
            Thread.sleep(50);
        }
    }

    @Override
    public List<PrintJobInfo> getPrintJobInfos() {
        List<PrintJobInfo> active = new ArrayList<>();
        for (PrintJobInfo info : jobs.values()) {
            int s = info.getState();
            // Only queued, started and blocked jobs count as active; completed, failed and
            // canceled ones are left out.
            if (s == PrintJobInfo.STATE_QUEUED || s == PrintJobInfo.STATE_STARTED || s == PrintJobInfo.STATE_BLOCKED) {
                active.add(new PrintJobInfo(info));
            }
        }
        return active;
    }

    @Override
    public PrintJobInfo getPrintJobInfo(PrintJobId id) {
        // A copy, or null for an unknown id.
        return jobs.containsKey(id) ? new PrintJobInfo(jobs.get(id)) : null;
    }

    @Override
    public boolean setPrintJobState(PrintJobId id, int state, String error) {
        // The error text becomes the job's status; an unknown id throws NullPointerException.
        jobs.get(id).setState(state);
        jobs.get(id).setStatus(error);
        return true;
    }

    @Override
    public boolean setPrintJobTag(PrintJobId id, String tag) {
        jobs.get(id).setTag(tag);
        return true;
    }

    @Override
    public void writePrintJobData(ParcelFileDescriptor fd, PrintJobId id) {
        try {
            // Every job gets the same PDF bytes.
            new FileOutputStream(fd.getFileDescriptor()).write(PDF);
        } catch (IOException e) {
            // The interface method declares no checked exception, so the failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setProgress(PrintJobId id, float progress) {
    }

    @Override
    public void setStatus(PrintJobId id, CharSequence status) {
    }

    @Override
    public void setStatusRes(PrintJobId id, int res, CharSequence appPackageName) {
    }

    @Override
    public void onPrintersAdded(ParceledListSlice printers) {
        // ParceledListSlice is raw here, so each element is cast to PrinterInfo.
        for (Object p : printers.getList()) {
            this.printers.put(((PrinterInfo) p).getId(), (PrinterInfo) p);
        }
    }

    @Override
    public void onPrintersRemoved(ParceledListSlice ids) {
        for (Object id : ids.getList()) {
            // remove ignores ids that are not listed.
            printers.remove(id);
        }
    }

    @Override
    public void onCustomPrinterIconLoaded(PrinterId id, Icon icon) {
    }
}
