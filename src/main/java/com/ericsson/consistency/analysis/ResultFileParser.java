/*
 * Callback that receives the XML stream ResultFileUtils.parse opens from a plain or zipped result
 * file.
 */
package com.ericsson.consistency.analysis;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface ResultFileParser {
    void parse(InputStream inStream) throws IOException, ParserConfigurationException, SAXException;
}
