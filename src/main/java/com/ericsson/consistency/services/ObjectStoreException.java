package com.ericsson.consistency.services;

/**
 * Thrown by an {@link ObjectStore} when an object can't be found, saved, read or deleted.
 */
public class ObjectStoreException extends Exception {

	private static final long serialVersionUID = -3541207625170313254L;

	/**
	 * For failures with no underlying exception to pass on.
	 */
	public ObjectStoreException(final String message) {
		super(message);
	}

	/**
	 * Keeps the cause so the underlying I/O failure stays in the stack trace.
	 */
	public ObjectStoreException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
