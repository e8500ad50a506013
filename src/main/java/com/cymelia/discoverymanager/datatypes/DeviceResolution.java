/*
 * Holds an x and y resolution pair as a Parcelable, with -1 for both values when the no-argument
 * constructor is used.
 */
package com.cymelia.discoverymanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceResolution implements Parcelable{
	
	public DeviceResolution(){
		yRes = -1;
		xRes = -1;		
	}
	
	public DeviceResolution(int xDim, int yDim){
		yRes = yDim;
		xRes = xDim;		
	}
	
	public DeviceResolution(Parcel src){
		this();
		readFromParcel(src);
	}

	public int yRes;
	public int xRes;
	
	/**
	 * Reads x before y, which matches writeToParcel; the constructors assign y first, but that
	 * order has no effect on the parcel.
	 */
	private void readFromParcel(Parcel src) {

		xRes= src.readInt();
		yRes = src.readInt();
	}
	
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(xRes);
		dest.writeInt(yRes);
	}
	

	public static final Parcelable.Creator CREATOR 
    	= new Parcelable.Creator() {
		public DeviceResolution createFromParcel(Parcel in) {
			return new DeviceResolution(in);
		}
	
		public DeviceResolution[] newArray(int size) {
			return new DeviceResolution[size];
		}
	};
}
