package com.ericsson.consistency.internal;

import java.io.Serializable;

/**
 * The key of a post in a result file and its type: 0 for a mismatch, 1 for a post found in A only
 * and 2 for a post found in B only.
 */
public class TypedIdentifier implements Serializable {

	private static final long serialVersionUID = 1316519227402474410L;

	private String identifier = null;

	/**
	 * 0, a mismatch, until setType is called; no value is rejected.
	 */
	private int type = 0;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public int getType() {
		return type;
	}

	public void setType(final int type) {
		this.type = type;
	}
}
