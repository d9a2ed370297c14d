/*
 * Tests the management helpers through the platform MBeanServer. A started order is registered as
 * a RunningOrder MBean keyed by its identifier, whose identifier can be set but whose type cannot,
 * and whose reset operation leaves the identifier as set; finishing the order removes it from the
 * list and the server. The licence facade's answers are checked for the case with no licence
 * MBean.
 */
package com.ericsson.consistency.mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ericsson.consistency.model.DeviationOrder;

import java.lang.management.ManagementFactory;
import java.util.Arrays;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * Running-order MBeans and the licence check, through the platform MBeanServer.
 */
public class ManagementTest {

	@Test
	public void aRunningOrderIsListedWithAttributesThatCanBeSetAndIsGoneWhenFinished() throws Exception {
		DeviationOrder order = new DeviationOrder();
		order.setIdentifier("running-1");
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("com.ericsson.consistency:type=RunningOrder,id=running-1");

		ManagementUtils.registerOrderStarted(order);
		assertTrue(Arrays.asList(ManagementUtils.listRunningOrders()).contains("running-1"));
		assertEquals(DeviationOrder.class.getName(), server.getAttribute(name, "type"));

		AttributeList changes = new AttributeList();
		changes.add(new Attribute("identifier", "renamed"));
		changes.add(new Attribute("type", 42));
		AttributeList changed = server.setAttributes(name, changes);
		// Only the identifier change is applied and returned; the Integer given for type is
		// dropped, and type keeps the order's class name.
		assertEquals(1, changed.size());
		assertEquals("renamed", ((Attribute) changed.get(0)).getValue());
		assertEquals("renamed", server.getAttribute(name, "identifier"));
		assertEquals(DeviationOrder.class.getName(), server.getAttribute(name, "type"));
		// reset reports zero attributes reset, and the renamed identifier survives it.
		assertEquals("Reset [0] attributes", server.invoke(name, "reset", null, null));
		assertEquals("renamed", server.getAttribute(name, "identifier"));

		ManagementUtils.registerOrderFinished(order);
		assertFalse(Arrays.asList(ManagementUtils.listRunningOrders()).contains("running-1"));
		// Finishing the order unregisters the MBean under the name it was registered with,
		// although its identifier attribute was changed.
		assertFalse(server.isRegistered(name));
	}

	@Test
	public void withoutALicenceMBeanNothingMayRun() {
		// The expectations describe the state when no licence MBean is registered: nothing may
		// run, the status is "no such licence", and the info and expiry queries return null.
		assertFalse(LicenseFacade.canRun());
		assertEquals(LicenseFacade.STATUS_NO_SUCH_LICENSE, LicenseFacade.licenseStatus(LicenseFacade.ALL_YOU_CAN_EAT_LICENSE));
		assertNull(LicenseFacade.getLicenseInfo(LicenseFacade.ALL_YOU_CAN_EAT_LICENSE));
		assertNull(LicenseFacade.checkForExpiringLicenses());
	}
}
