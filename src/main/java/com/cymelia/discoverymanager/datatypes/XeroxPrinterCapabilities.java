/*
 * Holds one printer's capability attributes as public fields, mostly supported lists paired with
 * defaults, and moves them between Android components as a Parcelable. writeToParcel and
 * readFromParcel walk a subset of the fields in one fixed order, so the two must change together,
 * and CREATOR routes unmarshalling through the Parcel constructor. getCapabilities turns the
 * object into a loosely typed HashMap, using the private printerCaps helpers to replace nested
 * resolution, media and media-size objects with maps of their fields. The two print methods build
 * comma-led strings from the media-type and quality lists.
 */
package com.cymelia.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XeroxPrinterCapabilities implements Parcelable {

    /**
     * Exported by getCapabilities but never written to the Parcel, so a copy rebuilt from a Parcel
     * always has false here.
     */
    public boolean devCapsObtained = false;
    String TAG = getClass().getSimpleName();
    /**
     * Neither parcelled nor exported by getCapabilities, so a copy rebuilt from a Parcel always
     * comes back true.
     */
    public boolean defaultCaps = true; // Indicate whether caps are using defaults or not

    public String DeviceOrientationDefault;
    public List<String> DeviceOrientationSupported;
    public String DevicePrintColorModeDefault;

    public List<String> DevicePrintColorModeSupported;
    public DeviceResolution DeviceResolutionDefault;

    public List<DeviceResolution> DeviceResolutionSupported;
    public List<Integer> DevicePrintQualitySupported;
    /**
     * Parcelled as a plain int, so unlike the object fields it never comes back null; 0 remains
     * when nothing sets it.
     */
    public int DevicePrintQualityDefault = 0;
    public String DeviceSidesDefault;
    public List<String> DeviceSidesSupported;
    public String DeviceSheetCollateDefault;
    public List<String> DeviceSheetCoolateSupported;
    public List<DeviceMedia> DeviceMediaReady;
    public DeviceMedia DeviceMediaDefault;
    public List<String> DeviceMediaTypeSupported;
    public List<String> DeviceMediaSourceSupported;
    public List<String> DeviceMediaColorSupported;
    public DeviceMediaColSupported DeviceMediaColSupported;
    public List<DeviceMediaSize> DeviceMediaSizeSupported;
    /**
     * Starts at -1 and is not written to the Parcel, so a restored copy reports -1;
     * getCapabilities passes it through unchanged.
     */
    public int DeviceMaxCopiesSupported = -1;
    /**
     * DeviceFinishingsSupported, DeviceMediaSupported and the two output document format fields
     * are not parcelled, so they are null after unmarshalling; mDeviceIdentifyActions is parcelled
     * but not exported by getCapabilities.
     */
    public List<Integer> DeviceFinishingsSupported;
    public List<String> DeviceMediaSupported;
    public List<String> DeviceOutputDocumentFormatSupported;
    public String DeviceOutputDocumentFormatDefault;
    public List<String> mDeviceIdentifyActions;

    /**
     * Used by CREATOR; fields the Parcel does not carry keep their initializer values, since
     * readFromParcel never touches them.
     */
    public XeroxPrinterCapabilities(Parcel in)
    {
        this();
        readFromParcel(in);
    }

    public XeroxPrinterCapabilities()
    {}


    // readArrayList creates the lists and leaves a list written as null null
    private void readFromParcel(Parcel in) {

        // Each read consumes the next value in the Parcel, so this sequence must match
        // writeToParcel exactly; one out-of-place line shifts every field after it.
        DeviceOrientationDefault = in.readString();
        DeviceOrientationSupported = in.readArrayList(null);
        DevicePrintColorModeDefault = in.readString();
        DevicePrintColorModeSupported = in.readArrayList(null);

        // Parcelable values need their own class's loader so the Parcel can instantiate the
        // concrete type, while String and Integer lists are standard Parcel value types and are
        // read with null.
        DeviceResolutionDefault = in.readParcelable(DeviceResolution.class.getClassLoader());
        DeviceResolutionSupported = in.readArrayList(DeviceResolution.class.getClassLoader());
        DevicePrintQualityDefault = in.readInt();
        DevicePrintQualitySupported = in.readArrayList(null);
        DeviceSidesDefault = in.readString();
        DeviceSidesSupported = in.readArrayList(null);
        DeviceSheetCollateDefault = in.readString();
        DeviceSheetCoolateSupported = in.readArrayList(null);
        DeviceMediaReady = in.readArrayList(DeviceMedia.class.getClassLoader());

        DeviceMediaDefault = in.readParcelable(DeviceMedia.class.getClassLoader());
        DeviceMediaTypeSupported = in.readArrayList(null);
        DeviceMediaSourceSupported = in.readArrayList(null);
        DeviceMediaColorSupported = in.readArrayList(null);
        DeviceMediaColSupported = in.readParcelable(DeviceMediaColSupported.class.getClassLoader());
        DeviceMediaSizeSupported = in.readArrayList(DeviceMediaSize.class.getClassLoader());
        mDeviceIdentifyActions = in.readArrayList(null);

    }

    /**
     * Raw Creator used to rebuild instances; createFromParcel delegates to the Parcel constructor
     * and newArray only allocates an empty array.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public XeroxPrinterCapabilities createFromParcel(Parcel in) {
            return new XeroxPrinterCapabilities(in);
        }

        public  XeroxPrinterCapabilities[] newArray(int size) {
            return new  XeroxPrinterCapabilities[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the layout readFromParcel expects; a new parcelled field has to
        // go in at the same position in both methods.
        dest.writeString (DeviceOrientationDefault);
        dest.writeList(DeviceOrientationSupported);
        dest.writeString(DevicePrintColorModeDefault);
        dest.writeList(DevicePrintColorModeSupported);
        // writeParcelable records the class name before the data, so a null value is written as a
        // null marker and read back as null.
        dest.writeParcelable(DeviceResolutionDefault, flags);
        dest.writeList(DeviceResolutionSupported);
        dest.writeInt(DevicePrintQualityDefault);
        dest.writeList(DevicePrintQualitySupported);
        dest.writeString(DeviceSidesDefault);
        dest.writeList(DeviceSidesSupported);
        dest.writeString(DeviceSheetCollateDefault);
        dest.writeList(DeviceSheetCoolateSupported);
        dest.writeList(DeviceMediaReady);
        dest.writeParcelable(DeviceMediaDefault, flags);
        dest.writeList(DeviceMediaTypeSupported);
        dest.writeList(DeviceMediaSourceSupported);
        dest.writeList(DeviceMediaColorSupported);
        dest.writeParcelable(DeviceMediaColSupported, flags);
        dest.writeList(DeviceMediaSizeSupported);
        dest.writeList(mDeviceIdentifyActions);

    }

    public String printDeviceMediaTypeCapabilities()
    {
        // Every entry is preceded by a comma and space, so [plain, glossy] gives ", plain,
        // glossy"; a null or empty list gives an empty string.
        String mediaTypes = "";
        if(DeviceMediaTypeSupported == null)
        {
            return mediaTypes;
        }
        for (String mediaType : DeviceMediaTypeSupported)
        {
            mediaTypes = mediaTypes + ", " + mediaType;
        }

        return mediaTypes;
    }

    public String printDevicePrintQualityCapabilities()
    {
        String qualities = "";
        if(DevicePrintQualitySupported == null)
        {
            return qualities;
        }

        // Each Integer is unboxed and appended with the same leading separator, so [3, 4, 5]
        // yields ", 3, 4, 5".
        for (int quality : DevicePrintQualitySupported)
        {
            qualities = qualities + ", " + quality;
        }

        return qualities;
    }

    /**
     * Methods for converting our printer capabilities structure into
     * hash maps.
     */

    public HashMap getCapabilities() {
        // Keys are the field names. Scalar and list fields go in as references to this object's
        // values, not copies, while nested objects are replaced by maps from the printerCaps
        // helpers. Those helpers return null for null input, so every key is present even when its
        // value is null.
        HashMap map = new HashMap();

        map.put("devCapsObtained", devCapsObtained);
        map.put("DeviceOrientationDefault", DeviceOrientationDefault);
        map.put("DeviceOrientationSupported", DeviceOrientationSupported);
        map.put("DevicePrintColorModeDefault", DevicePrintColorModeDefault);
        map.put("DevicePrintColorModeSupported", DevicePrintColorModeSupported);
        map.put("DeviceResolutionDefault", printerCapsRes(DeviceResolutionDefault));
        map.put("DeviceResolutionSupported", printerCapsResolution(DeviceResolutionSupported));
        map.put("DevicePrintQualityDefault", DevicePrintQualityDefault);
        map.put("DevicePrintQualitySupported", DevicePrintQualitySupported);
        map.put("DeviceSidesDefault", DeviceSidesDefault);
        map.put("DeviceSidesSupported", DeviceSidesSupported);
        map.put("DeviceSheetCollateDefault", DeviceSheetCollateDefault);
        map.put("DeviceSheetCoolateSupported", DeviceSheetCoolateSupported);
        map.put("DeviceMediaReady", printerCapsMediaList(DeviceMediaReady));
        map.put("DeviceMediaDefault", printerCapsMedia(DeviceMediaDefault));
        map.put("DeviceMediaColSupported", printerCapsMediaColSupported(DeviceMediaColSupported));
        map.put("DeviceMediaTypeSupported", DeviceMediaTypeSupported);
        map.put("DeviceMediaSourceSupported", DeviceMediaSourceSupported);
        map.put("DeviceMediaColorSupported", DeviceMediaColorSupported);
        map.put("DeviceMediaSizeSupported", printerCapsMediaSizeList(DeviceMediaSizeSupported));
        map.put("DeviceMediaSupported", DeviceMediaSupported);
        map.put("DeviceFinishingsSupported", DeviceFinishingsSupported);
        map.put("DeviceMaxCopiesSupported", DeviceMaxCopiesSupported);

        return map;
    }

    private ArrayList<HashMap<String, Integer>> printerCapsResolution(List<DeviceResolution> resList)
    {
        // A null input list gives null rather than an empty list; otherwise there is one
        // resolution map per element in the same order.
        ArrayList<HashMap<String, Integer>> rList = null;

        if (null != resList)
        {
            rList = new ArrayList<>();
            for (DeviceResolution res: resList)
            {
                rList.add(printerCapsRes(res));
            }
        }
        return rList;
    }

    private HashMap<String, Integer> printerCapsRes(DeviceResolution deviceResolution)
    {
        // Produces a map with just xRes and yRes, so a 600 by 1200 resolution becomes {xRes=600,
        // yRes=1200}; null in gives null out.
        HashMap<String, Integer> map = null;

        if (null != deviceResolution)
        {
            map = new HashMap<String, Integer>();
            map.put("xRes", deviceResolution.xRes);
            map.put("yRes", deviceResolution.yRes);
        }


        return map;
    }

    private ArrayList<HashMap> printerCapsMediaList(List<DeviceMedia> media)
    {
        // A null list gives null; otherwise there is one map per DeviceMedia in list order, and
        // null elements stay null entries.
        ArrayList<HashMap> map = null;

        if(null != media)
        {
            map = new ArrayList<>();

            for(DeviceMedia m : media)
            {
                map.add(printerCapsMedia(m));
            }
        }


        return map;
    }

    private HashMap printerCapsMedia(DeviceMedia media)
    {
        HashMap map = null;

        if(null != media)
        {
            map = new HashMap();
            // Copies each DeviceMedia field unchanged except mediaSize, which is flattened through
            // printerCapsMediaSize so the result holds no DeviceMediaSize objects.
            map.put("mediaType", media.mediaType);
            map.put("mediaColor", media.mediaColor);
            map.put("mediaPrePrinted", media.mediaPrePrinted);
            map.put("mediaFrontCoating", media.mediaFrontCoating);
            map.put("mediaBackCoating", media.mediaBackCoating);
            map.put("mediaRecycled", media.mediaRecycled);
            map.put("mediaSource", media.mediaSource);
            map.put("mediaSize", printerCapsMediaSize(media.mediaSize));
            map.put("bottomMargin", media.bottomMargin);
            map.put("topMargin", media.topMargin);
            map.put("leftMargin", media.leftMargin);
            map.put("rightMargin", media.rightMargin);
        }

        return map;
    }

    private HashMap printerCapsMediaColSupported(DeviceMediaColSupported mediaCol)
    {
        HashMap map = null;

        if(null != mediaCol){
            map = new HashMap();

            // Unlike printerCapsMedia, mediaSize is stored as the raw field value without
            // conversion.
            map.put("mediaType", mediaCol.mediaType);
            map.put("mediaColor", mediaCol.mediaColor);
            map.put("mediaSize", mediaCol.mediaSize);
            map.put("mediaSource", mediaCol.mediaSource);
            map.put("bottomMargin", mediaCol.bottomMargin);
            map.put("topMargin", mediaCol.topMargin);
            map.put("leftMargin", mediaCol.leftMargin);
            map.put("rightMargin", mediaCol.rightMargin);
        }

        return map;
    }

    private ArrayList<HashMap> printerCapsMediaSizeList(List<DeviceMediaSize> size)
    {
        ArrayList<HashMap> map = null;

        // Same shape as printerCapsMediaList: null stays null, and each element becomes a map or
        // null in order.
        if(null != size)
        {
            map = new ArrayList<>();

            for(DeviceMediaSize m : size)
            {
                map.add(printerCapsMediaSize(m));
            }
        }

        return map;
    }

    private HashMap printerCapsMediaSize(DeviceMediaSize mediaSize)
    {
        HashMap map = null;

        if(null != mediaSize)
        {
            map = new HashMap();

            // Only this top-level size object becomes a map; the range fields are stored as the
            // objects the DeviceMediaSize holds.
            map.put("xDimension", mediaSize.xDimension);
            map.put("yDimension", mediaSize.yDimension);
            map.put("xDimensionRange", mediaSize.xDimensionRange);
            map.put("yDimensionRange", mediaSize.yDimensionRange);
            map.put("mediaName", mediaSize.mediaName);
        }

        return map;
    }
}
