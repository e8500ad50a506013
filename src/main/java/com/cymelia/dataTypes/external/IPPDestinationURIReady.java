package com.cymelia.dataTypes.external;

/**
 * Used when the destination is ready.
 */
public class IPPDestinationURIReady {
	/**
	 * This field is a boxed Boolean, so it stays null until set, unlike a primitive.
	 */
	public Boolean DestinationIsDirectory;
	public String DestinationURI = null;
	public String DestinationName = null;
	public String DestinationInfo = null;

}
