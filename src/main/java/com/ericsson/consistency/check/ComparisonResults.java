package com.ericsson.consistency.check;

import java.io.Serializable;

/**
 * One rule result for an attribute pair. The attributes start as empty strings and ok starts false
 * until set.
 */
public class ComparisonResults implements Serializable {
	

	private static final long serialVersionUID = 8343030487710713451L;
	
	
	private boolean ok = false;
	private String leftAttribute = "";
	private String rightAttribute = "";
	
	
	
	public boolean isOk() {
		return ok;
	}
	public void setOk(boolean ok) {
		this.ok = ok;
	}
	/**
	 * @return the leftAttribute
	 */
	public String getLeftAttribute() {
		return leftAttribute;
	}
	/**
	 * @param leftAttrib the leftAttribute to set
	 */
	public void setLeftAttribute(String leftAttrib) {
		this.leftAttribute = leftAttrib;
	}
	/**
	 * @return the rightAttribute
	 */
	public String getRightAttribute() {
		return rightAttribute;
	}
	/**
	 * @param rightAttrib the rightAttribute to set
	 */
	public void setRightAttribute(String rightAttrib) {
		this.rightAttribute = rightAttrib;
	}

}
