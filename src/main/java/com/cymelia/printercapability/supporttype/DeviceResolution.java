/*
 * Holds a horizontal and vertical resolution pair, with -1 in both when built without values.
 */
package com.cymelia.printercapability.supporttype;

public class DeviceResolution {
	public int xRes;
	public int yRes;

	public DeviceResolution() {
		xRes = -1;
		yRes = -1;
	}

	public DeviceResolution(int xRes, int yRes) {
		this.xRes = xRes;
		this.yRes = yRes;
	}
}
