package com.ericsson.consistency.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements a processing order for an analysis. This order holds the input data, scope and based on information of the analysis.
 */
public class AnalysisOrder extends Order {
	/**
	 * The svUID of the Serializable class.
	 */
	private static final long serialVersionUID = 538616899946249469L;
	/**
	 * The list of results of the analysis.
	 */
	private List<Result> results = new ArrayList<Result>();
	/**
	 * A list of input data for the analysis.
	 */
	private List<InputData> inputDataList = null;
	/**
	 * The scope of the analysis.
	 */
	private Scope scope = null;
	/**
	 * Based on identifier.
	 */
	private BasedOn basedOn = null;
	/**
	 * Decides whether the result file generation shall be performed or not.
	 */
	private boolean generateResult = true;

	/**
	 * Sets a list of result for the analysis order.
	 * 
	 * @param results
	 *            The list of result to associate with this analysis order.
	 */
	@Deprecated
	public void setResults(final List<Result> results) {
		// Stores the caller's list itself, so later changes by the caller show up in this order.
		// Null replaces the default empty list.
		this.results = results;
	}

	/**
	 * Returns the list of result values for this analysis order.
	 * 
	 * @return The list of result for the analysis order.
	 */
	@Deprecated
	public List<Result> getResults() {
		// Returns the internal list, so callers can change it in place.
		return this.results;
	}

	/**
	 * Access the list of input objects that the analysis order holds.
	 * 
	 * @return the list of input objects that the analysis order holds.
	 */
	public List<InputData> getInputDataList() {
		// May be null when no input data has been set, because the field starts as null and not as
		// an empty list.
		return inputDataList;
	}

	/**
	 * Sets the list of input objects to associate with the analysis order.
	 * 
	 * @param inputDataList
	 *            the list of input objects to associate with the analysis order.
	 */
	public void setInputDataList(final List<InputData> inputDataList) {
		this.inputDataList = inputDataList;
	}

	/**
	 * Access the information about what source this analysis is based on.
	 * 
	 * @return what source this analysis are based on
	 */
	public BasedOn getBasedOn() {
		return basedOn;
	}

	/**
	 * Sets the information regarding from what source this order is taken.
	 * 
	 * @param basedOn
	 *            the information regarding from what source this order is taken.
	 */
	public void setBasedOn(final BasedOn basedOn) {
		this.basedOn = basedOn;
	}

	/**
	 * Access the scope that this analysis order will have.
	 * 
	 * @return the scope that this analysis order will have
	 */
	public Scope getScope() {
		return scope;
	}

	/**
	 * Sets the scope of this analysis order.
	 * 
	 * @param scope
	 *            the scope of this analysis order.
	 */
	public void setScope(final Scope scope) {
		this.scope = scope;
	}

	/**
	 * @return the generateResult
	 */
	public boolean isGenerateResult() {
		// Defaults to true, so result files are produced unless this is turned off.
		return generateResult;
	}

	/**
	 * @param generateResult
	 *            the generateResult to set
	 */
	public void setGenerateResult(final boolean generateResult) {
		this.generateResult = generateResult;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Shows only the results, not the input data, scope or based-on information.
		return "AnalysisOrder [results=" + results + "]";
	}
}
