/*
 * Scanner capabilities, held as public fields on top of IPPBaseAttributes: supported sources,
 * sides, colour modes, resolutions, formats and destination data.
 */
package com.cymelia.dataTypes.external;

import java.util.List;

public class IPPScannerInformation extends com.cymelia.dataTypes.external.IPPBaseAttributes {
	public List<String> DeviceInputSourceSupported;
	public List<String> DeviceInputSidesSupported;
	public List<String> DeviceInputColorModeSupported;
	public List<IPPResolution> DeviceInputResolutionSupported;
	public List<String> DeviceOutputDocumentFormatSupported;
	public List<IPPDestinationURIReady> DeviceDestinationURIReady;
	public List<String> DeviceDestinationURISchemesSupported;
	/**
	 * A boxed Boolean, so it stays null, not false, when never assigned.
	 */
	public Boolean DeviceMultipleDestinationURISSupported;
	public List<String> DeviceInputAttributesSupported;
	/**
	 * Defaults use IPPScanSettings, the same type used to request a scan.
	 */
	public List<IPPScanSettings> DeviceInputAttributesDefaults;
	public String DeviceOutputDocumentFormatDefault;
	public List<String> DeviceIPPFeaturesSupported;
}
