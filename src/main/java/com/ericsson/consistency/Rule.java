package com.ericsson.consistency;

/**
 *
 * Interface used to implement rules to perform value checks.
 * 
 * 
 */
public interface Rule {

    /**
     * Used to perform checks
     * 
     * @param valueA
     *            Value A
     * @param valueB
     *            Value B
     * @return True if valueA corresponds valueB
     */
    boolean evaluate(Object valueA, Object valueB);
}
