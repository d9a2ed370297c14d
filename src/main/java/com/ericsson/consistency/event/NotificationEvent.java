package com.ericsson.consistency.event;

import java.io.Serializable;

/**
 * This is a marker interface that indicates that an object is a JMS notification message.
 * 
 *
 */
public interface NotificationEvent extends Serializable {

}
