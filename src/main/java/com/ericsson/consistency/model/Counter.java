package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * A named counter of a report, e.g. the number of posts found equal in both sources.
 */
public class Counter implements Serializable {

	private static final long serialVersionUID = -1251652463961358213L;

	private String name = null;

	/**
	 * A long, so counts from large dumps don't overflow.
	 */
	private long counter = 0;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public long getCounter() {
		return counter;
	}

	public void setCounter(final long counter) {
		this.counter = counter;
	}

	/**
	 * Adds one to the counter.
	 */
	public void increase() {
		// Starts from whatever setCounter last set.
		counter++;
	}

	@Override
	public String toString() {
		return "Counter [name=" + name + ", counter=" + counter + "]";
	}
}
