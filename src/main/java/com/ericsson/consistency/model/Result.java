/*
 * Serializable record of where an analysis result is kept and what kind of result it is; both
 * fields start null.
 */
package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * Represents analysis result.
 * 
 */
public class Result implements Serializable {

	private static final long serialVersionUID = -2857517095275115893L;
	/**
	 * The one result type named here; setResultType accepts any string, so a result's type is not
	 * limited to this value.
	 */
	public static final String INCONSISTENCY_RESULT_TYPE = "INCONSISTENCY";
	private String resultLocation = null;
	private String resultType = null;

	public String getResultLocation() {
		return resultLocation;
	}

	public void setResultLocation(String resultLocation) {
		this.resultLocation = resultLocation;
	}

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}
}
