package com.ericsson.consistency.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Implements a file based data source backed by dump files.
 */
public class DumpSource extends FileBasedDataSource implements Serializable {
	/**
	 * The svUID for the dump source.
	 */
	private static final long serialVersionUID = 1958008396507989543L;

	/**
	 * The data model used for this source.
	 */
	private DataModel dataModel = null;

	/**
	 * The source that was requested, note that this could differ from the actualDumpSource.
	 */
	private String requestedDumpSource = null;

	/**
	 * The source that was actually found for the requested dump source.
	 */
	private String actualDumpSource = null;

	/**
	 * Mapping of already indexed dump files; null until it is set.
	 */
	private Map<String, String> indexedDumpFiles = null;

	/**
	 * Get the requested dump source.
	 * 
	 * @return the requested dump source.
	 */
	public String getRequestedDumpSource() {
		return requestedDumpSource;
	}

	/**
	 * Sets the requested source.
	 * 
	 * @param requestedDumpSource
	 *            the requested dump source.
	 */
	public void setRequestedDumpSource(final String requestedDumpSource) {
		this.requestedDumpSource = requestedDumpSource;
	}

	/**
	 * Access the actual dump source.
	 * 
	 * @return the actual dump source.
	 */
	public String getActualDumpSource() {
		// This value may differ from the requested source, so callers that need the file used
		// should read this one.
		return actualDumpSource;
	}

	/**
	 * Sets the actual dump source.
	 * 
	 * @param actualDumpSource
	 *            then actual dump source.
	 */
	public void setActualDumpSource(final String actualDumpSource) {
		this.actualDumpSource = actualDumpSource;
	}

	/**
	 * Sets the data model used for processing in this source.
	 * 
	 * @param dataModel
	 *            the data model used for processing in this source.
	 */
	public void setDataModel(final DataModel dataModel) {
		this.dataModel = dataModel;
	}

	/**
	 * @return the dataModel
	 */
	public DataModel getDataModel() {
		return dataModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Shows only the data model; the requested source, the actual source and the index are
		// left out.
		return "DumpSource [dataModel=" + dataModel + "]";
	}

	/**
	 * Sets the index of dump files for this source.
	 * 
	 * @param indexedDumpFiles
	 *            the index of dump files.
	 */
	public void setIndexedDumpFiles(final Map<String, String> indexedDumpFiles) {
		// Stores the caller's map directly, without copying it.
		this.indexedDumpFiles = indexedDumpFiles;

	}

	/**
	 * @return the index (the already indexed files).
	 */
	public Map<String, String> getIndexedDumpFiles() {
		return this.indexedDumpFiles;
	}
}
