package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * A definition of objects that are used in analysis.
 * 
 */
public class InputData implements Serializable {
	/**
	 * The svUID of the Serializable class.
	 */
	private static final long serialVersionUID = 6864019764745311296L;

	/**
	 * A reference to the user defined data model used for this input data.
	 */
	private DataModel dataModel = null;

	/**
	 * A reference to the source for the data model.
	 */
	private DataSource dataSource = null;

	/**
	 * Based on identifier.
	 */
	private String basedOn = null;

	/**
	 * @return A reference to the user defined data model used for this input data.
	 */
	public DataModel getDataModel() {
		// Null until it is set.
		return dataModel;
	}

	/**
	 * @param dataModel
	 *            the new A reference to the user defined data model used for this input data.
	 */
	public void setDataModel(final DataModel dataModel) {
		this.dataModel = dataModel;
	}

	/**
	 * @return A reference to the source for the data model.
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * @param dataSource
	 *            the new A reference to the source for the data model.
	 */
	public void setDataSource(final DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * @return Based on identifier.
	 */
	public String getBasedOn() {
		// Based-on identifier for this input data; null until it is set.
		return basedOn;
	}

	/**
	 * @param basedOn
	 *            the new Based on identifier.
	 */
	public void setBasedOn(final String basedOn) {
		this.basedOn = basedOn;
	}

}
