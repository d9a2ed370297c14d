package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * Container for meta data of a compare.
 */
public class MetaData implements Serializable {
	/**
	 * Id needed for serialization purposes.
	 */
	private static final long serialVersionUID = -7484545969591507646L;

	/**
	 * Container for the ID of post A.
	 */
	private int identifierA = -1;

	/**
	 * Container for the ID of post B.
	 */
	private int identifierB = -1;

	/**
	 * The column names for data source A or post A.
	 */
	private String[] columnNamesA = null;

	/**
	 * The column names for data source B or post B.
	 */
	private String[] columnNamesB = null;

	/**
	 * A matrix of meta data intersections.
	 */
	private MetaDataIntersection[][] metaDataIntersections = null;

	/**
	 * @return the identifierA
	 */
	public int getIdentifierA() {
		// -1 means that no identifier has been set.
		return identifierA;
	}

	/**
	 * @param identifierA
	 *            the identifierA to set
	 */
	public void setIdentifierA(final int identifierA) {
		this.identifierA = identifierA;
	}

	/**
	 * @return the identifierB
	 */
	public int getIdentifierB() {
		// -1 means that no identifier has been set.
		return identifierB;
	}

	/**
	 * @param identifierB
	 *            the identifierB to set
	 */
	public void setIdentifierB(final int identifierB) {
		this.identifierB = identifierB;
	}

	/**
	 * @return the columnNamesA
	 */
	public String[] getColumnNamesA() {
		return columnNamesA;
	}

	/**
	 * @param columnNamesA
	 *            the columnNamesA to set
	 */
	public void setColumnNamesA(final String[] columnNamesA) {
		// Stores the array itself, so later changes by the caller show up here.
		this.columnNamesA = columnNamesA;
	}

	/**
	 * @return the columnNamesB
	 */
	public String[] getColumnNamesB() {
		return columnNamesB;
	}

	/**
	 * @param columnNamesB
	 *            the columnNamesB to set
	 */
	public void setColumnNamesB(final String[] columnNamesB) {
		this.columnNamesB = columnNamesB;
	}

	/**
	 * @return the metaDataIntersections
	 */
	public MetaDataIntersection[][] getMetaDataIntersections() {
		// Returns the internal matrix, not a copy. It is null until it is set.
		return metaDataIntersections;
	}

	/**
	 * @param metaDataIntersections
	 *            the metaDataIntersections to set
	 */
	public void setMetaDataIntersections(final MetaDataIntersection[][] metaDataIntersections) {
		this.metaDataIntersections = metaDataIntersections;
	}

}
