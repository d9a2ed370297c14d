package com.ericsson.consistency;

import com.ericsson.consistency.model.Range;

import java.util.List;

/**
 *
 * Validates and resolves ranges for a range based extraction.
 *
 * 
 */
public interface RangeResolver {

    /**
     * Validates the ranges from the start identifier until the end identifier
     * (both inklusive) on a data source. Returns true, if the range is a valid
     * one (both identifiers are existing on the data source), otherwise false.
     * 
     * @param start
     *            Start identifier
     * @param end
     *            End identifier
     * @return Returns true if the range is valid, otherwise false
     */
    public boolean validateRange(String start, String end);

    /**
     * Resolves the ranges from the start identifier until the end identifier
     * (both inklusive) on a data source. Returns a IdentifierSet which holds
     * all identifiers between the start and end identifier.
     * 
     * @param ranges
     *            Extraction ranges
     * @return A set holding all identifiers in this ranges
     */
    public IdentifierSet resolveRange(List<Range> ranges);

}
