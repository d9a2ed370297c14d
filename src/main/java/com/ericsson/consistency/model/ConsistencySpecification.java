package com.ericsson.consistency.model;

import java.io.Serializable;
import java.util.List;

/**
 * Implements a consistency specification. A consistency specification is the description of a consistency check made as a
 * collaboration between several comparison rules.
 */
public class ConsistencySpecification extends AnalysisSpecification implements Serializable {
	/**
	 * Id for serialization purposes.
	 */
	private static final long serialVersionUID = 7187493353466602534L;

	/**
	 * The List of comparison rules associated with this consistency specification.
	 * 
	 * @see #setComparisonRules(List)
	 */
	private List<ComparisonRule> comparisonRules = null;

	/**
	 * Flag telling whether all result is stored or only the inconsistent part.
	 * 
	 * @deprecated
	 */
	@Deprecated
	private boolean inconsistencyResult = false;

	/**
	 * Associations between this specification and data models; null until they are set.
	 */
	private List<Spec_ModelAssoc> spec_ModelAssoc = null;

	/**
	 * Access all comparison rules that are registered to this consistency specification.
	 * 
	 * @return all comparison rule associated with this consistency specification.
	 */
	public List<ComparisonRule> getComparisonRules() {
		// Returns the internal list or null. Callers must check for null before iterating.
		return comparisonRules;
	}

	/**
	 * Sets the comparison rules of a consistency specification.
	 * 
	 * @param comparisonRules
	 *            the comparison rules to associate with this Consistency specification.
	 */
	public void setComparisonRules(final List<ComparisonRule> comparisonRules) {
		this.comparisonRules = comparisonRules;
	}

	/**
	 * Access the inconsistency result flag.
	 * 
	 * @return the inconsistency result flag.
	 */
	@Deprecated
	public boolean isInconsistencyResult() {
		return inconsistencyResult;
	}

	/**
	 * Set if all result is stored or only the inconsistent part.
	 * 
	 * @param inconsitencyResult
	 *            true if all result shall be stored, false if only inconsistent result part shall be stored.
	 */
	@Deprecated
	public void setInconsistencyResult(final boolean inconsitencyResult) {
		// The parameter is copied as given. The meaning of true and false is the one stated in the
		// comment above.
		this.inconsistencyResult = inconsitencyResult;
	}

	/**
	 * Stores the caller's list directly, without copying it.
	 */
	public void setSpec_ModelAssoc(final List<Spec_ModelAssoc> spec_ModelAssoc) {
		this.spec_ModelAssoc = spec_ModelAssoc;
	}

	public List<Spec_ModelAssoc> getSpec_ModelAssoc() {
		return spec_ModelAssoc;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ConsistencySpecification [comparisonRules=");
		builder.append(comparisonRules);
		builder.append(", Spec_ModelAssoc=");
		builder.append(getSpec_ModelAssoc());
		builder.append(", description=");
		// The description comes from the parent class.
		builder.append(super.getDescription());
		builder.append(", inconsitencyResult=");
		builder.append(inconsistencyResult);
		builder.append("]");
		return builder.toString();
	}
}
