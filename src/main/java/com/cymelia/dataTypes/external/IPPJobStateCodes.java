/*
 * Integer constants for job states, numbered consecutively from 3 (pending) to 9 (completed), for
 * comparing against a job's state.
 */
package com.cymelia.dataTypes.external;

/**
 * Job states for the job.
 */
public class IPPJobStateCodes {
	public static final int PENDING = 3;
	public static final int PENDING_HELD = 4;
	public static final int PROCESSING = 5;
	public static final int PROCESSING_STOPPED = 6;
	public static final int CANCELED = 7;
	public static final int ABORTED = 8;
	public static final int COMPLETED = 9;
}
