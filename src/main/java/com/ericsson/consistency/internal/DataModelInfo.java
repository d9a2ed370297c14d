/*
 * Holds a data model's display name, class name and attribute names as a serializable value
 * object.
 */
package com.ericsson.consistency.internal;

import java.io.Serializable;
import java.util.Arrays;

public class DataModelInfo implements Serializable {

	/**
	 * generated SericalUID
	 */
	private static final long serialVersionUID = 7232892523599961181L;

	private String displayName = null;

	private String[] attributeNames = null;

	private String dataModelClassName = null;
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDataModelClassName(String dtClassName) {
		this.dataModelClassName = dtClassName;
	}

	public String getDataModelClassName() {
		return dataModelClassName;
	}

	/**
	 * Both accessors copy the array, so setAttributeNames must run before getAttributeNames, and
	 * neither takes a null array because the copy reads its length.
	 */
	public String[] getAttributeNames() {
		return Arrays.copyOf(attributeNames, attributeNames.length);
	}

	public void setAttributeNames(String[] attributes) {
		this.attributeNames = Arrays.copyOf(attributes, attributes.length);
	}
}
