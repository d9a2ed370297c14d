package com.ericsson.consistency.mgmt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationEmitter;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This implementation of the {@link DynamicMBean} interface is responsible for exposing the <i>dynamic state</i> of
 * components to a management system supporting JMX.
 * <p>
 * This MBean supports the <i>reset</i> operation through <i>invoke</i>, which sets all attributes again.
 * </p><p>
 * The {@link DynamicMBean} interface is ideal to use in order to expose/visualize the <i>state</i> of component.
 * Exposing the state of a component is most useful in complex components to debug and learn how they work.  
 * </p><p>
 * The {@link DynamicMBean} interface is the interface that lets you create anything you want, within the limit of the
 * open types. A DynamicMBean defines for itself all it's attributes, parameters, using descriptors. It's intended to
 * provide the foundations for Open Instrumentation. It enables systems to interface with MBeans and exchange
 * information without needing to know the structure and operations in advance.
 * </p><p>
 * This implementation holds N number of {@link AttributeInfo} and define their values exactly as in their 
 * {@link AttributeInfo} instances. The <i>object name</i> and the initial {@link AttributeInfo} list are set when
 * creating an instance of this class.
 * </p>
 */
public final class DynamicStateMBean implements DynamicMBean, NotificationEmitter {
    /**
     * Type announced by getNotificationInfo and getMBeanInfo.
     */
    private static final String NOTIFICATION_TYPE = "com.ericsson.configuration.changed";
    private static final Log LOGGER = LogFactory.getLog(DynamicStateMBean.class);

    private final Map<String, AttributeInfo> mbeanAttributes;
    private final NotificationBroadcasterSupport notificationBroadcaster = new NotificationBroadcasterSupport();
    private final ObjectName objectName;

    /**
     * Create a {@link DynamicMBean} with the given <code>name</code> JMX name.
     * @param name
     *      JMX name to use for this MBean.
     * @param attributeList
     *      the list of {@link AttributeInfo} instance initial values.
     */
    public DynamicStateMBean(ObjectName name, List<AttributeInfo> attributeList) {
        this.objectName = name;
        // Entries are clones, so later changes to the caller's AttributeInfo objects do not reach
        // the MBean; on duplicate names the last entry wins. The map may be read while another
        // thread sets an attribute.
        mbeanAttributes = new ConcurrentHashMap<String, AttributeInfo>(attributeList.size());

        for (AttributeInfo attribute : attributeList) {
            // Throws if the list or one of its entries is null.
            mbeanAttributes.put(attribute.getName(), attribute.clone());
        }
    }

    /* (non-Javadoc)
     * @see javax.management.DynamicMBean#getAttribute(java.lang.String)
     */
    @Override
    public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
        AttributeInfo attributeInfo = mbeanAttributes.get(attribute);
        if (attributeInfo == null) {
            throw new AttributeNotFoundException("No attribute with the name [" + attribute + "] in [" + objectName + "]");
        }
        return attributeInfo.getValue();
    }

    /* (non-Javadoc)
     * @see javax.management.DynamicMBean#getAttributes(java.lang.String[])
     */
    @Override
    public AttributeList getAttributes(String[] attributes) {
        AttributeList attributeList = new AttributeList(mbeanAttributes.size());

        // A null array returns every attribute; otherwise each named attribute that exists.
        if (attributes == null) {
            // Retrieve all attributes
            for (String name : mbeanAttributes.keySet()) {
                attributeList.add(new Attribute(name, mbeanAttributes.get(name).getValue()));
            }
        } else {
            // Only the named attributes
            for (String name : attributes) {
                AttributeInfo attributeInfo = mbeanAttributes.get(name);
                if (attributeInfo != null) {
                    attributeList.add(new Attribute(name, attributeInfo.getValue()));
                }
            }
        }

        // The list was sized for all attributes but may hold fewer when names are given.
        attributeList.trimToSize(); // Just in case, this would normally not be necessary
        return attributeList;
    }

    /* (non-Javadoc)
     * @see javax.management.DynamicMBean#getMBeanInfo()
     */
    @Override
    public synchronized MBeanInfo getMBeanInfo() {
        // Create attribute information
        List<MBeanAttributeInfo> attributes = new ArrayList<MBeanAttributeInfo>();

        for (AttributeInfo attributeInfo : mbeanAttributes.values()) {
            // Every attribute is reported readable and writable, and its type is the class name of
            // the current value, so a null value throws here.
            attributes.add(new MBeanAttributeInfo(attributeInfo.getName(), attributeInfo.getType(), attributeInfo
                    .getDescription(), true, true, false));
        }

        // No constructors on this implementation

        // Create operation information
        List<MBeanOperationInfo> operations = new ArrayList<MBeanOperationInfo>();
        operations.add(new MBeanOperationInfo("reset", "Sets all attributes again", new MBeanParameterInfo[0],
                String.class.getName(), MBeanOperationInfo.ACTION));
        // Create notification information
        MBeanNotificationInfo[] notifications = new MBeanNotificationInfo[] { new MBeanNotificationInfo(
                new String[] { NOTIFICATION_TYPE }, Notification.class.getName(),
                "Configuration Notifications") };

        MBeanInfo mbeanInfo = new MBeanInfo(this.getClass().getName(), "Configuration for " + objectName,
                attributes.toArray(new MBeanAttributeInfo[attributes.size()]), new MBeanConstructorInfo[0], operations.toArray(new MBeanOperationInfo[operations.size()]), notifications);
        return mbeanInfo;
    }

    /* (non-Javadoc)
     * @see javax.management.DynamicMBean#invoke(java.lang.String, java.lang.Object[], java.lang.String[])
     */
    @Override
    public synchronized Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
        // reset is the only supported operation, and it takes no parameters.
        if (!actionName.equals("reset")) {
            throw new MBeanException(null, "No such operation [" + actionName + "]");
        }

        if ((params != null && params.length != 0) || (signature != null && signature.length != 0)) {
            throw new MBeanException(null, "The operation [reset] has no parameters");
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Invoke operation [" + actionName + "] on [" + objectName + "]");
        }

        // Set all the attributes again with their current values.
        AttributeList attributesToBeChanged = new AttributeList(mbeanAttributes.size());
        AttributeList attributesThatWereChanged;
        try {
            // Each attribute is set to its own current value, so verifyAttribute reports it as
            // unchanged unless the value is null.
            for (AttributeInfo attributeInfo : mbeanAttributes.values()) {
                attributesToBeChanged.add(new Attribute(attributeInfo.getName(), attributeInfo.getValue()));
            }
            // setAttributes also returns an attribute for each entry whose value is null, so the
            // reported count covers only those.
            attributesThatWereChanged = setAttributes(attributesToBeChanged); // Perform the actual change on all attributes.
        } catch (Exception ex) {
            // This error should not occur!
            String error = "Failed to reset attributes in [" + objectName + "]";
            // Only the message of the cause is kept, not its type or stack trace.
            throw new MBeanException(new Exception(ex.getMessage()), error);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Reset [" + attributesThatWereChanged.size() + "] attributes in [" + objectName + "]");
        }

        return "Reset [" + attributesThatWereChanged.size() + "] attributes";
    }

    /* (non-Javadoc)
     * @see javax.management.DynamicMBean#setAttribute(javax.management.Attribute)
     */
    @Override
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        // Unlike setAttributes, this adds unknown names, and it does not check the type of the
        // value.
        AttributeInfo attributeInfo = mbeanAttributes.get(attribute.getName());
        if (attributeInfo != null) {
            attributeInfo.setValue(attribute.getValue());

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Set attribute [" + attribute.getName() + "]=[" + attribute.getValue() + "] on [" + objectName + "]");
            }
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Add attribute [" + attribute.getName() + "]=[" + attribute.getValue() + "] on [" + objectName + "]");
            }

            // A new attribute gets an empty description and is marked transient.
            attributeInfo = createAttributeInfo(attribute);

            // Add the new attribute to the list: attribute
            mbeanAttributes.put(attribute.getName(), attributeInfo);
        }
    }

    /**
     * Add or replace an attribute with the given properties.
     */
    public void setAttribute(String name, String description, Object value, boolean isTransient) {
        // Throws IllegalArgumentException on a null value; replaces any attribute of the same
        // name, including its type.
        mbeanAttributes.put(name, new AttributeInfo(name, description, value, isTransient));
    }

    /* (non-Javadoc)
     * @see javax.management.DynamicMBean#setAttributes(javax.management.AttributeList)
     */
    @Override
    public AttributeList setAttributes(AttributeList attributes) {
        List<AttributeInfo> attributeInfoList = new ArrayList<AttributeInfo>();

        // Bad entries are logged and skipped, so one failure does not stop the others.
        for (Attribute attribute : attributes.asList()) {
            try {
                if (verifyAttribute(attribute)) {
                    // The value has changed
                    attributeInfoList.add(createAttributeInfo(attribute));
                }
            } catch (Exception e) {
                LOGGER.warn("Failed to set attribute [" + attribute.getName() + "], due to [" + e.getMessage()
                        + "], ignoring attribute in [" + objectName + "]");
            }
        }

        // We have now verified all the attributes to set, and created a list of AttributeInfo that are ready to be
        // set.

        AttributeList returnList = new AttributeList(attributeInfoList.size());
        // Each accepted attribute replaces the registered one, and is returned as now set.
        for (AttributeInfo attributeInfo : attributeInfoList) {
            mbeanAttributes.put(attributeInfo.getName(), attributeInfo);
            returnList.add(new Attribute(attributeInfo.getName(), attributeInfo.getValue()));
        }

        return returnList;
    }

    /* (non-Javadoc)
     * @see javax.management.NotificationEmitter#removeNotificationListener(javax.management.NotificationListener, javax.management.NotificationFilter, java.lang.Object)
     */
    @Override
    public void removeNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) throws ListenerNotFoundException {
        notificationBroadcaster.removeNotificationListener(listener, filter, handback);
    }

    /* (non-Javadoc)
     * @see javax.management.NotificationEmitter#addNotificationListener(javax.management.NotificationListener, javax.management.NotificationFilter, java.lang.Object)
     */
    @Override
    public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) {
        notificationBroadcaster.addNotificationListener(listener, filter, handback);
    }

    /* (non-Javadoc)
     * @see javax.management.NotificationBroadcaster#getNotificationInfo()
     */
    @Override
    public MBeanNotificationInfo[] getNotificationInfo() {
        MBeanNotificationInfo[] notifications = new MBeanNotificationInfo[1];
        notifications[0] = new MBeanNotificationInfo(new String[] { NOTIFICATION_TYPE }, Notification.class.getName(),
                "This notification is emitted when an attribute on the MBean has changed.");
        return notifications;
    }

    /* (non-Javadoc)
     * @see javax.management.NotificationEmitter#removeNotificationListener(javax.management.NotificationListener)
     */
    @Override
    public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
        notificationBroadcaster.removeNotificationListener(listener);
    }

    /**
     * Retrieve all the attribute information contained in the MBean.
     * 
     * @return an unmodifiable list of clones of the attributes.
     */
    synchronized List<AttributeInfo> getAttributeInfoList() {
        // Clones keep callers from changing the held values through setValue.
        List<AttributeInfo> list = new ArrayList<AttributeInfo>(mbeanAttributes.size());
        for (AttributeInfo attributeInfo : mbeanAttributes.values()) {
            list.add(attributeInfo.clone());
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Check if an attribute with the same name is registered.
     */
    boolean hasAttribute(AttributeInfo attributeInfo) {
        return mbeanAttributes.containsKey(attributeInfo.getName());
    }

    /**
     * Verify the attribute
     * 
     * @param attribute
     * @return if the value has changed returns <code>true</code>.
     * @throws AttributeNotFoundException
     *             - If no attribute with the same name exists.
     * @throws InvalidAttributeValueException
     *             - If the attribute's type is not the same as the existing attribute of the same name.
     */
    private boolean verifyAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException {
        // Check the attribute exists, we do not allow this implementation to add new attributes. This will not change
        // the value.
        if (!mbeanAttributes.containsKey(attribute.getName())) {
            // Unknown names are rejected here, although setAttribute(Attribute) would add them.
            throw new AttributeNotFoundException("No attribute with the name [" + attribute + "] in [" + objectName + "]");
        }

        // Check the old value and the new value is not the same.
        Object newValue = attribute.getValue();
        Object oldValue = mbeanAttributes.get(attribute.getName()).getValue();
        String type = mbeanAttributes.get(attribute.getName()).getType();

        // Verify the value is of the right type. Only verify if the new value is not null.
        if (newValue != null && !newValue.getClass().getName().equals(type)) {
            // Strict type-checking on attributes, we do not allow anyone to alter this type.
            throw new InvalidAttributeValueException("Unexpected type [" + newValue.getClass().getName() + "] on attribute [" + attribute.getName() + "] expected [" + type
                    + "] in [" + objectName + "]");
        }

        // A null new value always counts as a change, even when the old value is null too.
        if (newValue != null && newValue.equals(oldValue)) {
            // The values are the same, there is no need to do anything about this.
            return false;
        }
        return true;
    }

    /**
     * Create a new {@link AttributeInfo} for the supplied attributed. The {@link AttributeInfo} is supplied
     * with some information that may be available from another the already registered attribute (if that exists).
     * @param attribute
     * @return the new {@link AttributeInfo}.
     */
    private AttributeInfo createAttributeInfo(Attribute attribute) {
        // Make sure we use descriptions from the old object
        String description = "";
        // Defaults used when no attribute with this name is registered yet.
        boolean isTransient = true;
        AttributeInfo registreredAttributeInfo = mbeanAttributes.get(attribute.getName());
        if (registreredAttributeInfo != null) {
            description = registreredAttributeInfo.getDescription();
            isTransient = registreredAttributeInfo.isTransient();
        }
        return new AttributeInfo(attribute.getName(), description, attribute.getValue(), isTransient);
    }
}
