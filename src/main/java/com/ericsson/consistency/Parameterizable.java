package com.ericsson.consistency;

/**
 *
 * Interface used by some components to provide param str. from properties
 *
 * 
 */
public interface Parameterizable {

    /**
     * Set the parameters
     * 
     * @param parameters
     *            The String containing param values coma separated
     */
    void setParameter(String parameters);

    /**
     * Get the parameters
     * 
     * @return the Param values coma separated
     */
    String getParameter();

}
