package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * A data source backed by a file, with the modification time of the file when it was last used.
 */
public class FileBasedDataSource extends DataSource implements Serializable {

	private static final long serialVersionUID = -4466925313466301566L;

	/**
	 * Stays 0 until set; nothing here rejects a negative value.
	 */
	private long modificationTime = 0;

	public long getModificationTime() {
		return modificationTime;
	}

	public void setModificationTime(final long modificationTime) {
		this.modificationTime = modificationTime;
	}
}
