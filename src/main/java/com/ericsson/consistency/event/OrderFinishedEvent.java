/*
 * Carries a finished-order Report as a serializable notification event; the report stays null
 * until setReport is called.
 */
package com.ericsson.consistency.event;

import com.ericsson.consistency.model.Report;

/**
 * JMS notification message
 *
 */
public class OrderFinishedEvent implements NotificationEvent {

	/**
	 * serial UID
	 */
	private static final long serialVersionUID = 1L;

	private Report report = null;

	public void setReport(final Report report) {
		this.report = report;
	}

	public Report getReport() {
		return report;
	}
}
