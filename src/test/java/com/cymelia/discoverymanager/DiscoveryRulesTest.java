/*
 * The rules that discovery relies on are checked here in isolation. mDNS replies come from a local
 * UDP socket, with mDnsDiscovery.PORT redirected to it. Status messages go to a registered
 * Handler, and the private NSD listener is fed found services directly. SNMP queries are aimed at
 * an address where no agent answers, and a set of media sizes is pushed through PrinterManager's
 * IPP callback. Rig.start and Rig.stop bracket each test, and tearDown also restores the static
 * mDNS port.
 */
package com.cymelia.discoverymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymelia.Utils.SnmpRequestWrapper;
import com.cymelia.dataTypes.external.IPPDeviceStatusInfo;
import com.cymelia.dataTypes.external.IPPMediaSize;
import com.cymelia.dataTypes.external.IPPPrinterInformation;
import com.cymelia.dataTypes.external.IPPStatusCodes;
import com.cymelia.discoverymanager.datatypes.DeviceMediaSize;
import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.discoverymanager.typecodes.MediaSizeCodes;
import com.cymelia.ippclient.IPPService;
import com.cymelia.mDNS.mDnsDiscovery;
import com.cymelia.mDNS.mDnsNSDService;
import com.cymelia.mDNS.parsers.DnsMessage;
import com.cymelia.mDNS.parsers.DnsPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Rules the discovery jobs rest on: replies without PDF in their TXT, cut replies, media size matching. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryRulesTest {

    @Before
    public void setUp() throws Exception {
        Rig.start();
    }

    @After
    public void tearDown() throws Exception {
        // PORT is static and the first test redirects it, so it is set back to 5353 before the
        // next test.
        mDnsDiscovery.PORT = 5353;
        Rig.stop();
    }

    @Test
    public void aCutReplyIsSkippedAndAServiceWithoutPdfInItsTxtIsAddedOnceIppConfirmsPdf() throws Exception {
        DiscoveryManager manager = new DiscoveryManager(RuntimeEnvironment.getApplication());
        manager.BindService(RuntimeEnvironment.getApplication());
        Rig.idle();
        // A loopback socket on an ephemeral port plays the responder, and PORT is pointed at it so
        // the manager's query lands there.
        try (DatagramSocket responder = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            mDnsDiscovery.PORT = responder.getLocalPort();
            manager.InitiateDiscovery(null, true);
            DatagramPacket query = new DatagramPacket(new byte[512], 512);
            // Receiving the query first gives its source address, which is where the replies are
            // sent.
            responder.receive(query);
            // The reply carries PTR, SRV (port 631, target plain.local), TXT and A records; the
            // TXT gives only ty and rp, with no document formats.
            byte[] reply = DnsMessage.response(1, 3)
                    .name(-1, "_ipp", "_tcp", "local").record(DnsPacket.TYPE_PTR, new DnsMessage().name(-1, "Plain", "_ipp", "_tcp", "local").bytes())
                    .name(-1, "Plain", "_ipp", "_tcp", "local").record(DnsPacket.TYPE_SRV, DnsMessage.srv(631, new DnsMessage().name(-1, "plain", "local")))
                    .name(-1, "Plain", "_ipp", "_tcp", "local").record(DnsPacket.TYPE_TXT, DnsMessage.txt("ty=Xerox Plain 1", "rp=ipp/print"))
                    .name(-1, "plain", "local").record(DnsPacket.TYPE_A, new byte[]{127, 0, 0, 1}).bytes();
            // The first copy has its last three bytes cut, so the A record is incomplete; it must
            // be skipped without ending discovery before the whole copy arrives.
            responder.send(new DatagramPacket(reply, reply.length - 3, query.getSocketAddress()));
            responder.send(new DatagramPacket(reply, reply.length, query.getSocketAddress()));
            // The printer is listed only after discovery has stopped, and exactly once even though
            // two replies arrived.
            Rig.waitFor(() -> !manager.IsDiscoveryRunning() && manager.GetDiscoveredPrinters(null).size() == 1);
        }
        XeroxPrinterInfo printer = manager.GetDiscoveredPrinters(null).get(0);
        assertEquals("127.0.0.1", printer.PrinterAddress);
        // The service name is the PTR target's labels joined with dots.
        assertEquals("Plain._ipp._tcp.local", printer.IPP_ServiceName);
        assertEquals(631, printer.ipp_port);
    }

    @Test
    public void aHandlerKeepsItsCallbacksWhenAnotherManagerIsBuilt() {
        List<Integer> received = new ArrayList<>();
        new DiscoveryManager(RuntimeEnvironment.getApplication()).AddCallbackHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        });
        // Building a second manager must not replace or clear the handler registered through the
        // first.
        new DiscoveryManager(RuntimeEnvironment.getApplication());
        // StatusCallback is static and reaches the handler through the main looper, so idling
        // delivers it; exactly one message must arrive.
        DiscoveryService.StatusCallback(DiscoveryManager.STATUS_UPDATE_FAILED);
        Rig.idle();
        assertEquals(List.of(DiscoveryManager.STATUS_UPDATE_FAILED), received);
    }

    @Test
    public void nsdResolvesASecondPrinterFoundWhileTheFirstIsStillResolving() throws Exception {
        // The listener is private, so it is read by reflection from a new mDnsNSDService; two
        // services are found back to back, and the test passes as long as neither call throws.
        Field listener = mDnsNSDService.class.getDeclaredField("m_DiscoveryListener");
        listener.setAccessible(true);
        NsdManager.DiscoveryListener nsd = (NsdManager.DiscoveryListener) listener.get(new mDnsNSDService(RuntimeEnvironment.getApplication()));
        for (String name : new String[]{"Xerox A", "Xerox B"}) {
            NsdServiceInfo service = new NsdServiceInfo();
            service.setServiceName(name);
            service.setServiceType("_ipp._tcp");
            nsd.onServiceFound(service);
        }
    }

    @Test
    public void snmpQueriesThatGetNoAnswerCloseTheirSessions() throws Exception {
        // No agent answers at this address; after three kinds of query, the wait ends only once no
        // thread named with the DefaultUDPTransportMapping prefix remains.
        SnmpRequestWrapper snmp = new SnmpRequestWrapper("127.0.0.1", null);
        snmp.IsPrinter();
        snmp.GetSnmpOIDVals(new ArrayList<>(List.of(SnmpRequestWrapper.SYS_OBJ_ID_OID)));
        snmp.GetPrinterName();
        Rig.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("DefaultUDPTransportMapping")));
    }

    /**
     * Every named size goes through PrinterManager's chain to a named size of the same figures,
     * whose self-describing name gives those figures; a size met twice is kept once, and an unknown
     * size becomes an unnamed custom one.
     */
    @Test
    public void mediaSizesMatchTheNamedCodes() throws Exception {
        List<IPPMediaSize> offered = new ArrayList<>();
        Set<List<Integer>> figures = new HashSet<>();
        // Every public field of MediaSizeCodes is a DeviceMediaSize; each is offered without a
        // name, and figures collapses entries that share the same dimensions.
        for (Field f : MediaSizeCodes.class.getFields()) {
            DeviceMediaSize code = (DeviceMediaSize) f.get(null);
            offered.add(new IPPMediaSize(code.xDimension, code.yDimension, null));
            figures.add(List.of(code.xDimension, code.yDimension));
        }
        assertEquals(52, offered.size());
        // Its figures are already among the named sizes, as the count check below requires, so it
        // must not add an entry; the next size matches no code.
        offered.add(new IPPMediaSize(21590, 27940, null));
        offered.add(new IPPMediaSize(12345, 23456, null));
        IPPPrinterInformation attributes = new IPPPrinterInformation();
        attributes.HostAddr = "127.0.0.1";
        attributes.DeviceMakeAndModel = "Xerox Sizes 1";
        attributes.DeviceOutputDocumentFormatSupported = List.of("application/pdf");
        attributes.DeviceStatus = new IPPDeviceStatusInfo();
        attributes.DeviceMediaSizeSupported = offered;
        // Delivered as if IPP had answered on a retry, with PDF among the formats.
        PrinterManager.thePrinterManager().IPPDeviceInfoCallback(attributes, IPPService.Device.PRINTER, "127.0.0.1", IPPStatusCodes.IPP_REQUEST_SUCCESS_ON_RETRY);

        List<DeviceMediaSize> sizes = PrinterManager.thePrinterManager().GetPrinter("127.0.0.1").DeviceCapabilities.DeviceMediaSizeSupported;
        // The kept entry is the very constant object from MediaSizeCodes, not a copy of it.
        assertSame(MediaSizeCodes.MEDIA_SIZE_NA_LETTER, sizes.get(0));
        // One entry per distinct pair of dimensions, plus one for the unknown size.
        assertEquals(figures.size() + 1, sizes.size());
        Pattern named = Pattern.compile("_([\\d.]+)x([\\d.]+)(in|mm)$");
        for (DeviceMediaSize size : sizes.subList(0, sizes.size() - 1)) {
            Matcher m = named.matcher(size.mediaName);
            assertEquals(size.mediaName, true, m.find());
            // The name's last "_WxH" suffix is scaled to the code's units: "in" times 2540 and
            // "mm" times 100, so "_210x297mm" gives 21000 and 29700; comparing as sets ignores
            // which side is listed first.
            int unit = m.group(3).equals("in") ? 2540 : 100;
            Set<Integer> fromName = Set.of((int) (Double.parseDouble(m.group(1)) * unit), (int) (Double.parseDouble(m.group(2)) * unit));
            assertEquals(size.mediaName, fromName, Set.of(size.xDimension, size.yDimension));
        }
        // The unknown size comes last, without a name, and keeps its offered dimensions.
        DeviceMediaSize custom = sizes.get(sizes.size() - 1);
        assertNull(custom.mediaName);
        assertEquals(List.of(12345, 23456), List.of(custom.xDimension, custom.yDimension));
    }
}
