/*
 * Holds one printer's identity, network addresses, service names and ports, together with its
 * capabilities and status objects. The no-argument constructor creates empty capabilities and
 * status objects, while the copy constructor carries every field over from another instance. A
 * private flag, set through SetStatusUpdate and read through ShouldStatusCallback, records whether
 * status updates should be called back.
 */
package com.cymelia.printercapability.supporttype;

public class XeroxPrinterInfo {
	public String DeviceId;
	public String DeviceMakeAndModel;
	public String ModelNumber;
	public String DeviceLocation;
	public String DeviceGeoLocation;
	public String DeviceInfo;
	public String DevicePrinterMoreInfoManufacturer;
	public String DevicePrinterDNSSDName;
	public String PrinterName;
	public String PrinterAddress;
	public String IPP_ServiceName;
	public String IPPS_ServiceName;

	public int ipp_port;
	public int ipps_port;

	public String SupportedPDLs;
	public String DeviceIdInfo;

	public XeroxPrinterCapabilities DeviceCapabilities;
	public XeroxPrinterCapabilities defaultCapabilities;

	public XeroxPrinterStatus DeviceStatus;

	/**
	 * Starts false; because it is a Boolean, SetStatusUpdate can also store null, and
	 * ShouldStatusCallback returns whatever was stored.
	 */
	private Boolean updateStatus = false;

	public void SetStatusUpdate(Boolean update) {
		updateStatus = update;
	}

	public Boolean ShouldStatusCallback() {
		return updateStatus;
	}

	// Copies the fields; capabilities and status objects are shared, not cloned
	public XeroxPrinterInfo(XeroxPrinterInfo info) {
		// info must not be null; the first field read would throw NullPointerException.
		this.PrinterName = info.PrinterName;
		this.PrinterAddress = info.PrinterAddress;
		this.ModelNumber = info.ModelNumber;
		this.DeviceCapabilities = info.DeviceCapabilities;
		this.defaultCapabilities = info.defaultCapabilities;
		this.DeviceStatus = info.DeviceStatus;
		this.DeviceIdInfo = info.DeviceIdInfo;
		this.DeviceId = info.DeviceId;
		this.DeviceMakeAndModel = info.DeviceMakeAndModel;
		this.DeviceInfo = info.DeviceInfo;
		this.DeviceLocation = info.DeviceLocation;
		this.DeviceGeoLocation = info.DeviceGeoLocation;
		this.DevicePrinterMoreInfoManufacturer = info.DevicePrinterMoreInfoManufacturer;
		this.DevicePrinterDNSSDName = info.DevicePrinterDNSSDName;
		this.SupportedPDLs = info.SupportedPDLs;
		this.IPP_ServiceName = info.IPP_ServiceName;
		this.IPPS_ServiceName = info.IPPS_ServiceName;
		this.ipp_port = info.ipp_port;
		this.ipps_port = info.ipps_port;
		this.updateStatus = info.updateStatus;
	}
	
	/**
	 * defaultCapabilities is left null here, so code that reads it must assign it first or check
	 * for null.
	 */
	public XeroxPrinterInfo() {
		DeviceCapabilities = new XeroxPrinterCapabilities();
		DeviceStatus = new XeroxPrinterStatus();
	}
}
