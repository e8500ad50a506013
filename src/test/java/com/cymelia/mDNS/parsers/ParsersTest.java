/*
 * Sends hand-built DNS replies through DnsParser, then through DnsSdParser to group the records
 * into services, then through BonjourParser to read each service's host, address and TXT keys. One
 * test checks these values for two printers that share compressed names. The other checks that the
 * DNS parser throws on every truncated prefix and on a name that points to itself.
 */
package com.cymelia.mDNS.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.net.DatagramPacket;
import java.util.List;

/** The DNS, DNS-SD and Bonjour parsers on hand-made replies. */
public class ParsersTest {

    /**
     * Two printers in one reply, every name after the first written with compression pointers;
     * printer B has no A record and other TXT keys.
     */
    static byte[] twoServices() {
        DnsMessage m = DnsMessage.response(2, 5);
        int service = m.at();
        m.name(-1, "_ipp", "_tcp", "local");
        // The name at offset 12 has 5 + 5 bytes of "_ipp" and "_tcp" labels before "local", so
        // local is 22.
        int local = service + 10;
        // A record head after the owner name is 10 bytes (type, class, TTL, length), so a is the
        // offset of this PTR's data, the "Office A" name; the service name ends at 29, so a is 39.
        int a = m.at() + 10;
        m.record(DnsPacket.TYPE_PTR, new DnsMessage().name(service, "Office A").bytes());
        // The owner of the second PTR is a bare pointer to the service name.
        m.name(service);
        int b = m.at() + 10;
        m.record(DnsPacket.TYPE_PTR, new DnsMessage().name(service, "Lab B").bytes());
        m.name(a).record(DnsPacket.TYPE_SRV, DnsMessage.srv(631, new DnsMessage().name(local, "hosta")));
        // The SRV data ends with the 6-byte "hosta" label and a 2-byte pointer, so hostA is the
        // offset of that label.
        int hostA = m.at() - 8;
        // The second ty key repeats the first one; the test expects the first value.
        m.name(a).record(DnsPacket.TYPE_TXT, DnsMessage.txt("ty=Xerox One", "rp=ipp/print", "pdl=image/urf,application/pdf", "ty=ignored"));
        m.name(b).record(DnsPacket.TYPE_SRV, DnsMessage.srv(8631, new DnsMessage().name(local, "hostb")));
        m.name(b).record(DnsPacket.TYPE_TXT, DnsMessage.txt("usb_MFG=Acme", "usb_MDL=Jet 9", "pdl=image/urf"));
        // Only host A gets an address, so printer B's address stays null.
        m.name(hostA).record(DnsPacket.TYPE_A, new byte[]{127, 0, 0, 2});
        return m.bytes();
    }

    @Test
    public void compressedNamesAndSeveralServices() throws Exception {
        byte[] reply = twoServices();
        List<DnsService> services = new DnsSdParser().parse(new DnsParser().parse(new DatagramPacket(reply, reply.length)));
        assertEquals(2, services.size());

        BonjourParser a = new BonjourParser(services.get(0));
        assertEquals("Office A._ipp._tcp.local", services.get(0).getName());
        assertEquals(631, services.get(0).getPort());
        assertEquals("hosta.local", a.getHostname());
        assertEquals("127.0.0.2", a.getAddress().getHostAddress());
        assertEquals("Office A", a.getBonjourName());
        assertEquals("Xerox One", a.getModel());
        assertEquals("Xerox", a.getVendor());
        assertEquals("ipp/print", a.getResourcePath());
        assertTrue(a.validVendor());
        assertTrue(a.isPDFCapablePrinter());

        BonjourParser b = new BonjourParser(services.get(1));
        assertEquals("Lab B._ipp._tcp.local", services.get(1).getName());
        assertEquals(8631, services.get(1).getPort());
        assertNull(b.getAddress());
        assertEquals("Jet 9", b.getModel());
        assertFalse(b.validVendor());
        assertFalse(b.isPDFCapablePrinter());
    }

    @Test
    public void truncatedOrLoopingPacketsThrow() {
        byte[] reply = twoServices();
        // Every prefix, from the empty packet up to one byte short, must throw.
        for (int length = 0; length < reply.length; length++) {
            try {
                new DnsParser().parse(new DatagramPacket(reply, length));
                fail("parsed a reply cut to " + length + " bytes");
            } catch (Exception expected) {
            }
        }
        // The name at offset 12 is the label x followed by a pointer back to 12.
        byte[] loop = DnsMessage.response(1, 0).name(12, "x").bytes();
        try {
            new DnsParser().parse(new DatagramPacket(loop, loop.length));
            fail("followed a pointer loop");
        } catch (Exception expected) {
        }
    }
}
