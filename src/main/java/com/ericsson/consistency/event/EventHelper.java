package com.ericsson.consistency.event;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;

/*
 * 
 * Helper class to facilitate sending JMS notification messages to sepcified JMS topic.
 * 
 */
public class EventHelper {

	/**
	 * Message property name carrying the event's class name, so subscribers can select on it
	 * without deserializing the body.
	 */
	private static final String EVENT_TYPE = "EVENT_TYPE";

	/**
	 * Sends JMS notification object to specified topic.
	 * @param event
	 * @param conFact
	 * @param topic
	 * @throws JMSException
	 */
	public static void sendNotificvation(final NotificationEvent event, final ConnectionFactory conFact, final Topic topic)
			throws JMSException {

		// A null factory or topic makes this a silent no-op rather than an error.
		if ((conFact != null) && (topic != null)) {
			
			Connection connection = conFact.createConnection();
			try {
				// Non-transacted session; duplicate deliveries are tolerated for these notifications.
				Session session = connection.createSession(false,
						Session.DUPS_OK_ACKNOWLEDGE);
	
				MessageProducer producer = session.createProducer(topic);
				producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

				ObjectMessage msg = session.createObjectMessage(event);
						
				msg.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);
				// The fully qualified class name, for example
				// com.ericsson.consistency.event.StartOrderEvent, becomes the EVENT_TYPE value.
				msg.setStringProperty(EVENT_TYPE, event.getClass().getName());

				producer.send(msg);

				session.close();
			} finally {
				// Closing the connection also closes its session when an exception came first.
				connection.close();
			}
		}
    }
}
