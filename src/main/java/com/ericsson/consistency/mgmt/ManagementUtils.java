package com.ericsson.consistency.mgmt;

import com.ericsson.consistency.model.Order;
import com.ericsson.consistency.utils.DateUtil;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class for providing management functions for order processing.
 */
public class ManagementUtils {
  /**
   * The MBean naming pattern for running order objects.
   */
  private static final String RUNNING_ORDER_OBJECTNAME = "com.ericsson.consistency:type=RunningOrder,id=";

  /**
   * Log instance for this utility class.
   */
  private static final Log LOGGER = LogFactory.getLog(ManagementUtils.class);

  /**
   * Registers an order to JMX.
   * @param order Order instance to register to JMX.
   */
  public static void registerOrderStarted(Order order) {
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    try {
      // The order identifier becomes part of the ObjectName, so an identifier holding ',', '=' or
      // ':' makes registration fail, and that failure is only logged.
      ObjectName oName = new ObjectName(RUNNING_ORDER_OBJECTNAME + order.getIdentifier());
      List<AttributeInfo> attributes = new ArrayList<>();
      attributes.add(new AttributeInfo("identifier", "", order.getIdentifier(), true));
      attributes.add(new AttributeInfo("type", "", order.getClass().getName(), true));
      // The start time is stored as formatted text, not as a Date.
      attributes.add(new AttributeInfo("started", "", DateUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss"), true));
      DynamicStateMBean mbean = new DynamicStateMBean(oName, attributes);
      // Registering a second order with the same identifier fails with an exception that is logged
      // here, so the first MBean remains.
      server.registerMBean(mbean, oName);
    } catch (Exception e) {
      // Registration failures are never passed on to the caller, so order processing goes on
      // without its management entry.
      LOGGER.warn("Failed to register running MBean for order " + order.getIdentifier() + " to MBean register.", e);
    }
  }

  /**
   * Unregisters an Order from JMX.
   * @param order Order instance to unregister from JMX.
   */
  public static void registerOrderFinished(Order order) {
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    try {
      ObjectName oName = new ObjectName(RUNNING_ORDER_OBJECTNAME + order.getIdentifier());
      // Must use the same name built in registerOrderStarted. Unregistering an order that was
      // never registered only logs at info level.
      server.unregisterMBean(oName);
    } catch (Exception e) {
      LOGGER.info("Failed to unregister running order MBean" + order.getIdentifier() + ".");
    }
  }

  /**
   * Finds out all running order identifiers.
   * @return list of running order identifiers.
   */
  public static String[] listRunningOrders() {
    // Stays null if the query fails, so callers must tell null (failure) apart from an empty array
    // (no running orders).
    String[] runningOrders = null;
    try {
      MBeanServer server = ManagementFactory.getPlatformMBeanServer();
      // The wildcard pattern matches every RunningOrder MBean, whatever its id value.
      ObjectName oName = new ObjectName(RUNNING_ORDER_OBJECTNAME + "*");
      List<String> runningOrdersList = new ArrayList<>();
      Set<ObjectName> resultSet = server.queryNames(oName, null);
      for (ObjectName objectName : resultSet) {
        // Returns the raw id key value, the same text that registerOrderStarted put after id=.
        runningOrdersList.add(objectName.getKeyProperty("id"));
      }
      runningOrders = new String[runningOrdersList.size()];
      runningOrders = runningOrdersList.toArray(runningOrders);
    } catch (Exception e) {
      LOGGER.error("Failed to list running orders.", e);
    }
    return runningOrders;
  }
}
