/*
 * Holds one supported media-col entry as a Parcelable, with every field kept as a String. The read
 * and write order must match.
 */
package com.cymelia.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceMediaColSupported implements Parcelable{
	
	public String mediaType;
	public String mediaColor;
	public String mediaSource;
	/**
	 * Unlike DeviceMedia, the size and margins here are plain strings rather than a
	 * DeviceMediaSize and ints.
	 */
	public String mediaSize;
	public String bottomMargin;
	public String topMargin;
	public String leftMargin;
	public String rightMargin;
	
	public DeviceMediaColSupported(Parcel src){
		this();
		readFromParcel(src);
	}

	public DeviceMediaColSupported(){}
	
	/**
	 * The fields are read in the same order as writeToParcel writes them; reordering either method
	 * shifts every value into the wrong field.
	 */
	private void readFromParcel(Parcel src) {

		mediaType = src.readString();
		mediaColor = src.readString();
		mediaSource = src.readString();
		mediaSize = src.readString();
		bottomMargin = src.readString();
		topMargin = src.readString();
		leftMargin = src.readString();
		rightMargin = src.readString();
	}
	
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mediaType);
		dest.writeString(mediaColor);
		dest.writeString(mediaSource);
		dest.writeString(mediaSize);
		dest.writeString(bottomMargin);
		dest.writeString(topMargin);
		dest.writeString(leftMargin);
		dest.writeString(rightMargin);
	}
	

	/**
	 * Lets Parcel rebuild instances and arrays of this type.
	 */
	public static final Parcelable.Creator CREATOR 
    	= new Parcelable.Creator() {
		public DeviceMediaColSupported createFromParcel(Parcel in) {
			return new DeviceMediaColSupported(in);
		}
	
		public DeviceMediaColSupported[] newArray(int size) {
			return new DeviceMediaColSupported[size];
		}
	};
}
