package com.ericsson.consistency.internal;

import java.util.List;
import java.util.Map;

/**
 * Ensure correct types and make attributes read-only for the User/Client.
 * TODO: you might want to consider making this an abstract class since we might not need to 
 * replace any of the properties with new ones. 
 */
public interface DataSourceMBean {
	// make all attributes read-only

	public Map<String, String> getProperties();
	/**
	 * The interface has only getters, so attributes stay read-only through JMX.
	 */
	public String getPersistenceUnitName();
	/**
	 * Lists the data types this source can supply.
	 */
	public List<String> getSupportedDataTypes();
	
}
