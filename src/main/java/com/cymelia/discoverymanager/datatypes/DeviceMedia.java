/*
 * Holds one media description as a Parcelable. readFromParcel reads the fields in exactly the
 * order writeToParcel writes them, so the two methods must change together.
 */
package com.cymelia.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceMedia implements Parcelable{
	
	public String mediaType;
	public String mediaColor;
	public String mediaPrePrinted;
	public String mediaFrontCoating;
	public String mediaBackCoating;
	public String mediaRecycled;
	public String mediaSource;
	public DeviceMediaSize mediaSize;
	/**
	 * The margins stay -1 until a caller or the parcel sets them.
	 */
	public int bottomMargin = -1;
	public int topMargin = -1;
	public int leftMargin = -1;
	public int rightMargin = -1;
	
	/**
	 * this() runs the field initializers first, then readFromParcel overwrites every field.
	 */
	public DeviceMedia(Parcel src){
		this();
		readFromParcel(src);
	}

	public DeviceMedia(){}

	private void readFromParcel(Parcel src) {

		mediaType = src.readString();
		mediaColor = src.readString();
		mediaPrePrinted = src.readString();
		mediaFrontCoating = src.readString();
		mediaBackCoating = src.readString();
		mediaRecycled = src.readString();
		mediaSource= src.readString();
		// The class loader is passed so that DeviceMediaSize's CREATOR can be found. A null
		// mediaSize written by writeParcelable comes back as null.
		mediaSize = src.readParcelable(DeviceMediaSize.class.getClassLoader());
		bottomMargin = src.readInt();
		topMargin = src.readInt();
		leftMargin = src.readInt();
		rightMargin = src.readInt();
	}
	
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mediaType);
		dest.writeString(mediaColor);
		dest.writeString(mediaPrePrinted);
		dest.writeString(mediaFrontCoating);
		dest.writeString(mediaBackCoating);
		dest.writeString(mediaRecycled);
		dest.writeString(mediaSource);
		dest.writeParcelable(mediaSize, flags);
		dest.writeInt(bottomMargin);
		dest.writeInt(topMargin);
		dest.writeInt(leftMargin);
		dest.writeInt(rightMargin);
	}
	

	/**
	 * Used by Parcel to rebuild DeviceMedia objects and arrays on the receiving side.
	 */
	public static final Parcelable.Creator CREATOR 
    	= new Parcelable.Creator() {
		public DeviceMedia createFromParcel(Parcel in) {
			return new DeviceMedia(in);
		}
	
		public DeviceMedia[] newArray(int size) {
			return new DeviceMedia[size];
		}
	};
}
