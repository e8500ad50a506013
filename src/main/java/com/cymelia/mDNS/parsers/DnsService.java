/*
 * Holds one discovered service; DnsSdParser fills it through the package-private constructor and
 * callers read it through the getters.
 */
package com.cymelia.mDNS.parsers;

import java.net.InetAddress;
import java.util.List;

/**
 * One DNS-SD service instance: its name from the PTR record, port and host from its SRV record,
 * the TXT strings and the host's IPv4 address (null when the packet holds no A record for it).
 */
public class DnsService {
    private final String m_Name;
    private final int m_Port;
    private final String m_Host;
    private final List<String> m_Texts;
    private final InetAddress m_Address;

    DnsService(String name, int port, String host, List<String> texts, InetAddress address) {
        m_Name = name;
        m_Port = port;
        m_Host = host;
        // Stored as given: either the TXT record's own list or Collections.emptyList, which throws
        // UnsupportedOperationException when modified.
        m_Texts = texts;
        m_Address = address;
    }

    /**
     * The full instance name, e.g. "Printer._ipp._tcp.local".
     */
    public String getName() {
        return m_Name;
    }

    public int getPort() {
        return m_Port;
    }

    public String getHost() {
        return m_Host;
    }

    public List<String> getTexts() {
        return m_Texts;
    }

    public InetAddress getAddress() {
        return m_Address;
    }
}
