/*
 * Writes the same report as ResultWriter1 but with a different layout for array-based attribute
 * mismatches. A MISMATCH element holds a HEAD listing the second source's attributes, then one
 * A_ATTR per row of the result matrix, each with X cells marked NOK where the matrix holds true.
 */
package com.ericsson.consistency.analysis;

import java.io.File;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;

import org.w3c.dom.Element;

public class ResultWriter2 extends ResultWriter1 {

    public ResultWriter2(final File resultFile)
            throws TransformerConfigurationException, ParserConfigurationException {
        super(resultFile);
    }

    @Override
    protected Element createAttributeMismatchElement(final String key, final String[] attribNamesA,
            final String[] attribValuesA, final String[] attribNamesB, final String[] attribValuesB,
            final boolean[][] result) {
        final Element missmatchEl = createElement("MISMATCH", null, null);
        missmatchEl.setAttribute("key", key);
        final Element headEl = createElement("HEAD", null, missmatchEl);
        headEl.setAttribute("A_ref", REF_A0);
        headEl.setAttribute("B_ref", REF_A1);
        // The second source's names and values are listed once, as HEAD children.
        for (int i = 0; i < attribNamesB.length; i++) {
            final Element attrEl = createElement("B_ATTR", attribValuesB[i], headEl);
            attrEl.setAttribute("name", attribNamesB[i]);
        }
        // Rows follow the result matrix and index into the first source's arrays, so those arrays
        // need at least result.length entries.
        for (int i = 0; i < result.length; i++) {
            final Element attrEl = createElement("A_ATTR", null, missmatchEl);
            attrEl.setAttribute("name", attribNamesA[i]);
            attrEl.setAttribute("value", attribValuesA[i]);
            // Column count is taken from the first row, so every row is expected to be that long.
            // For example {{false, true}} gives one A_ATTR with two X cells, only the second
            // marked NOK; false cells carry no status attribute.
            for (int j = 0; j < result[0].length; j++) {
                final Element xEl = createElement("X", null, attrEl);
                if (result[i][j]) {
                    xEl.setAttribute("status", "NOK");
                }
            }
        }
        return missmatchEl;
    }
}
