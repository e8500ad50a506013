/*
 * Turns one parsed packet into services by scanning every record for PTRs and, for each one,
 * looking up its SRV, TXT and A records by name in the same combined record list.
 */
package com.cymelia.mDNS.parsers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the DNS-SD services (RFC 6763) that one packet describes: each PTR record names an
 * instance, whose SRV record gives port and host, whose TXT record gives the attributes, and whose
 * host's A record gives the address. A PTR without an SRV in the same packet is skipped.
 */
public class DnsSdParser {

    public List<DnsService> parse(DnsPacket packet) {
        // Answers come before additionals, so when a name has records in both sections, find
        // returns the one from the answers.
        List<DnsPacket.Record> records = new ArrayList<>(packet.answers);
        records.addAll(packet.additionals);
        List<DnsService> services = new ArrayList<>();
        // Each PTR yields its own entry, so a packet that repeats a PTR gives the same service
        // twice.
        for (DnsPacket.Record ptr : records) {
            if (ptr.type != DnsPacket.TYPE_PTR) {
                continue;
            }
            DnsPacket.Record srv = find(records, DnsPacket.TYPE_SRV, ptr.target);
            if (srv == null) {
                continue;
            }
            DnsPacket.Record txt = find(records, DnsPacket.TYPE_TXT, ptr.target);
            // The A record is looked up by the SRV's target host, not by the instance name: a PTR
            // to "Printer._ipp._tcp.local" whose SRV targets "printer.local" needs an A record
            // named "printer.local".
            DnsPacket.Record a = find(records, DnsPacket.TYPE_A, srv.target);
            services.add(new DnsService(ptr.target, srv.port, srv.target,
                    txt == null ? Collections.<String>emptyList() : txt.texts, a == null ? null : a.address));
        }
        return services;
    }

    private DnsPacket.Record find(List<DnsPacket.Record> records, int type, String name) {
        for (DnsPacket.Record r : records) {
            // Names match regardless of case, the first match in list order wins, and null comes
            // back when nothing matches.
            if (r.type == type && r.name.equalsIgnoreCase(name)) {
                return r;
            }
        }
        return null;
    }
}
