package com.ericsson.consistency.model;

import java.io.Serializable;
import java.util.List;

/**
 * The report of one run of an order: the order, when it started and ended, its status, its
 * messages and counters. A plain bean, so the object stores can save it as XML.
 */
public class Report implements Serializable {

	private static final long serialVersionUID = -6019736540318866254L;

	private Order order = null;

	/**
	 * Times are in milliseconds. The start time also names the stored report, as in
	 * id_yyyy-MM-dd_HH.mm.ss_Report.
	 */
	private long startTime = 0;

	private long endTime = 0;

	/**
	 * "SUCCESS" or "FAILED".
	 */
	private String status = null;

	/**
	 * Messages of the run, one a line; null until one is appended.
	 */
	private String messages = null;

	/**
	 * Null until set, so callers must check before adding.
	 */
	private List<Counter> counters = null;

	public Order getOrder() {
		return order;
	}

	public void setOrder(final Order order) {
		this.order = order;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(final long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(final long endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public String getMessages() {
		return messages;
	}

	public void setMessages(final String messages) {
		this.messages = messages;
	}

	/**
	 * Adds a message on a line of its own; a null message is ignored.
	 */
	public void appendMessage(final String message) {
		if (message != null) {
			// Appending "a" and then "b" gives "a\nb"; the first message gets no leading newline.
			messages = (messages == null) ? message : messages + "\n" + message;
		}
	}

	public List<Counter> getCounters() {
		return counters;
	}

	public void setCounters(final List<Counter> counters) {
		this.counters = counters;
	}
}
