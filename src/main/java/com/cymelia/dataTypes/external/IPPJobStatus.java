package com.cymelia.dataTypes.external;

import java.util.List;

/**
 * This object is used to hold the job status information.
 */
public class IPPJobStatus {

	public String JobState; // The state of the job, such as held.
	public List<String> JobStateReasons; // A string description of why the job
											// is in an error state.
	public String JobStateMessage; // Human readable description of the job
									// state.

	/**
	 * Creates a string representation of the job status that can be used to
	 * print out for the user.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Job State: " + JobState);
		// JobStateReasons must be non-null here. Each reason is appended on the state line,
		// tab-prefixed and numbered from 0.
		for (int i = 0; i < JobStateReasons.size(); i++) {
			sb.append("\t Reason " + i + ": "
					+ (String) JobStateReasons.get(i));
		}
		sb.append("\nJobStateMessage: " + JobStateMessage);
		return sb.toString();
	}

}
