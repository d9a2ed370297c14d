/*
 * Holds the identifier and description of what an order analyzes, as a serializable bean whose
 * getters and setters do nothing else. Both fields stay null until set, and only subclasses can be
 * instantiated.
 */
package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * The specification of what an order analyzes.
 */
public abstract class AnalysisSpecification implements Serializable {

	private static final long serialVersionUID = -2722283617719911736L;

	private String identifier = null;

	private String description = null;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}
}
