package com.ericsson.consistency.model;

import java.io.Serializable;
import java.util.List;

/**
 * List of data sources and a dump CSV source
 * 
 */
public class Sources implements Serializable {

	private static final long serialVersionUID = 6899223494696797509L;
	private List<DataSource> dataSources = null;
	private DumpSource dumpSource = null;

	/**
	 * Set the data sources
	 * 
	 * @param dataSources
	 *            data sources
	 */
	public void setDataSources(List<DataSource> dataSources) { // NOPMD
		this.dataSources = dataSources;
	}

	/**
	 * Get data sources.
	 * 
	 * @return data sources
	 */
	public List<DataSource> getDataSources() { // NOPMD
		return dataSources;
	}

	public void setDumpSource(DumpSource dumpSource) {
		this.dumpSource = dumpSource;
	}

	public DumpSource getDumpSource() {
		return dumpSource;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Sources [dataSource=");
		// Every entry, the last included, is followed by ", "; unset data sources give none.
		if (dataSources != null) {
			for (DataSource dataSource : dataSources) {
				builder.append(dataSource + ", ");
			}
		}
		builder.append("dumpSource=");
		builder.append(dumpSource);
		builder.append("]");
		return builder.toString();
	}

}
