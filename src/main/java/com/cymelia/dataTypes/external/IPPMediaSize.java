package com.cymelia.dataTypes.external;

/**
 * Represents the size info for the media.
 */
public class IPPMediaSize {
	/**
	 * -1 marks an unset dimension or range, and fixed-size media keep both ranges at -1.
	 */
	public int xDimension = -1;
	public int yDimension = -1;
	public int xDimensionRange = -1;
	public int yDimensionRange = -1;
	public String name = null;

	public IPPMediaSize() {
	}

	/**
	 * Creates a fixed size media.
	 */
	public IPPMediaSize(int pXDimension, int pYDimension, String pName) {
		xDimension = pXDimension;
		yDimension = pYDimension;
		xDimensionRange = -1;
		yDimensionRange = -1;

		name = pName;

	}

	/**
	 * Creates a variable sized media.
	 */
	public IPPMediaSize(int pXDimension, int pYDimension, int pXDimensionRange,
			int pYDimensionRange, String pName) {
		// Only this constructor sets the ranges; the fixed-size constructor forces both back to
		// -1.
		xDimension = pXDimension;
		yDimension = pYDimension;
		xDimensionRange = pXDimensionRange;
		yDimensionRange = pYDimensionRange;
		name = pName;
	}
}
