package com.ericsson.consistency.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Represents monthly order schedule.
 * 
 */
public class Monthly extends Schedule implements Serializable {

	private static final long serialVersionUID = 1257779309703835872L;

	/**
	 * No-arg constructor.
	 */
	public Monthly() {
	}

	/**
	 * Constructs an instance with configured date.
	 * 
	 * @param dayOfMonth
	 *            day in a month specified.
	 * @param hourOfDay
	 *            hour in a day specified.
	 * @param minute
	 *            minute in a hour specified.
	 */
	public Monthly(int dayOfMonth, int hourOfDay, int minute) {
		GregorianCalendar calendar = new GregorianCalendar();
		long now = calendar.getTimeInMillis();

		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// If the requested time is already past in the current month, it is next month's.
		if (calendar.getTimeInMillis() < now) {
			calendar.add(Calendar.MONTH, 1);
		}

		// getTime forces the calendar to recompute all fields from the values set above before it
		// is stored.
		calendar.getTime();

		setCalendar(calendar);
	}
}
