package com.cymelia.dataTypes.external;

/**
 * This object is used to hold the cancel job settings.
 * 
 */
public class IPPCancelRequest {
	public String RequestingUserName;
	public String trackingIpAddress;
	/**
	 * JobId stays 0 until it is set.
	 */
	public int JobId;
}
