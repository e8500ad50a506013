/*
 * Holds one media collection entry as plain strings: type, color, source, size and four margins.
 */
package com.cymelia.printercapability.supporttype;

public class DeviceMediaColSupported {
	public String mediaType;
	public String mediaColor;
	public String mediaSource;
	public String mediaSize;

	public String topMargin;
	public String leftMargin;
	public String bottomMargin;
	public String rightMargin;
}
