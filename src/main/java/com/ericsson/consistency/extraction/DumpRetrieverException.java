package com.ericsson.consistency.extraction;

/**
 * General exception for extraction.
 * 
 * 
 */
@Deprecated
public class DumpRetrieverException extends Exception {

	/**
	 * generated serial UID for backwards compatibility.
	 */
	private static final long serialVersionUID = 2363586807137526584L;

	/**
	 * Deprecated, yet the extraction handlers and factory still throw it.
	 */
	public DumpRetrieverException() {
		super();
	}

	/**
	 * 
	 * @param message
	 *            the detailed message about the cause.
	 */
	public DumpRetrieverException(final String message) {
		super(message);
	}

	/**
	 * 
	 * @param cause
	 *            the cause of the some processing.
	 */
	public DumpRetrieverException(final Throwable cause) {
		super(cause);
	}

	/**
	 * 
	 * @param message
	 *            the detailed message about the cause.
	 * @param cause
	 *            the cause of the some processing.
	 */
	public DumpRetrieverException(String message, Throwable cause) {
		// Keeps the underlying IO or lookup failure as the cause.
		super(message, cause);
	}

}
