package com.ericsson.consistency.model;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

/**
 * Implements the concept of an 'extraction order'.
 */
public class ExtractionOrder extends Order implements Serializable {
	/**
	 * The svUID for the extraction order.
	 */
	private static final long serialVersionUID = 3972521673934750997L;

	/**
	 * The data model for this extraction order.
	 */
	private DataModel datamodel = null;

	/**
	 * Data sources associated with the data model.
	 */
	private List<DataSource> dataSources = null;

	/**
	 * Additional processing properties for this order.
	 */
	private Properties additionalProperties = null;

	/**
	 * @return the datamodel
	 */
	public DataModel getDataModel() {
		// Null until it is set.
		return datamodel;
	}

	/**
	 * Sets the data model.
	 *
	 * @param dataModel
	 *            the data model to set.
	 */
	public void setDataModel(final DataModel dataModel) {
		this.datamodel = dataModel;
	}

	/**
	 * @return the dataSources
	 */
	public List<DataSource> getDataSources() {
		return dataSources;
	}

	/**
	 * @param dataSources
	 *            the dataSources to set
	 */
	public void setDataSources(final List<DataSource> dataSources) {
		// Stores the caller's list directly, without copying it.
		this.dataSources = dataSources;
	}

	/**
	 * @param additionalProperties
	 *            the additionalProperties to set
	 */
	public void setAdditionalProperties(final Properties additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

	/**
	 * @return the additionalProperties
	 */
	public Properties getAdditionalProperties() {
		// May be null, because no default Properties object is created.
		return additionalProperties;
	}
}
