/*
 * Listens on a datagram socket for mDNS replies, turns each into DNS-SD services, and hands
 * printers that pass the vendor check to PrinterManager as XeroxPrinterInfo records. receive reads
 * packets one by one and passes each to parseDatagramPacket. Services whose TXT data already
 * claims PDF come back at once and are added. For the others a PDFReaderTasks runs on a thread
 * pool: it asks the device over IPP for its document formats and, on the main looper, adds the
 * printer if PDF is listed. The tasks counter on mDnsDiscovery goes up when such a task is built
 * and down when its result reaches the main thread, so the discovery run can wait for outstanding
 * checks.
 */
package com.cymelia.mDNS;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cymelia.dataTypes.internal.IPPRequest;
import com.cymelia.dataTypes.internal.Operation;
import com.cymelia.dataTypes.internal.ResponseAttribute;
import com.cymelia.discoverymanager.DiscoveryService;
import com.cymelia.discoverymanager.PrinterManager;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.ippclient.IPPService;
import com.cymelia.mDNS.parsers.BonjourParser;
import com.cymelia.mDNS.parsers.DnsPacket;
import com.cymelia.mDNS.parsers.DnsParser;
import com.cymelia.mDNS.parsers.DnsSdParser;
import com.cymelia.mDNS.parsers.DnsService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * This class is used to listen to multicast datagram packets.
 */
public class MulticastReceiver {
    private static final String TAG = "MulticastReceivertag";
    public static final String MIME_TYPE_PDF = "application/pdf";
    private String m_groupAddress = null;

    MulticastReceiver(String groupAddress) {
        m_groupAddress = groupAddress;
    }


    /**
     * With a null socket nothing happens. Otherwise each read blocks for up to 4000 ms, so the
     * loop ends only when 4 s pass with no packet or when some other exception breaks it out.
     */
    public void receive(DatagramSocket ms) {
        if (ms != null) {
            int milliseconds = 4000;
            while (milliseconds > 0) {
                try {
                    // A datagram longer than 1024 bytes is cut to fit the buffer; if the shortened
                    // packet fails to parse, parseDatagramPacket just returns what it collected
                    // before the failure.
                    byte[] buf = new byte[1024];
                    final DatagramPacket dgram = new DatagramPacket(buf, buf.length);
                    try {
                        // The timeout is not reduced between packets: milliseconds stays at 4000
                        // until a timeout sets it to 0, so every read gets the full window.
                        ms.setSoTimeout(milliseconds);
                        ms.receive(dgram);
                        Printer[] printers = parseDatagramPacket(dgram);
                        if (printers != null && printers.length > 0) {
                            for (Printer printer : printers) {
                                XeroxPrinterInfo info = new XeroxPrinterInfo();
                                info.PrinterAddress = printer.inetAddress.getHostAddress();
                                info.PrinterName = printer.bonjourName;
                                // The model number is looked up through PrinterManager from the
                                // TXT model and vendor rather than copied from the record.
                                info.ModelNumber = PrinterManager.thePrinterManager().GetModelNumber(printer.model, printer.vendor);
                                // This is a substring test on the whole service name. A name
                                // ending in _ipps._tcp.local fills the IPPS fields, while
                                // _ipp._tcp.local does not contain "ipps" and fills the IPP
                                // fields.
                                if (printer.serviceName.contains("ipps")) {
                                    info.IPPS_ServiceName = printer.serviceName;
                                    info.ipps_port = printer.port;
                                } else {
                                    info.IPP_ServiceName = printer.serviceName;
                                    info.ipp_port = printer.port;
                                }
                                info.ResourcePath = printer.resourcePath;
                                info.SupportedPDLs = printer.pdls;
                                PrinterManager.thePrinterManager().AddPrinter(info);
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        // stop once no packet arrives within the timeout
                        Log.i(TAG, "run, timed out with " + milliseconds);
                        // Zero ends the while loop, which completes the receive phase normally.
                        milliseconds = 0;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unhandled exception: " + e.getStackTrace());
                    // Any exception other than a timeout, such as a closed socket, stops receiving
                    // for good instead of retrying.
                    break;
                }
            }
        }
    }

    /**
     * <p>Read data from packet and put it in a "printer" structure if we find one of interest</p>
     * @param p - the packet to be parsed
     * @return an empty array if no Xerox printer is found, otherwise the printers found
     * that confirmed PDF support.
     */
    private Printer[] parseDatagramPacket(DatagramPacket p) {
        // Only services whose PDF support is already claimed in their TXT data end up here;
        // printers confirmed over IPP are added later by PDFReaderTasks and never appear in the
        // returned array.
        ArrayList<Printer> found = new ArrayList<>();
        try {
            // If parsing throws at any point, the catch below swallows it and the services already
            // added to found are still returned.
            DnsPacket packet = new DnsParser().parse(p);
            // parse answer of request
            for (DnsService service : new DnsSdParser().parse(packet)) {
                StringBuilder sb = new StringBuilder();
                BonjourParser bParser = new BonjourParser(service);
                InetAddress addr = bParser.getAddress();
                // Services failing validVendor are logged but neither returned nor checked over
                // IPP.
                boolean validVendor = bParser.validVendor();
                boolean pdfCapable = bParser.isPDFCapablePrinter();

                int port = service.getPort();
                String model = bParser.getModel();
                String resourcePath = bParser.getResourcePath();
                String name = service.getName().toString();
                // The log text is built for every service and written at the end of the loop body,
                // whichever branch is taken.
                sb.append(String.format("mDNS incoming \n _ipp service: Name %s, \n IPv4: %s, \n resourcePath: %s, \n port: %s, \n Vendor: %s, \n Model: %s, \n pdfSupport: %s", name, addr, resourcePath, port, bParser.getVendor(), model, pdfCapable));

                // filter non-Xerox printers
                if (validVendor) {
                    if (!pdfCapable) {
                        // try IPP request for PDF format, add printer if we get a confirmation
                        sb.append(String.format("\n making IPP request to verify PDF for %s", name));
                        // The constructor raises mDnsDiscovery.tasks before the task is queued, so
                        // the discovery thread sees it as pending right away.
                        PDFReaderTasks task = new PDFReaderTasks(addr.getHostAddress(), port, resourcePath, bParser.getBonjourName(), model, name);
                        Executors.newCachedThreadPool().execute(task);
                    } else {
                        // printer claims to support PDF from TXT record, so add it
                        sb.append(String.format("\n Add %s. mDNS confirmed pdf support", name));
                        String hostName = bParser.getHostname();
                        String vendor = bParser.getVendor();
                        String bonjourName = bParser.getBonjourName();
                        // The raw value of the pdl TXT key is stored as-is as the printer's
                        // supported PDL list.
                        String pdls = bParser.getAttribute("pdl");
                        found.add(new Printer(addr, model, bonjourName, hostName, port, resourcePath, name, vendor, pdls));
                    }
                }
                Log.i(TAG, sb.toString());
            }
        } catch (Exception e) {
            // incorrectly formatted packet or packet we're uninterested in
        }
        // Returns an empty array, not null, when nothing qualifies or the packet fails to parse.
        return found.toArray(new Printer[found.size()]);
    }

    /**
     * Sends a Get-Printer-Attributes request of the GET_PRINTER_CAPABILITIES kind to ipAddr using
     * the service context; any exception is turned into a null result, which the caller treats as
     * no PDF support.
     */
    private IPPRequest getIPPPDFCapability(String ipAddr, int port, String resourcePath) {
        IPPService service = new IPPService();
        IPPService.IPPCommunication comms = service.new IPPCommunication();
        comms.context = DiscoveryService.GetServiceContext();
        IPPService.IPPCommunication.IPPComInfo cominfo = comms.new IPPComInfo();
        cominfo.request = IPPService.IPPCommunication.GET_PRINTER_CAPABILITIES;
        cominfo.deviceType = IPPService.Device.PRINTER;
        cominfo.ipAddr = ipAddr;
        IPPRequest response = null;
        try {
            response = comms.DoIPPRequest(Operation.GetPrinterAttributes, cominfo, "GET PRINTER CAPABILITIES");
        } catch (Exception e) {
           // request failed, report no response
        }
        return response;
    }

    /**
     * Returns true only when ra is a 1setOf and one of its sub-items equals application/pdf
     * exactly (case-sensitive); null and single-valued attributes give false.
     */
    private boolean getApplicationPDF(ResponseAttribute ra) {
        if (ra == null) {
            return false;
        }
        if (ra.is1SetOf) {
            for (ResponseAttribute kid : ra.subItems) {
                if (kid.value.equals(MIME_TYPE_PDF)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Class to set up asynchronous IPP requests to examine a device for PDF capability
     */
    private class PDFReaderTasks implements Runnable {

        private String ipAddress;
        private int port;
        private String resourcePath;
        /**
         * Bound to the main looper, so the response handling, the counter decrement and AddPrinter
         * run on the main thread and not on the pool thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private String bonjourName;
        private String modelNumber;
        private String serviceName;

        public PDFReaderTasks(String host, int port, String resourcePath, String bonjourName, String model, String name) {
            this.ipAddress = host;
            this.port = port;
            this.resourcePath = resourcePath;
            this.bonjourName = bonjourName;
            this.modelNumber = model;
            this.serviceName = name;
            // The count is paired with the decrement in the posted runnable; if run never reaches
            // handler.post, only the 5 s timeout on the discovery side clears it.
            mDnsDiscovery.tasks++;
        }

        @Override
        public void run() {
            // communicate with the addr given previously
            final IPPRequest response = getIPPPDFCapability(ipAddress, port, resourcePath);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ResponseAttribute docsupported = null;
                    // The decrement comes before every early return, so a null response or a
                    // missing attribute still counts as finished.
                    --mDnsDiscovery.tasks;  // one less waiting to finish
                    if (response == null) {
                        return;
                    }

                    // make sure we get the right response attribute and check it is non-null
                    for (ResponseAttribute r : response.AdditionalAttributes) {
                        // The first attribute with this key wins; later duplicates are ignored.
                        if (r.key.equals("document-format-supported")) {
                            docsupported = r;
                            break;
                        }
                    }
                    if (docsupported == null) return;

                    if (getApplicationPDF(docsupported)) {
                        XeroxPrinterInfo pinfo = new XeroxPrinterInfo();
                        pinfo.PrinterAddress = ipAddress;
                        pinfo.PrinterName = bonjourName;
                        pinfo.ModelNumber = modelNumber;

                        // This uses the same substring rule as receive: any service name
                        // containing "ipps" fills the IPPS fields.
                        if (serviceName.contains("ipps")) {
                            pinfo.IPPS_ServiceName = serviceName;
                            pinfo.ipps_port = port;
                        } else {
                            pinfo.IPP_ServiceName = serviceName;
                            pinfo.ipp_port = port;
                        }
                        pinfo.ResourcePath = resourcePath;
                        Log.i(TAG, String.format("Add %s. IPP confirmed pdf support", serviceName));
                        PrinterManager.thePrinterManager().AddPrinter(pinfo);
                    }
                }
            });
        }
    }
} // MulticastReceiver
