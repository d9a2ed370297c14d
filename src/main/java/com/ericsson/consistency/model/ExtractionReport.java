package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * An extraction report. This holds the source information of an extraction.
 */
public class ExtractionReport extends Report implements Serializable {
	/**
	 * The svUID for the extraction report.
	 */
	private static final long serialVersionUID = 305841696068488728L;

	/**
	 * A container with source information for the report.
	 */
	private Sources sources = null;

	/**
	 * @param sources
	 *            the sources to set
	 */
	public void setSources(final Sources sources) {
		this.sources = sources;
	}

	/**
	 * @return the sources
	 */
	public Sources getSources() {
		return sources;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// May print "null" when no sources have been set.
		return "ExtractionReport [sources=" + sources + "]";
	}
}
