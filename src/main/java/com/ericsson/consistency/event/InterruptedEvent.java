package com.ericsson.consistency.event;

/**
 * JMS notification message that notifies that an order was interrupted and did not finish.
 */
public class InterruptedEvent implements NotificationEvent {

	private static final long serialVersionUID = -4415032580214736931L;

	/**
	 * Identifier of the order that did not finish.
	 */
	private String orderId = null;

	/**
	 * A subscriber matches this event to its order by the order id alone.
	 */
	public InterruptedEvent(final String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
