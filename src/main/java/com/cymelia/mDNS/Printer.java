/*
 * Holds values and has no behaviour: every field is public and final, so no field can be
 * reassigned after the constructor returns.
 */
package com.cymelia.mDNS;

import java.net.InetAddress;

/**
 * One IPP or IPPS service found by mDNS whose TXT record claims PDF support, as MulticastReceiver
 * hands it on to PrinterManager.
 */
public class Printer {
    public final InetAddress inetAddress;
    public final String model;
    public final String bonjourName;
    public final String hostName;
    public final int port;
    public final String resourcePath;
    public final String serviceName;
    public final String vendor;
    public final String pdls;

    /**
     * Stores each argument unchanged, with addr going to inetAddress; no argument is checked for
     * null.
     */
    public Printer(InetAddress addr, String model, String bonjourName, String hostName, int port,
                   String resourcePath, String serviceName, String vendor, String pdls) {
        this.inetAddress = addr;
        this.model = model;
        this.bonjourName = bonjourName;
        this.hostName = hostName;
        this.port = port;
        this.resourcePath = resourcePath;
        this.serviceName = serviceName;
        this.vendor = vendor;
        this.pdls = pdls;
    }
}
