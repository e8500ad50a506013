/*
 * Capabilities and defaults reported for a printer, held as public fields on top of
 * IPPBaseAttributes. The supported lists are what a request gets checked against, such as
 * DeviceSidesSupported for IPPSidesCodes strings and DeviceMediaSizeSupported for
 * IPPMediaSizeCodes sizes.
 */
package com.cymelia.dataTypes.external;

import java.util.List;

public class IPPPrinterInformation  extends IPPBaseAttributes {
	/**
	 * Integer finishing values, the same kind of number as IPPStapleCodes, for example 20 for a
	 * top-left staple.
	 */
	public List<Integer> DeviceFinishingsSupported;
	public List<String> DeviceMediaColorSupported;
	public List<String> DeviceMediaSourceSupported;
	public List<String> DeviceMediaTypeSupported;
	public List<String> DeviceMediaSupported;
	public List<IPPMediaSize> DeviceMediaSizeSupported;
	public List<IPPMedia> DeviceMediaColReady;
	public IPPMedia DeviceMediaColDefault;
	public IPPMediaColSupported DeviceMediaColSupported;
	public String DevicePrintColorModeDefault;
	public String DeviceSidesDefault;
	/**
	 * Holds an IPPPrintQualityCodes int. This field and the other int fields start at 0 when
	 * unassigned, so 0 cannot be told apart from a value that was never set.
	 */
	public int DevicePrintQualityDefault;
	/**
	 * Orientation is kept as text here, so compare it with the IPPOrientationCodes string forms
	 * such as "4", not with the ints.
	 */
	public String DeviceOrientationRequestedDefault;
	public String DeviceSheetCollationDefault;
	public String DeviceOutputDocumentFormatDefault;
	public String DevicePrinterDnsSdName;
	public IPPResolution DevicePrinterResolutionDefault;
	public String DevicePrinterMoreInfoManufacturer;
	public List<String> DeviceOutputDocumentFormatSupported;
	public List<String> DeviceSheetCollationSupported;
	public List<String> DeviceOrientationRequestedSupported;
	public List<Integer> DevicePrintQualitySupported;
	public List<String> DeviceSidesSupported;
	public List<String> DevicePrintColorModeSupported;
	public List<IPPResolution> DevicePrinterResolutionSupported;
	public int mDeviceMediaBottomMarginSupported;
	public int mDeviceMediaRightMarginSupported;
	public int mDeviceMediaLeftMarginSupported;
	public int mDeviceMediaTopMarginSupported;
	public List<String> mDeviceMediaReady;
	public boolean mDeviceMultipleDocumentJobsSupported;
	public List<String> mDeviceUrfSupported;
	public String mDeviceMediaDefault;
	/**
	 * Starts at -1, unlike the other ints, so a value still at -1 was never assigned.
	 */
	public int DeviceMaxCopiesSupported  = -1;
	public String mDeviceOutputModeDefault;
	public List<String> mDevicePrintContentOptimizeSupported;
	public String mDevicePrintContentOptimizeDefault;
	public int mDevicePagesPerMinuteColor;
	public int mDevicePagesPerMinute;
	public List<String> mDeviceIdentifyActionsSupported;
	public List<String> mDevicePrintScalingSupported;
	public String mDeviceJpegXdimensionSupported;
	public String mDeviceJpegYdimensionSupported;
	public String mDevicePdfVersionsSupported;
	public String mDevicePdfKoctetsSupported;
	public String mDeviceJpegKoctetsSupported;
	public int mDeviceMultipleOperationTimeOut;
	public List<String> mDevicePrinterKind;
	public String mDeviceOutputBinDefault;
	public String mDeviceOutputBinSupported;
	public String mDevicePrinterSupplyInfoUri;
	public String mDevicePdlOverrideSupported;
	public String mDevicePrinterSuppliesInfo;
}
