/*
 * Collects a printer's supported values and defaults for media, sides, orientation, color mode,
 * resolution, quality, finishing, collation and copies. Every list and object field starts null
 * until something assigns it, while the three primitive fields carry explicit starting values.
 */
package com.cymelia.printercapability.supporttype;

import java.util.List;

public class XeroxPrinterCapabilities {

	public List<String> DeviceMediaSupported;
	public List<String> DeviceSidesSupported;
	public List<String> DeviceOrientationSupported;
	public List<String> DevicePrintColorModeSupported;

	public List<DeviceResolution> DeviceResolutionSupported;
	public List<DeviceMedia> DeviceMediaReady;

	public String DeviceSidesDefault;
	public String DeviceSheetCollateDefault;
	public String DeviceOrientationDefault;
	public String DevicePrintColorModeDefault;

	public DeviceMedia DeviceMediaDefault;
	public List<Integer> DevicePrintQualitySupported;
	public List<Integer> DeviceFinishingsSupported;

	public List<DeviceMediaSize> DeviceMediaSizeSupported;
	public List<String> DeviceMediaTypeSupported;
	public List<String> DeviceMediaColorSupported;
	public List<String> DeviceMediaSourceSupported;
	public DeviceMediaColSupported DeviceMediaColSupported;
	public List<String> DeviceSheetCoolateSupported;

	public boolean devCapsObtained = false;
	/**
	 * -1 marks the maximum copy count as not yet known; the quality default starts at 0 and
	 * devCapsObtained at false.
	 */
	public int DeviceMaxCopiesSupported = -1;
	public int DevicePrintQualityDefault = 0;

	public DeviceResolution DeviceResolutionDefault;
}
