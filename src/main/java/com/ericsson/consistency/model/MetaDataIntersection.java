/*
 * Holds two doubles, a deviation level and a threshold, as a serializable value pair with plain
 * accessors.
 */
package com.ericsson.consistency.model;

import java.io.Serializable;

public class MetaDataIntersection implements Serializable {

	private static final long serialVersionUID = 5030881707554428542L;
	/**
	 * Both values start as NaN until set, and NaN equals nothing, not even itself, so callers must
	 * test for it with Double.isNaN rather than ==.
	 */
	private double deviLevel = Double.NaN;
	private double threshold = Double.NaN;

	public double getDeviLevel() {
		return deviLevel;
	}

	public void setDeviLevel(double deviationLevel) {
		this.deviLevel = deviationLevel;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	public double getThreshold() {
		return threshold;
	}

}
