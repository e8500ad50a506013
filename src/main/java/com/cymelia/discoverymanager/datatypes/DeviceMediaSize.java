/*
 * Holds a media size (dimensions, optional ranges and a name) as a Parcelable. It has parcel read
 * and write methods in matching order, plus equality helpers that compare only the two dimensions.
 */
package com.cymelia.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceMediaSize implements Parcelable{
	
	/**
	 * Every field that no constructor sets stays -1, or null for mediaName.
	 */
	public int xDimension = -1;
	public int yDimension = -1;
	public int xDimensionRange = -1;
	public int yDimensionRange = -1;
	public String mediaName = null;
	
	public DeviceMediaSize(Parcel src){
		this();
		readFromParcel(src);
	}

	public DeviceMediaSize(){}
	
	/**
	 * The three-argument form explicitly sets both ranges to -1.
	 */
	public DeviceMediaSize(int xDim, int yDim, String name)
	{
		xDimension = xDim;
		yDimension = yDim;
		xDimensionRange = -1;
		yDimensionRange = -1;
		mediaName = name; 
	}
	
	public DeviceMediaSize(int xDim, int yDim, int xRangeDim, int yRangeDim, String name)
	{
		xDimension = xDim;
		yDimension = yDim;
		xDimensionRange = xRangeDim;
		yDimensionRange = yRangeDim;
		mediaName = name; 
	}

	/**
	 * Reads the four ints and then the name, which is the order writeToParcel uses.
	 */
	private void readFromParcel(Parcel src) {

		xDimension = src.readInt();
		yDimension = src.readInt();
		xDimensionRange = src.readInt();
		yDimensionRange = src.readInt();
		mediaName = src.readString();
	}
	
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(xDimension);
		dest.writeInt(yDimension);
		dest.writeInt(xDimensionRange);
		dest.writeInt(yDimensionRange);
		dest.writeString(mediaName);
	}
	
	/**
	 * Compares only xDimension and yDimension; the ranges and mediaName are ignored, so sizes
	 * (100, 200, "a") and (100, 200, "b") are equal. A null argument throws NullPointerException.
	 */
	public boolean equals(DeviceMediaSize mediaSize)
	{
		boolean bRetVal = false;
		if((xDimension == mediaSize.xDimension) && (yDimension == mediaSize.yDimension))
		{
			bRetVal  = true;
		}
		
		return bRetVal;
	}
	
	/**
	 * Runs the same test against raw numbers. A size built as (100, 200, name) matches equals(100,
	 * 200) but not equals(200, 100), so orientation matters.
	 */
	public boolean equals(int width, int height)
	{
		boolean bRetVal = false;
		if((xDimension == width) && (yDimension == height))
		{
			bRetVal  = true;
		}
		
		return bRetVal;
	}
	
	public static final Parcelable.Creator CREATOR 
    	= new Parcelable.Creator() {
		public DeviceMediaSize createFromParcel(Parcel in) {
			return new DeviceMediaSize(in);
		}
	
		public DeviceMediaSize[] newArray(int size) {
			return new DeviceMediaSize[size];
		}
	};
}
