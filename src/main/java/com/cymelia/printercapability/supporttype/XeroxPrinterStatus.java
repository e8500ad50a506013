/*
 * Holds a printer's state, state message, reasons, queued job count and whether it accepts jobs.
 */
package com.cymelia.printercapability.supporttype;

import java.util.List;

public class XeroxPrinterStatus {

	public Boolean DeviceIsAcceptingJobs;
	public int DeviceQueuedJobCount;
	public String DeviceStateMessage;
	public List<String> DeviceStateReasons;
	public int DeviceState;
}
