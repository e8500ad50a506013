/*
 * Scan rectangle origin and size; all four start at -1.
 */
package com.cymelia.dataTypes.external;

public class IPPScanRegion {
	public int x_origin = -1;
	public int y_origin = -1;
	public int x_dimension = -1;
	public int y_dimension = -1;
}
