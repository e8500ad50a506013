/*
 * Gathers a discovered printer's identity strings, service names and ports, and nested capability
 * and status objects, and carries them between components as a Parcelable. The two non-Parcel
 * constructors always create empty capability and status objects, while the Parcel constructor
 * takes whatever the Parcel holds, which can be null. writeToParcel and readFromParcel share one
 * field order. The IPP/IPPS service fields, ports, ResourcePath, defaultCapabilities and the
 * status-update flag are not parcelled. getPrinterInfo exports only identity strings.
 */
package com.cymelia.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * XeroxPrinterInfo.java: Entire struct of all currently collected Xerox printer info.
 */

public class XeroxPrinterInfo implements Parcelable {

    public String PrinterName;
    public String PrinterAddress;
    public String ModelNumber;

    public XeroxPrinterCapabilities DeviceCapabilities;

    public XeroxPrinterStatus DeviceStatus;

    public String IPP_ServiceName;
    public int ipp_port;
    public String ResourcePath;
    public String IPPS_ServiceName;
    public int ipps_port;

    public String DeviceIdInfo;
    public String DeviceId;
    public String DeviceMakeAndModel;
    public String DeviceInfo;
    public String DeviceLocation;
    public String DeviceGeoLocation;
    public String DevicePrinterMoreInfoManufacturer;
    public String DevicePrinterDNSSDName;
    public String SupportedPDLs;
    public List<String> iconUrl;
    public XeroxPrinterCapabilities defaultCapabilities;
    /**
     * Read through ShouldStatusCallback and set by SetStatusUpdate; it is not parcelled, so an
     * unmarshalled copy starts at false.
     */
    private Boolean updateStatus = false;

    public XeroxPrinterInfo(String printerAddress) {
        this.PrinterAddress = printerAddress;

        this.DeviceCapabilities = new XeroxPrinterCapabilities();
        this.DeviceStatus = new XeroxPrinterStatus();
    }

    public XeroxPrinterInfo() {
        this.DeviceCapabilities = new XeroxPrinterCapabilities();
        this.DeviceStatus = new XeroxPrinterStatus();
    }

    public void SetStatusUpdate(Boolean status) {
        this.updateStatus = status;
    }

    public Boolean ShouldStatusCallback() {
        return this.updateStatus;
    }

    /**
     * Does not pre-create the nested objects; DeviceCapabilities and DeviceStatus come only from
     * the Parcel and are null if null was written.
     */
    public XeroxPrinterInfo(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        // Reads mirror the writeToParcel sequence one for one, and nested objects are unmarshalled
        // with their own class loaders.
        PrinterName = in.readString();
        PrinterAddress = in.readString();
        ModelNumber = in.readString();

        DeviceCapabilities = in.readParcelable(XeroxPrinterCapabilities.class.getClassLoader());
        DeviceStatus = in.readParcelable(XeroxPrinterStatus.class.getClassLoader());
        DeviceIdInfo = in.readString();
        DeviceId = in.readString();
        DeviceMakeAndModel = in.readString();
        DeviceInfo = in.readString();
        DeviceLocation = in.readString();
        DeviceGeoLocation = in.readString();
        DevicePrinterMoreInfoManufacturer = in.readString();
        DevicePrinterDNSSDName = in.readString();
        // dataAvail counts the unread bytes left, so a Parcel that ends before SupportedPDLs
        // leaves it at "application/PDF" instead of reading past the end.
        if(in.dataAvail() > 0) {
            SupportedPDLs = in.readString();
        }
        else
        {
            SupportedPDLs = "application/PDF";
        }

        iconUrl = in.readArrayList(null);

    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public XeroxPrinterInfo createFromParcel(Parcel in) {
            return new XeroxPrinterInfo(in);
        }

        public XeroxPrinterInfo[] newArray(int size) {
            return new XeroxPrinterInfo[size];
        }
    };



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PrinterName);
        dest.writeString(PrinterAddress);
        dest.writeString(ModelNumber);

        dest.writeParcelable(DeviceCapabilities, flags);
        dest.writeParcelable(DeviceStatus, flags);
        dest.writeString(DeviceIdInfo);
        dest.writeString(DeviceId);
        dest.writeString(DeviceMakeAndModel);
        dest.writeString(DeviceInfo);
        dest.writeString(DeviceLocation);
        dest.writeString(DeviceGeoLocation);
        dest.writeString(DevicePrinterMoreInfoManufacturer);
        dest.writeString(DevicePrinterDNSSDName);
        // Written between DevicePrinterDNSSDName and iconUrl, the position where readFromParcel
        // checks dataAvail before reading it.
        dest.writeString(SupportedPDLs);
        dest.writeList(iconUrl);

    }

    public HashMap<String,String> getPrinterInfo()
    {
        // Only String fields are included; capabilities, status, ports, service names and icon
        // URLs are left out, and null fields become null values.
        HashMap<String,String> map = new HashMap<String,String>();

        map.put("PrinterAddress", this.PrinterAddress);
        map.put("PrinterName", this.PrinterName);
        map.put("ModelNumber", this.ModelNumber);
        map.put("DeviceGeoLocation", this.DeviceGeoLocation);
        map.put("DeviceId", this.DeviceId);
        map.put("DeviceIdInfo", this.DeviceIdInfo);
        map.put("DeviceInfo", this.DeviceInfo);
        map.put("DeviceLocation", this.DeviceLocation);
        map.put("DevicePrinterDNSSDName", this.DevicePrinterDNSSDName);
        map.put("DevicePrinterMoreInfoManufacturer", this.DevicePrinterMoreInfoManufacturer);
        map.put("DeviceMakeAndModel", this.DeviceMakeAndModel);

        return map;
    }
}
