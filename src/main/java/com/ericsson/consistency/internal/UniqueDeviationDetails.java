package com.ericsson.consistency.internal;

/**
 * Reporting a unique entity (a post from one data-source which had no match in the other data-source).
 */
public class UniqueDeviationDetails extends DeviationDetails {
    /**
     * Serialization identity; it must change only when the serialized form does.
     */
    private static final long serialVersionUID = 2695133225491105629L;

    /**
     * Indicates that the entity is unique in the first data-source.
     */
    public static final String DATA_SOURCE_A = "A";

    /**
     * Indicates that the entity is unique in the second data-source.
     */
    public static final String DATA_SOURCE_B = "B";

    /**
     * Expected to hold DATA_SOURCE_A or DATA_SOURCE_B, although the setter accepts any string.
     */
    private String uniqueIn = null;

    /**
     * Getter.
     * 
     * @return Indicates which DataSource this entity is unique in.
     */
    public String getUniqueIn() {
        return uniqueIn;
    }

    /**
     * Setter.
     * 
     * @param dataSource
     *            Indicate which DataSource this entity/deviation belongs to.
     */
    public void setUniqueIn(String dataSource) {
        this.uniqueIn = dataSource;
    }

}
