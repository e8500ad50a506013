package com.cymelia.dataTypes.external;

import java.util.List;

/**
 * This is the base class for the all the Printer Attributes
 */
public class IPPBaseAttributes {

	// Identification Group
	public String DNSSDDeviceName;
	/**
	 * All fields are public and start null, and the lists are not created here, so callers must
	 * check for null before iterating.
	 */
	public String HostAddr;
	public String DeviceInfo;
	public String DeviceName;
	public String DeviceMakeAndModel;
	public String DeviceId;
	public String DeviceUUID;
	public String DeviceLocation;
	public String DeviceGeoLocation;
	public List<String> DeviceIcons; // Used to list URI of device icons

	// Localization Group
	public String DeviceNaturalLangConfigured;
	public List<String> DeviceNaturalLangSupported;

	public String DeviceCharacterSetConfigured;
	public List<String> DeviceCharacterSetSupported;
	// Status group
	public IPPDeviceStatusInfo DeviceStatus = null;

}
