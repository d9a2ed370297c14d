/*
 * Tests that EventHelper publishes a StartOrderEvent to a JMS topic as an ObjectMessage. The
 * message carries the event's class name in EVENT_TYPE, and the event's order and result path
 * survive the trip. The test runs against an in-memory ActiveMQ broker that it starts and stops
 * itself.
 */
package com.ericsson.consistency.event;

import static org.junit.Assert.assertEquals;

import com.ericsson.consistency.model.AnalysisOrder;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.Test;

/**
 * Notification events over JMS, with an embedded broker.
 */
public class EventHelperTest {

	@Test
	public void anEventReachesASubscriberOfTheTopicWithItsType() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName("eventtest");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		try {
			ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://eventtest?create=false");
			// Trusting all packages lets getObject deserialize the event's classes, which ActiveMQ
			// otherwise restricts.
			factory.setTrustAllPackages(true);
			Topic topic = new ActiveMQTopic("test.events");
			Connection connection = factory.createConnection();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// A non-durable topic subscriber receives only messages published after it subscribes,
			// so the consumer is created and the connection started before the send.
			MessageConsumer consumer = session.createConsumer(topic);
			connection.start();

			StartOrderEvent event = new StartOrderEvent();
			AnalysisOrder order = new AnalysisOrder();
			order.setIdentifier("evented");
			event.setOrder(order);
			event.setResultFilePath("/reports/evented_Result.zip");
			EventHelper.sendNotificvation(event, factory, topic);

			// receive returns null after five seconds without a message, and the next line would
			// then throw NullPointerException.
			ObjectMessage message = (ObjectMessage) consumer.receive(5000);
			assertEquals(StartOrderEvent.class.getName(), message.getStringProperty("EVENT_TYPE"));
			StartOrderEvent received = (StartOrderEvent) message.getObject();
			assertEquals("evented", received.getOrder().getIdentifier());
			assertEquals("/reports/evented_Result.zip", received.getResultFilePath());
			connection.close();
		} finally {
			broker.stop();
		}
	}
}
