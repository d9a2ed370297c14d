/*
 * Serializable pairing of a DataModel with a flag telling whether results should be written for
 * it; the flag is false and the model null until set.
 */
package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * Configured model and specification link.
 * 
 */
public class Spec_ModelAssoc implements Serializable {

	private static final long serialVersionUID = -5734086778540454980L;
	private boolean writeResult = false;
	private DataModel dataModel = null;

	public void setWriteResult(boolean writeResult) {
		this.writeResult = writeResult;
	}

	public boolean isWriteResult() {
		return writeResult;
	}

	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	@Override
	public String toString() {
		// The model part comes from DataModel's own toString, or "null" when no model is set.
		return "Spec_ModelAssoc [writeResult=" + writeResult + ", dataModel=" + dataModel + "]";
	}

}
