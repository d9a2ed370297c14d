package com.ericsson.consistency.model;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * Represents configured time when order execution will happened. By default uses current time.
 * 
 */
public abstract class Schedule implements Serializable {

	private static final long serialVersionUID = 1332483605338603057L;
	/**
	 * Null until a subclass constructor or a caller sets it; the getter returns the stored
	 * instance itself.
	 */
	private GregorianCalendar calendar = null;

	/**
	 * @param calendar
	 *            calendar for getting the specified or current date
	 */
	public void setCalendar(GregorianCalendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * @return the calendar
	 */
	public GregorianCalendar getCalendar() {
		return calendar;
	}

}
