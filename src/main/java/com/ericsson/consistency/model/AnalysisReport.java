package com.ericsson.consistency.model;

/**
 * The report of an analysis order, with the result file it produced.
 */
public class AnalysisReport extends Report {

	private static final long serialVersionUID = 4283725118542416733L;

	/**
	 * The result file of the analysis; null when none was written.
	 */
	private Result result = null;

	/**
	 * Callers must check for null: a failed order may have no result.
	 */
	public Result getResult() {
		return result;
	}

	public void setResult(final Result result) {
		this.result = result;
	}
}
