/*
 * Carries a printer's current state, state reasons, message, queued-job count and job-acceptance
 * flag between components as a Parcelable. readFromParcel reads the fields back in the exact order
 * writeToParcel writes them.
 */
package com.cymelia.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * XeroxPrinterStatus.java: Simple struct that represents all current status related printer attributes
 */

public class XeroxPrinterStatus implements Parcelable {

    public int DeviceState;
    public List<String> DeviceStateReasons;
    public String DeviceStateMessage;
    public int DeviceQueuedJobCount;
    public Boolean DeviceIsAcceptingJobs;

    /**
     * Used by CREATOR; every field is then overwritten from the Parcel.
     */
    public XeroxPrinterStatus(Parcel in)
    {
        this();
        readFromParcel(in);
    }

    public XeroxPrinterStatus()
    {}

    private void readFromParcel(Parcel in) {
        DeviceState = in.readInt();
        DeviceStateReasons = in.readArrayList(null);
        DeviceStateMessage = in.readString();
        DeviceQueuedJobCount = in.readInt();
        // The boxed flag travels as a string, so null is written as "null", which parseBoolean
        // reads as false, and a null flag comes back false.
        DeviceIsAcceptingJobs = Boolean.parseBoolean(in.readString());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public XeroxPrinterStatus createFromParcel(Parcel in) {
            return new XeroxPrinterStatus(in);
        }

        public XeroxPrinterStatus[] newArray(int size) {
            return new XeroxPrinterStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(DeviceState);
        // writeList pairs with readArrayList in readFromParcel, so a null reasons list is restored
        // as null.
        dest.writeList(DeviceStateReasons);
        dest.writeString(DeviceStateMessage);
        dest.writeInt(DeviceQueuedJobCount);
        dest.writeString(String.valueOf(DeviceIsAcceptingJobs));
    }
}
