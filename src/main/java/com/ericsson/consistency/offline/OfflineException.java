package com.ericsson.consistency.offline;

/**
 * Thrown by the offline resource provider, for example when a service is unavailable.
 */
public class OfflineException extends Exception {

	private static final long serialVersionUID = 5128394461946652271L;

	public OfflineException(final String message) {
		super(message);
	}

	/**
	 * Keeps the cause, such as a failed service call, in the stack trace.
	 */
	public OfflineException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
