/*
 * Converts untyped HashMaps into the typed XeroxPrinterInfo tree. setPrinterInfo copies string
 * fields into a new info object. setPrinterCaps and setPrinterStatus each build a fresh object and
 * hang it on whatever info object is current. The private helpers turn nested maps (resolutions,
 * media, media sizes, media-col) and lists of them into typed objects, and each returns null for a
 * missing map. Calling setPrinterInfo after the other two setters discards what they attached.
 */
package com.cymelia.printercapability;

import com.cymelia.printercapability.supporttype.DeviceMedia;
import com.cymelia.printercapability.supporttype.DeviceMediaColSupported;
import com.cymelia.printercapability.supporttype.DeviceMediaSize;
import com.cymelia.printercapability.supporttype.DeviceResolution;
import com.cymelia.printercapability.supporttype.XeroxPrinterCapabilities;
import com.cymelia.printercapability.supporttype.XeroxPrinterInfo;
import com.cymelia.printercapability.supporttype.XeroxPrinterStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rebuilds the printing-side printer from the maps the discovery side exports:
 * XeroxPrinterInfo.getPrinterInfo, XeroxPrinterCapabilities.getCapabilities and the status map of
 * the print service, under the same keys. One instance serves every job, so setPrinterInfo starts
 * a new printer and must come first; the capabilities and status objects are new on every call,
 * because jobs already queued keep sharing the old ones.
 */
public class PrinterCapability {

	/**
	 * Public and replaced by setPrinterInfo, so code holding the old reference keeps seeing the
	 * previous printer.
	 */
	public XeroxPrinterInfo mPrinterDetails;

	public PrinterCapability() {
		// Starts with an empty info object, so setPrinterCaps or setPrinterStatus called before
		// setPrinterInfo have something to attach to.
		mPrinterDetails = new XeroxPrinterInfo();
	}

	/**
	 * The map carries no ports, service names or PDLs, so these start empty again.
	 */
	public void setPrinterInfo(HashMap<String, String> printerInfo) {
		// A new object rather than overwritten fields, so the previous printer's capabilities and
		// status stay with the old object and are not carried over.
		mPrinterDetails = new XeroxPrinterInfo();
		// A key missing from the map sets its field to null.
		mPrinterDetails.PrinterAddress = printerInfo.get("PrinterAddress");
		mPrinterDetails.PrinterName = printerInfo.get("PrinterName");
		mPrinterDetails.ModelNumber = printerInfo.get("ModelNumber");
		mPrinterDetails.DeviceGeoLocation = printerInfo.get("DeviceGeoLocation");
		mPrinterDetails.DeviceId = printerInfo.get("DeviceId");
		mPrinterDetails.DeviceIdInfo = printerInfo.get("DeviceIdInfo");
		mPrinterDetails.DeviceInfo = printerInfo.get("DeviceInfo");
		mPrinterDetails.DeviceLocation = printerInfo.get("DeviceLocation");
		mPrinterDetails.DevicePrinterDNSSDName = printerInfo.get("DevicePrinterDNSSDName");
		mPrinterDetails.DevicePrinterMoreInfoManufacturer = printerInfo.get("DevicePrinterMoreInfoManufacturer");
		mPrinterDetails.DeviceMakeAndModel = printerInfo.get("DeviceMakeAndModel");
	}

	/**
	 * Lists of strings and integers are taken over as they are; a null entry stays null.
	 */
	public void setPrinterCaps(HashMap caps) {
		// Keys equal the field names; each cast throws ClassCastException if the map holds another
		// type under that key.
		XeroxPrinterCapabilities capabilities = new XeroxPrinterCapabilities();

		capabilities.devCapsObtained = (Boolean) caps.get("devCapsObtained");
		capabilities.DeviceOrientationDefault = (String) caps.get("DeviceOrientationDefault");
		capabilities.DeviceOrientationSupported = (List<String>) caps.get("DeviceOrientationSupported");
		capabilities.DevicePrintColorModeDefault = (String) caps.get("DevicePrintColorModeDefault");
		capabilities.DevicePrintColorModeSupported = (List<String>) caps.get("DevicePrintColorModeSupported");
		// A resolution arrives as a map with "xRes" and "yRes" keys, e.g. {xRes=600, yRes=600},
		// and becomes one DeviceResolution.
		capabilities.DeviceResolutionDefault = getResolution((HashMap<String, Integer>) caps.get("DeviceResolutionDefault"));
		capabilities.DeviceResolutionSupported = getResolutionList((List<HashMap<String, Integer>>) caps.get("DeviceResolutionSupported"));
		capabilities.DevicePrintQualityDefault = (Integer) caps.get("DevicePrintQualityDefault");
		capabilities.DevicePrintQualitySupported = (List<Integer>) caps.get("DevicePrintQualitySupported");
		capabilities.DeviceSidesDefault = (String) caps.get("DeviceSidesDefault");
		capabilities.DeviceSidesSupported = (List<String>) caps.get("DeviceSidesSupported");
		capabilities.DeviceSheetCollateDefault = (String) caps.get("DeviceSheetCollateDefault");
		capabilities.DeviceSheetCoolateSupported = (List<String>) caps.get("DeviceSheetCoolateSupported");
		// Each ready medium is a nested map that getMedia converts, including its own "mediaSize"
		// map.
		capabilities.DeviceMediaReady = getMediaList((List<HashMap>) caps.get("DeviceMediaReady"));
		capabilities.DeviceMediaDefault = getMedia((HashMap) caps.get("DeviceMediaDefault"));
		capabilities.DeviceMediaColSupported = getMediaColSupported((HashMap) caps.get("DeviceMediaColSupported"));
		capabilities.DeviceMediaTypeSupported = (List<String>) caps.get("DeviceMediaTypeSupported");
		capabilities.DeviceMediaSourceSupported = (List<String>) caps.get("DeviceMediaSourceSupported");
		capabilities.DeviceMediaColorSupported = (List<String>) caps.get("DeviceMediaColorSupported");
		capabilities.DeviceMediaSizeSupported = getMediaSizeList((List<HashMap>) caps.get("DeviceMediaSizeSupported"));
		capabilities.DeviceMediaSupported = (List<String>) caps.get("DeviceMediaSupported");
		capabilities.DeviceFinishingsSupported = (List<Integer>) caps.get("DeviceFinishingsSupported");
		capabilities.DeviceMaxCopiesSupported = (Integer) caps.get("DeviceMaxCopiesSupported");

		// Attaches to the current info object, so this must run after setPrinterInfo for the
		// printer it belongs to.
		mPrinterDetails.DeviceCapabilities = capabilities;
	}

	public void setPrinterStatus(HashMap status) {
		XeroxPrinterStatus printerStatus = new XeroxPrinterStatus();

		printerStatus.DeviceState = (Integer) status.get("DeviceState");
		printerStatus.DeviceStateReasons = (List<String>) status.get("DeviceStateReasons");
		printerStatus.DeviceStateMessage = (String) status.get("DeviceStateMessage");
		printerStatus.DeviceQueuedJobCount = (Integer) status.get("DeviceQueuedJobCount");
		printerStatus.DeviceIsAcceptingJobs = (Boolean) status.get("DeviceIsAcceptingJobs");

		// Like the capabilities, the status is attached to the current info object and lost if
		// setPrinterInfo runs afterwards.
		mPrinterDetails.DeviceStatus = printerStatus;
	}

	/**
	 * Returns null for a missing map, so an absent default resolution stays null instead of
	 * failing.
	 */
	private DeviceResolution getResolution(HashMap<String, Integer> map) {
		if (map == null) {
			return null;
		}
		return new DeviceResolution(map.get("xRes"), map.get("yRes"));
	}

	/**
	 * Keeps the list's order and length; a null element becomes a null DeviceResolution through
	 * getResolution.
	 */
	private List<DeviceResolution> getResolutionList(List<HashMap<String, Integer>> list) {
		if (list == null) {
			return null;
		}
		List<DeviceResolution> resolutions = new ArrayList<DeviceResolution>();
		for (HashMap<String, Integer> map : list) {
			resolutions.add(getResolution(map));
		}
		return resolutions;
	}

	private DeviceMediaSize getMediaSize(HashMap map) {
		if (map == null) {
			return null;
		}
		// Five keys feed the constructor in order: x, y, x range, y range, then the media name.
		return new DeviceMediaSize((Integer) map.get("xDimension"), (Integer) map.get("yDimension"),
				(Integer) map.get("xDimensionRange"), (Integer) map.get("yDimensionRange"),
				(String) map.get("mediaName"));
	}

	private List<DeviceMediaSize> getMediaSizeList(List<HashMap> list) {
		if (list == null) {
			return null;
		}
		List<DeviceMediaSize> sizes = new ArrayList<DeviceMediaSize>();
		for (HashMap map : list) {
			sizes.add(getMediaSize(map));
		}
		return sizes;
	}

	/**
	 * Converts one media map field by field, recursing into its nested size map through
	 * getMediaSize.
	 */
	private DeviceMedia getMedia(HashMap map) {
		if (map == null) {
			return null;
		}
		DeviceMedia media = new DeviceMedia();
		media.mediaType = (String) map.get("mediaType");
		media.mediaColor = (String) map.get("mediaColor");
		media.mediaPrePrinted = (String) map.get("mediaPrePrinted");
		media.mediaFrontCoating = (String) map.get("mediaFrontCoating");
		media.mediaBackCoating = (String) map.get("mediaBackCoating");
		media.mediaRecycled = (String) map.get("mediaRecycled");
		media.mediaSource = (String) map.get("mediaSource");
		media.mediaSize = getMediaSize((HashMap) map.get("mediaSize"));
		media.bottomMargin = (Integer) map.get("bottomMargin");
		media.topMargin = (Integer) map.get("topMargin");
		media.leftMargin = (Integer) map.get("leftMargin");
		media.rightMargin = (Integer) map.get("rightMargin");
		return media;
	}

	private List<DeviceMedia> getMediaList(List<HashMap> list) {
		if (list == null) {
			return null;
		}
		List<DeviceMedia> mediaList = new ArrayList<DeviceMedia>();
		for (HashMap map : list) {
			mediaList.add(getMedia(map));
		}
		return mediaList;
	}

	/**
	 * Unlike DeviceMedia, every field here, size and margins included, is read as a String.
	 */
	private DeviceMediaColSupported getMediaColSupported(HashMap map) {
		if (map == null) {
			return null;
		}
		DeviceMediaColSupported mediaCol = new DeviceMediaColSupported();
		mediaCol.mediaType = (String) map.get("mediaType");
		mediaCol.mediaColor = (String) map.get("mediaColor");
		mediaCol.mediaSource = (String) map.get("mediaSource");
		mediaCol.mediaSize = (String) map.get("mediaSize");
		mediaCol.bottomMargin = (String) map.get("bottomMargin");
		mediaCol.topMargin = (String) map.get("topMargin");
		mediaCol.leftMargin = (String) map.get("leftMargin");
		mediaCol.rightMargin = (String) map.get("rightMargin");
		return mediaCol;
	}
}
