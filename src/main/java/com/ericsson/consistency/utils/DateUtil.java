package com.ericsson.consistency.utils;

import java.text.SimpleDateFormat;

/**
 * Date formatting helpers.
 */
public final class DateUtil {

	/**
	 * The time stamp form used in report, result and dump file names, e.g. 2013-07-13_17.30.52.
	 */
	private static final String FILE_FORMAT = "yyyy-MM-dd_HH.mm.ss";

	private DateUtil() {
	}

	/**
	 * Formats a time in milliseconds with the given SimpleDateFormat pattern.
	 */
	public static String format(final long time, final String pattern) {
		// A new SimpleDateFormat on each call, since that class is not thread-safe. It uses the
		// default time zone and locale.
		return new SimpleDateFormat(pattern).format(time);
	}

	/**
	 * Formats the current time with the given SimpleDateFormat pattern.
	 */
	public static String formatCurrentTime(final String pattern) {
		return format(System.currentTimeMillis(), pattern);
	}

	/**
	 * Formats a time in milliseconds in the form used in file names.
	 */
	public static String toFileFormat(final long time) {
		// Dots instead of colons keep the stamp valid in file names on every platform.
		return format(time, FILE_FORMAT);
	}
}
