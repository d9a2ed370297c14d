package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * Represents NRM data source.
 * 
 */
public class ServiceBasedDataSource extends DataSource implements Serializable {

	private static final long serialVersionUID = -3091743878646828238L;
	/**
	 * Both fields start null and change only through their setters.
	 */
	private String resourceIdentifier = null;
	private DataModel dataModel = null;

	/**
	 * @return the resourceIdentifier
	 */
	public String getResourceIdentifier() {
		return resourceIdentifier;
	}

	/**
	 * @param resourceIdentifier
	 *            resource identifier to set
	 */
	public void setResourceIdentifier(String resourceIdentifier) {
		this.resourceIdentifier = resourceIdentifier;
	}

	/**
	 * @return the dataModel
	 */
	public DataModel getDataModel() {
		return dataModel;
	}

	/**
	 * @param dataModel
	 *            data model to set
	 */
	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
	}
}
