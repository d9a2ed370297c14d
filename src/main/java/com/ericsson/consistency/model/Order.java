/*
 * Abstract serializable holder for an analysis order. It keeps an identifier and description, the
 * Schedule that says when the order runs, the AnalysisSpecification that says what it analyzes,
 * and creation and latest-run times kept as strings. All fields start null and no setter checks
 * its argument, so any of them may still be null when read.
 */
package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * Represents analysis order to analyze consistency of data in one dataModel in one IRP. <br/>
 * Specifies how and when to do a anaysis.
 * 
 */
public abstract class Order implements Serializable {

	private static final long serialVersionUID = -1847073673990939155L;
	private String identifier = null;
	private String description = null;
	private Schedule schedule = null;
	private AnalysisSpecification analysisSpecification = null;
	/**
	 * Kept as text, not as a date; the setter neither parses nor checks its format.
	 */
	private String latestRun = null;
	private String creationTime = null;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String orderId) {
		this.identifier = orderId;
	}

	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	/**
	 * Reads the analysisSpecification field; this accessor pair is named for an order
	 * specification but reads and writes that same field.
	 */
	public AnalysisSpecification getOrderSpecification() {
		return analysisSpecification;
	}

	public void setOrderSpecification(AnalysisSpecification analysisSpec) {
		this.analysisSpecification = analysisSpec;
	}

	public void setLatestRun(String latestRun) {
		this.latestRun = latestRun;

	}

	public String getLatestRun() {
		return latestRun;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;

	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setDescription(String desc) {
		description = desc;

	}

	public String getDescription() {
		return description;
	}

}
