package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * Information about what source an analysis order is based on.
 */
public class BasedOn implements Serializable {

	/**
	 * Has no fields, so every instance serializes alike.
	 */
	private static final long serialVersionUID = 8541326716291587321L;
}
