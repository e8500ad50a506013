/*
 * Holds the fields parsed from a scanned code, with null meaning a field was never set. Only plain
 * getters and setters fill and read it, and isQrCodeValid judges it usable when at least one way
 * to reach the printer is present.
 */
package com.cymelia.misc;

public class QRCodeInfo {

    private String printerid;
    private String ipv4;
    private String ipv6;
    private String mac;
    private String fqdn;
    private String displayname;

    /**
     * Only the printer id, IPv4 and IPv6 count; MAC, FQDN and display name alone give false.
     * Checks are for null only, so an empty string counts as present.
     */
    public boolean isQrCodeValid(){
        return hasPrinterId() || hasIpv4() || hasIpv6();
    }

    public boolean hasPrinterId() {
        return  (printerid != null);
    }

    public boolean hasIpv4() {
        return  (ipv4 != null);
    }

    public boolean hasIpv6() {
        return  (ipv6 != null);
    }

    public String getIpv4()
    {
        return ipv4;
    }

    public String getPrinterid()
    {
        return printerid;
    }

    public String getIpv6()
    {
        return ipv6;
    }

    public String getMac()
    {
        return mac;
    }

    public String getFqdn()
    {
        return fqdn;
    }

    public String getDisplayname()
    {
        return displayname;
    }

    public void setPrinterid(String Printerid){
        printerid = Printerid;
    }

    public void setIpv4(String Ipv4){
        ipv4 = Ipv4;
    }

    public void setIpv6(String Ipv6){
        ipv6 = Ipv6;
    }

    public void setMac(String Mac){
        mac = Mac;
    }

    public void setFqdn(String Fqdn){
        fqdn = Fqdn;
    }

    public void setDisplayname(String Displayname){
        displayname = Displayname;
    }
}
