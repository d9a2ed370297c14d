package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * A range of identifiers for a range based extraction, resolved by a RangeResolver.
 */
public class Range implements Serializable {

	/**
	 * Has no fields, so every instance serializes alike.
	 */
	private static final long serialVersionUID = -6155532817212386517L;
}
