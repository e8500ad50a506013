package com.cymelia.nfclibrary.dal;

/**
 * Result of an NFC lookup. XRXNFCUtil fills the printer address with the parsed IPv4 string and
 * the vendor name from the same message, so IP stays null there.
 */
public class XRXNFCResponse {
    private  String mPrinterAddress;
    private String mPrinterIP;
    private String mVendorName;

    /**
     *
     * @return  IP address of the connected device.
     */
    public String getPrinterAddress() {
        return mPrinterAddress;
    }

    /**
     *
     * @param mPrinterAddress IP address of the connected device.
     */
    public void setPrinterAddress(String mPrinterAddress) {
        this.mPrinterAddress = mPrinterAddress;
    }

    public String getPrinterIP() {
        return mPrinterIP;
    }

    public void setPrinterIP(String mPrinterIP) {
        this.mPrinterIP = mPrinterIP;
    }

    public String getVendorName() {
        return mVendorName;
    }

    public void setVendorName(String mVendorName) {
        this.mVendorName = mVendorName;
    }
}
