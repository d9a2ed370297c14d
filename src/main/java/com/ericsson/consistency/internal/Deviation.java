package com.ericsson.consistency.internal;

/**
 * Details and description of Deviating attributes found by CMC Engine
 * 
 */
public class Deviation {

    private String attributNameA = null;
    private String attributNameB = null;
    /**
     * Zero until set.
     */
    private long nrOfDeviations = 0L;
    
    public Deviation(){
        super();
    }
    
    /**
     * returns attribute name from the source A of the deviated Attribute pair.
     * @return the attributNameA
     */
    public String getAttributNameA() {
        // Name of the column from source A in this deviating pair.
        return attributNameA;
    }
    /**
     * sets the name of the attribute name from the source A for deviating Attribute pair.
     * @param attributNameA the attributNameA to set
     */
    public void setAttributNameA(final String attributNameA) {
        this.attributNameA = attributNameA;
    }
    /**
     * returns the attribute name from the source B of the deviated Attribute pair.
     * @return the attributNameB
     */
    public String getAttributNameB() {
        // Name of the column from source B; it pairs with attributNameA by their indexes in the
        // intersection matrix.
        return attributNameB;
    }
    /**
     * sets the attribute name from the source B of the deviating Attribute pair.
     * @param attributNameB the attributNameB to set
     */
    public void setAttributNameB(final String attributNameB) {
        this.attributNameB = attributNameB;
    }
    /**
     * returns the number of deviating posts from the compared set of posts of this Attribute pair.
     * @return the nrOfDeviations
     */
    public long getNrOfDeviations() {
        // Taken from the report's deviation summary at the same indexes as the pair.
        return nrOfDeviations;
    }
    /**
     * sets the number of deviating posts from the compared set of posts of this Attribute pair.
     * @param nrOfDeviations the nrOfDeviations to set
     */
    public void setNrOfDeviations(final long nrOfDeviations) {
        this.nrOfDeviations = nrOfDeviations;
    }
}
