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
		long now = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// With a target of 9:30 and a current time of 9:45, the first run is tomorrow at 9:30.
		if (calendar.getTimeInMillis() < now) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		// Forces the calendar to recompute its time from the fields set above.
		calendar.getTime();
		setCalendar(calendar);
	}
}
