package com.ericsson.consistency.check;

import com.ericsson.consistency.internal.AttributeInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The whole purpose of this object is to support file based result generation.
 * 
 *
 */
//setters and getters
public class EntityComparerResult implements Serializable {

	private static final long serialVersionUID = -6713926999233138098L;
	
	/**
	 * Holds per-attribute results and the attribute maps of both sides. Rules count as fulfilled
	 * until set otherwise, and the lists and maps stay null until set.
	 */
	private List<ComparisonResults> comparisonResultsList = null;
	private boolean rulesFulFilled = true;
	private Map<String, AttributeInfo> objectA = null;
	private Map<String, AttributeInfo> objectB = null;

	
	public EntityComparerResult(){}
	
	public List<ComparisonResults> getComparisonResultsList() {
		return comparisonResultsList;
	}
	public void setComparisonResultsList(
			List<ComparisonResults> comparisonResultsList) {
		this.comparisonResultsList = comparisonResultsList;
	}
	public boolean isRulesFulFilled() {
		return rulesFulFilled;
	}
	public void setRulesFulFilled(boolean rulesFulFilled) {
		this.rulesFulFilled = rulesFulFilled;
	}
	/**
	 * @return the objectA
	 */
	public Map<String, AttributeInfo> getObjectA() {
		return this.objectA;
	}
	/**
	 * @param objectA the objectA to set
	 */
	public void setObjectA(Map<String, AttributeInfo> objectA) {
		this.objectA = objectA;
	}
	/**
	 * @return the objectB
	 */
	public Map<String, AttributeInfo> getObjectB() {
		return this.objectB;
	}
	/**
	 * @param objectB the objectB to set
	 */
	public void setObjectB(Map<String, AttributeInfo> objectB) {
		this.objectB = objectB;
	}
	
	
	

}
