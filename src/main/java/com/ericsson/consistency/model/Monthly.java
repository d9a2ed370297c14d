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

		// If the requested day is already past in the current month, the month field is advanced
		// before the day is set.
		if (calendar.get(Calendar.DAY_OF_MONTH) > dayOfMonth) {
			calendar.roll(Calendar.MONTH, true);
		}

		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);

		// getTime forces the calendar to recompute all fields from the values set above before it
		// is stored.
		calendar.getTime();

		setCalendar(calendar);
	}
}
