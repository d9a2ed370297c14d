package com.ericsson.consistency;

/**
 *
 * The IdentifierSet is used by the Realtime component to retrieve the
 * identifier (e.g. MSISDN) which should be extracted.
 * 
 * 
 */
public interface IdentifierSet {

    /**
     * Returns the next identifier
     * 
     * @return an object. Needs to be an object with a toString method.
     */
    Object next();

    /**
     * Returns true if there exist another identifier to extract
     * 
     * @return True, if there are more elements, false when all elements were
     *         returned.
     */
    boolean hasNext();
}
