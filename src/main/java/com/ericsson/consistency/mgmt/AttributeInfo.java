package com.ericsson.consistency.mgmt;

import java.io.Serializable;

/**
 * Holds attribute information about a attribute which then can be displayed with a management system. 
 * <p>
 * The population of this object is kept very simple. This is in order 
 * to make it somewhat simpler to create and use, where you should only
 * have to worry about the simple properties like the <i>name</i> of the
 * attribute, a <i>description</i> of the attribute and the actual
 * <i>value</i> of the attribute. 
 * </p><p>
 * An <i>attribute</i> is a property for a component.
 * </p>
 */
public class AttributeInfo implements Cloneable, Serializable {
    private static final long serialVersionUID = 648594410438750597L;

    private final String name;
    private final String description;
    private Object value;
    private final boolean isTransient;

    /**
     * Create a new attribute.
     * @param name
     *      name of the attribute.
     * @param description
     *      a human readable descript of this attribute. The description
     *      should describe what the attribute represent or should be used
     *      for.
     * @param value
     *      the actual value of the attribute. The object cannot be null.
     * @param isTransient
     *      <code>true</code> if the value of the attribute is transient.
     */
    public AttributeInfo(String name, String description, Object value, boolean isTransient) {
        // Rejecting null here keeps getType from failing on a null value; setValue does not repeat
        // this check.
        if (value == null) {
            throw new IllegalArgumentException("The value cannot be null");
        }
        this.name = name;
        this.description = description;
        this.value = value;
        this.isTransient = isTransient;
    }

    /**
     * The name of the attribute.
     * @return
     *      the name of the attribute.
     */
    public String getName() {
        return name;
    }

    /**
     * The type of the attribute as a string. The type is the name of the class
     * for the attribute.
     * @return
     *      the name of the class for this attribute.
     */
    public String getType() {
        // Throws NullPointerException once setValue has stored null.
        return getValue().getClass().getName();
    }

    /**
     * A description of the attribute. 
     * @return
     *      A human readable description of the attribute.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Retrieve if the value of the attribute is transient. A transient value
     * is not taken into account when comparing the state of the attributes
     * state.
     * @return
     *      <code>true</code> if the value is transient.
     */
    public boolean isTransient() {
        return isTransient;
    }

    /**
     * Retrieve the value of the attribute.
     * @return
     *      the value of the attribute.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Set the value of the attribute.
     * @param value
     *      the value to set.
     */
    void setValue(Object value) {
        // Package private so that only the MBean changes values; the null rule of the constructor
        // is not applied here.
        this.value = value;
    }

    /**
     * Clone this object. A new instance with the same name, description, value and transient flag is created, and
     * thus this object can be modified without changing the cloned one.
     */
    @Override
    protected AttributeInfo clone() {
        // Only the holder is new; the value object is shared with the original, so a mutable value
        // is still shared.
        return new AttributeInfo(name, description, value, isTransient);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        // The null guard covers values set to null through setValue.
        if (value != null) {
            sb.append(":").append(value.getClass().getName()).append(":").append(value);
        }
        if (description != null) {
            sb.append(":").append(description);
        }
        return sb.toString();
    }
}
