package com.ericsson.consistency.rt;

import com.ericsson.consistency.check.EntityComparerResult;

import java.io.Serializable;

/**
 * Send a model from Adaptor to Server.
 */
public class ResultCarrier implements Serializable {

    /**
     * Auto-generated SUID.
     */
    private static final long serialVersionUID = -733993791990056954L;
    /**
     * Contains the result which is got from comparing between Managed element
     * data and IRP data.
     */
    private EntityComparerResult entityComparerResult = null;
    /**
     * Contains the orderId.
     */
    private String orderId = null;
    /**
     * Contains the identifier, identifier is used to know from which adaptor is
     * the result submitted.
     */
    private String identifier = null;
    /**
     * whether operation is faild.
     */
    private boolean faildOperation = false;

    /**
     * Get comparer result.
     * 
     * @return result
     */
    public EntityComparerResult getEntityComparerResult() {
        return this.entityComparerResult;
    }

    /**
     * Set comparer result.
     * 
     * @param entityComparerResult
     *            result to set
     */
    public void setEntityComparerResult(EntityComparerResult entityComparerResult) {
    	this.entityComparerResult = entityComparerResult;
    }

    /**
     * Get the orderId.
     * 
     * @return order Id
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Set the orderId.
     * 
     * @param orderId
     *            order Id to set
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Set the identifier.
     * 
     * @param identifier
     *            The identifier to be set.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Get the identifier.
     * 
     * @return The identifier.
     */
    public String getIdentifier() {
        return identifier;
    }

	/**
	 * True when the adaptor reports the operation as failed; false by default.
	 */
	public boolean isFaildOperation() {
		return faildOperation;
	}

	public void setFaildOperation(boolean faild) {
		this.faildOperation = faild;
	}
}
