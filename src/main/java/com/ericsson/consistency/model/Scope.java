package com.ericsson.consistency.model;

import java.io.Serializable;
import java.util.List;

/**
 * Represents which entities to run on.
 * 
 */
public class Scope implements Serializable {

	private static final long serialVersionUID = -5801792898232520125L;
	private String rangeTypeClassName = null;
	private String displayName = null;
	/**
	 * Null until set; setter and getter pass the same list instance, so changes through either are
	 * shared.
	 */
	private List<Range> rangeSet = null;

	/**
	 * @return the rangeTypeClassName
	 */
	public String getRangeTypeClassName() {
		return rangeTypeClassName;
	}

	/**
	 * @param scopeTypeClassName
	 *            scope's type class name
	 */
	public void setRangeTypeClassName(String scopeTypeClassName) {
		this.rangeTypeClassName = scopeTypeClassName;
	}

	/**
	 * @return the displayname
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName
	 *            display name
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the rangeSet
	 */
	public List<Range> getRangeSet() {
		return rangeSet;
	}

	/**
	 * @param rangeSet
	 *            range set to set
	 */
	public void setRangeSet(List<Range> rangeSet) {
		this.rangeSet = rangeSet;
	}

	@Override
	public String toString() {
		// The label reads scopeTypeClassName but prints the rangeTypeClassName field.
		return "Scope [scopeTypeClassName=" + rangeTypeClassName + ", displayName=" + displayName + ", rangeSet=" + rangeSet + "]";
	}

}
