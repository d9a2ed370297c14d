package com.ericsson.consistency.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Implements a daily schedule for the consistency checker.
 * 
 */
public class Daily extends Schedule implements Serializable {
	/**
	 * The svUID for remote interface.
	 */
	private static final long serialVersionUID = -7030576675444248742L;

	/**
	 * Milliseconds for 24 hours.
	 */
	public static final long DAILY_INTERVAL = 86400000L;

	/**
	 * Creates a schedule that does not set the calendar; used for serialization and for setting
	 * values later.
	 */
	public Daily() {
		super();
	}

	/**
	 * The constructor with hours and minutes
	 * 
	 * @param hourOfDay
	 *            the first spawn time of order.
	 * @param minute
	 *            the first spawn time minute of order.
	 */
	public Daily(final int hourOfDay, final int minute) {
		GregorianCalendar calendar = new GregorianCalendar();
		// Only the hour is compared. With a target of 9:30 and a current time of 9:45, the first
		// run is today at 9:30, which is already in the past. Seconds and milliseconds are kept
		// from the current time.
		if (calendar.get(Calendar.HOUR_OF_DAY) > hourOfDay) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		// Forces the calendar to recompute its time from the fields set above.
		calendar.getTime();
		setCalendar(calendar);
	}
}
