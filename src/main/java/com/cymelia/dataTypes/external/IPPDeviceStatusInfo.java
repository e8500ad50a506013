package com.cymelia.dataTypes.external;

import java.util.List;

/**
 * This object is used to represent device status information.
 */
public class IPPDeviceStatusInfo {

	/**
	 * The int fields default to 0, and DeviceIsAcceptingJobs is boxed and may be null.
	 */
	public int DeviceState;
	public List<String> DeviceStateReasons;
	public Boolean DeviceIsAcceptingJobs;
	public int DeviceQueuedJobCount;
	public String DeviceStateMessage;
}
