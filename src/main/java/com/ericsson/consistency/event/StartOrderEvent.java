package com.ericsson.consistency.event;

import com.ericsson.consistency.model.Order;

/**
 * 
 * JMS notification message carrying an order and its result file path.
 *
 */
public class StartOrderEvent implements NotificationEvent {

	/**
	 * serial UID
	 */
	private static final long serialVersionUID = 2110545850820689522L;

	/**
	 * Both fields may be null if the sender never set them.
	 */
	private Order order = null;
	/**
	 * Path where the order's result is to be written, carried alongside the order.
	 */
	private String resultFilePath = null;
	
	public String getResultFilePath() {
		return resultFilePath;
	}

	public void setResultFilePath(String resultFilePath) {
		this.resultFilePath = resultFilePath;
	}

	public void setOrder(final Order order) {
		this.order = order;
	}

	public Order getOrder() {
		return order;
	}
}
