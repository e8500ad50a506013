/*
 * Wraps a DnsService. The constructor copies its TXT strings once into a case-insensitive map, and
 * every getter then answers from that map or from the service itself. getVendor and getModel fall
 * back from one TXT key to another, while validVendor and isPDFCapablePrinter are substring tests
 * on those values.
 */
package com.cymelia.mDNS.parsers;

import com.cymelia.app.AppUtil;

import java.net.InetAddress;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads a printer's IPP service as Bonjour printing describes it: the TXT keys (ty, usb_MFG,
 * usb_MDL, rp, pdl, ...), case-insensitive, the first of a repeated key winning.
 */
public class BonjourParser {
    private final DnsService m_Service;
    private final Map<String, String> m_Attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public BonjourParser(DnsService service) {
        m_Service = service;
        for (String text : service.getTexts()) {
            int eq = text.indexOf('=');
            // A string without '=' becomes a key with an empty value. For example, {"ty=Foo Bar",
            // "TY=Other", "note"} gives ty = "Foo Bar" and note = "".
            String key = eq < 0 ? text : text.substring(0, eq);
            if (!key.isEmpty() && !m_Attributes.containsKey(key)) {
                m_Attributes.put(key, eq < 0 ? "" : text.substring(eq + 1));
            }
        }
    }

    public InetAddress getAddress() {
        return m_Service.getAddress();
    }

    public String getAttribute(String key) {
        return m_Attributes.get(key);
    }

    /**
     * The manufacturer: usb_MFG, else the first word of ty.
     */
    public String getVendor() {
        String vendor = getAttribute("usb_MFG");
        if (vendor == null && getAttribute("ty") != null) {
            // Only the text before the first space is kept, so "Foo Bar 100" gives "Foo".
            vendor = getAttribute("ty").split(" ")[0];
        }
        return vendor;
    }

    /**
     * The make and model: ty, else usb_MDL.
     */
    public String getModel() {
        String model = getAttribute("ty");
        return model != null ? model : getAttribute("usb_MDL");
    }

    public boolean validVendor() {
        String vendor = getVendor();
        if (vendor == null) {
            return false;
        }
        vendor = vendor.toLowerCase();
        // Both constants are matched as given against the lowercased vendor, so only their
        // lowercase forms can match.
        return vendor.contains(AppUtil.VENDOR_XEROX) || vendor.contains(AppUtil.VENDOR_FUJI_XEROX);
    }

    public boolean isPDFCapablePrinter() {
        String pdl = getAttribute("pdl");
        // A plain substring test over the whole lowercased pdl value.
        return pdl != null && pdl.toLowerCase().contains(AppUtil.MIME_TYPE_PDF);
    }

    public String getResourcePath() {
        return getAttribute("rp");
    }

    /**
     * The instance label of the service name, e.g. "Printer" of "Printer._ipp._tcp.local".
     */
    public String getBonjourName() {
        String name = m_Service.getName();
        // Cut at the first "._", so a label that itself contains "._" is shortened there.
        int end = name.indexOf("._");
        return end < 0 ? name : name.substring(0, end);
    }

    public String getHostname() {
        return m_Service.getHost();
    }
}
