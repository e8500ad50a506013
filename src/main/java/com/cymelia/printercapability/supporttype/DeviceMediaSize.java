/*
 * Describes one media size by its x and y dimensions, optional x and y ranges and a name, with -1
 * marking any dimension or range that was not given.
 */
package com.cymelia.printercapability.supporttype;

public class DeviceMediaSize {
	public int xDimension;
	public int yDimension;

	public int xDimensionRange;
	public int yDimensionRange;

	public String mediaName;

	public DeviceMediaSize() {
		xDimension = -1;
		yDimension = -1;
		xDimensionRange = -1;
		yDimensionRange = -1;
		mediaName = null;
	}

	public DeviceMediaSize(int xDim, int yDim, String name) {
		xDimension = xDim;
		yDimension = yDim;
		xDimensionRange = -1;
		yDimensionRange = -1;
		mediaName = name;
	}

	public DeviceMediaSize(int xDim, int yDim, int xDimRange, int yDimRange,
			String name) {
		xDimension = xDim;
		yDimension = yDim;
		xDimensionRange = xDimRange;
		yDimensionRange = yDimRange;
		mediaName = name;
	}

	/**
	 * Two sizes match when their x and y dimensions are equal; ranges and names are ignored, so a
	 * 100x200 size named one way equals a 100x200 size named another. A null argument throws
	 * NullPointerException.
	 */
	public boolean equals(DeviceMediaSize mediaSize) {
		return (this.xDimension == mediaSize.xDimension)
				&& (this.yDimension == mediaSize.yDimension);
	}

	/**
	 * Applies the same dimension-only test to raw x and y values.
	 */
	public boolean equals(int xDim, int yDim) {
		return (this.xDimension == xDim) && (this.yDimension == yDim);
	}
}
