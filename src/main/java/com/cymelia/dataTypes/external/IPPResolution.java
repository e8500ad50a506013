/*
 * Resolution as a pair of public x and y ints.
 */
package com.cymelia.dataTypes.external;

public class IPPResolution {
	/**
	 * <p>Y resolution</p>
	 */
	public int yRes;
	/**
	 * <p>X resolution</p>
	 */
	public int xRes;

	/**
	 * With no arguments, both fields start at -1 rather than 0.
	 */
	public IPPResolution(){
		yRes = -1;
		xRes = -1;
	}
	public IPPResolution(int xres, int yres){
		this.xRes = xres;
		this.yRes = yres;
	}
}
