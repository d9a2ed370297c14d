package com.ericsson.consistency.offline;

/**
 * Thrown by an {@link ExtractionHandler} when an extraction order can't be processed.
 */
public class ExtractionException extends Exception {

	private static final long serialVersionUID = -1803675424405390417L;

	public ExtractionException(final String message) {
		super(message);
	}

	/**
	 * Keeps the cause of the refused extraction order in the stack trace.
	 */
	public ExtractionException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
