/*
 * Serializable base type for deviation details; it declares no state of its own.
 */
package com.ericsson.consistency.internal;

import java.io.Serializable;

public class DeviationDetails implements Serializable{

	
	/**
	 * Serial UID 
	 */
	private static final long serialVersionUID = -2010981168560859001L;

	public DeviationDetails(){
		super();
	}

}
