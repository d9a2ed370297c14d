package com.ericsson.consistency.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Represents weekly order schedule.
 * 
 */
public class Weekly extends Schedule implements Serializable {

	private static final long serialVersionUID = 3460505097694027513L;
	/**
	 * One week in milliseconds: 1000*60*60*24*7 = 604,800,000, small enough that the int product
	 * does not overflow before widening.
	 */
	public static final long WEEKLY_INTERVAL = 1000 * 60 * 60 * 24 * 7;

	/**
	 * No-argumented constructor.
	 */
	public Weekly() {
	}

	/**
	 * Constructs an instance by configured day in week, hour in day and minute in hour.
	 * 
	 * @param dayOfWeek
	 *            day of week specified.
	 * @param hourOfDay
	 *            hour of day specified.
	 * @param minute
	 *            minute of hour specified.
	 */
	public Weekly(int dayOfWeek, int hourOfDay, int minute) {

		GregorianCalendar calendar = new GregorianCalendar();
		long now = calendar.getTimeInMillis();

		// DAY_OF_WEEK runs from Calendar.SUNDAY (1) to SATURDAY (7); the calendar moves ahead to
		// the requested day, and a week further if that time is already past.
		calendar.add(Calendar.DAY_OF_YEAR, (dayOfWeek - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() < now) {
			calendar.add(Calendar.DAY_OF_YEAR, 7);
		}

		// getTime forces recomputation from the set fields before the calendar is stored.
		calendar.getTime();

		setCalendar(calendar);
	}

}
