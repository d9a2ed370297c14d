package com.ericsson.consistency.analysis;

/**
 * Thrown by {@link AbstractAnalysisOrderProcessor#analyze} when the analysis of the dumps fails.
 */
public class AnalysisException extends Exception {

	private static final long serialVersionUID = 2979134150412716826L;

	public AnalysisException(final String message) {
		super(message);
	}

	/**
	 * Keeps the cause, such as the I/O error, in the stack trace.
	 */
	public AnalysisException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
