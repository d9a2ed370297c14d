package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * Represents immediate analysis on order, not a schedule actually.
 * 
 */
public class Now extends Schedule implements Serializable {

	private static final long serialVersionUID = 5408307242692706420L;

	/**
	 * Sets no calendar, so getCalendar returns null for this schedule unless a caller sets one.
	 */
	public Now() {
	}

}
