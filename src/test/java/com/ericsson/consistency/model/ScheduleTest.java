package com.ericsson.consistency.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The first run time of the schedules.
 */
public class ScheduleTest {

	/**
	 * Checks that the run time is at or after the given time, within the given number of days, on
	 * the given hour and minute with seconds and milliseconds zero.
	 */
	private static GregorianCalendar assertNextRun(Schedule schedule, long before, int days, int hour, int minute) {
		GregorianCalendar run = schedule.getCalendar();
		assertTrue(run.getTimeInMillis() >= before);
		// The upper bound adds one hour of slack to the given number of days, which covers a
		// daylight-saving change within the span.
		assertTrue(run.getTimeInMillis() < before + days * 86400000L + 3600000L);
		assertEquals(hour, run.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, run.get(Calendar.MINUTE));
		assertEquals(0, run.get(Calendar.SECOND));
		assertEquals(0, run.get(Calendar.MILLISECOND));
		return run;
	}

	@Test
	public void eachScheduleGivesItsNextRunOnTheRequestedTime() throws Exception {
		if (System.currentTimeMillis() % 60000 < 10) {
			Thread.sleep(20);
		}
		// before is read ahead of now, so the current minute has always begun by then and a run
		// found from now cannot fall before it. The daily run must then be more than 22 hours
		// away.
		long before = System.currentTimeMillis();
		GregorianCalendar now = new GregorianCalendar();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
		// Capped at 28 so that the day exists in every month.
		int dayOfMonth = Math.min(now.get(Calendar.DAY_OF_MONTH), 28);

		// The current minute has begun already, so its run is the next day's, week's or month's.
		assertTrue(assertNextRun(new Daily(hour, minute), before, 1, hour, minute).getTimeInMillis() > before + 79200000L);
		GregorianCalendar weekly = assertNextRun(new Weekly(dayOfWeek, hour, minute), before, 7, hour, minute);
		assertEquals(dayOfWeek, weekly.get(Calendar.DAY_OF_WEEK));
		// A weekly run at the current minute lands on the same weekday next week, over six days
		// away.
		assertTrue(weekly.getTimeInMillis() > before + 6 * 86400000L);
		GregorianCalendar monthly = assertNextRun(new Monthly(dayOfMonth, hour, minute), before, 31, hour, minute);
		assertEquals(dayOfMonth, monthly.get(Calendar.DAY_OF_MONTH));
		// The monthly run lands next month, at least 27 days away even after a 28-day month.
		assertTrue(monthly.getTimeInMillis() > before + 27 * 86400000L);

		// DAY_OF_WEEK runs from 1 to 7, so this gives tomorrow and wraps 7 round to 1. Midnight
		// tomorrow is always less than a day away.
		int nextDay = dayOfWeek % 7 + 1;
		assertEquals(nextDay, assertNextRun(new Weekly(nextDay, 0, 0), before, 1, 0, 0).get(Calendar.DAY_OF_WEEK));
	}
}
