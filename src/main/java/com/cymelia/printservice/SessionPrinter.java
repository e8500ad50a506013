package com.cymelia.printservice;

import android.print.PrinterId;

import com.cymelia.discoverymanager.datatypes.XeroxPrinterInfo;

/**
 * A session printer
 */
public class SessionPrinter {

    /**
     * This address is the identity key used by equals() and by SessionPrinters lookups.
     */
    public String deviceIPAddress;
    public String deviceName;
    public XeroxPrinterInfo xeroxDeviceInfo;
    public String deviceModel;
    /**
     * Stays null until setGoogleDeviceId() is called, so hasGoogleDeviceId() is false before then.
     */
    public PrinterId googleDeviceId;

    /**
     * Construct a session device
     * @param device The device information
     */
    SessionPrinter(XeroxPrinterInfo device) {
        // The constructor keeps the device reference itself, so later changes to that object show
        // through xeroxDeviceInfo.
        deviceIPAddress = device.PrinterAddress;
        deviceName = device.PrinterName;
        xeroxDeviceInfo = device;
        deviceModel = device.ModelNumber;
    }

    /**
     * The IP address is the definition of equality
     * @param other The object to compare
     * @return True if equal
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof SessionPrinter) {
            SessionPrinter oDevice = (SessionPrinter) other;
            // Two printers with the same address are equal even if their names or capabilities
            // differ.
            return deviceIPAddress.equals(oDevice.deviceIPAddress);
        }
        return false;
    }

    /**
     * Does the device have matching name or address
     * @param aName The name
     * @param anAddress The IP address
     * @return True if matched the name or address
     */
    public boolean hasNameOrAddress(String aName, String anAddress) {
        // A match on either value is enough; the name is compared first. A printer without a
        // name matches by address alone.
        return (deviceName != null && deviceName.equals(aName)) || deviceIPAddress.equals(anAddress);
    }

    /**
     * Have the device capabilities been obtained
     * @return True if been obtained
     */
    public boolean deviceCapObtained() {
        return (xeroxDeviceInfo != null && xeroxDeviceInfo.DeviceCapabilities != null && xeroxDeviceInfo.DeviceCapabilities.devCapsObtained);
    }

    /**
     * Get the host name
     * @return The host name
     */
    public String getHostName() {
        // Falls back to the IP address when no name was discovered.
        return deviceName == null ? deviceIPAddress : deviceName;
    }

    /**
     * Does the device have the address
     * @param anAddress An address
     * @return True if the device has the address
     */
    public boolean hasAddress(String anAddress) {
        // A printer with no address never matches, not even a null argument.
        if (deviceIPAddress == null) {
            return false;
        }
        return deviceIPAddress.equals(anAddress);
    }




    public boolean hasGoogleDeviceId(PrinterId anId) {
        if (googleDeviceId == null) {
            return false;
        }
        return googleDeviceId.equals(anId);
    }


    public void setGoogleDeviceId(PrinterId anId) {
        googleDeviceId = anId;
    }




    public String toString() {
        // xeroxDeviceInfo is always set by the constructor, so it can be dereferenced here.
        return String.format("DeviceIPAddress(%s), DeviceName(%s), ModelNumber(%s), PrinterName(%s), PDLs(%s)",
                deviceIPAddress, deviceName, deviceModel, xeroxDeviceInfo.PrinterName, xeroxDeviceInfo.SupportedPDLs);
    }

}
