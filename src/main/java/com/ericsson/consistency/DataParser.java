package com.ericsson.consistency;

import java.io.InputStream;

/**
 *
 * Common interface for parsing data sources.
 *
 *
 */
public interface DataParser {

    /**
     * Executes the parsing
     *
     * @param dataSource
     *            The DataSource which should be parsed
     * @param objectCollector
     *            Each parsed object will be transferred to one collect() call
     *            of the ObjectCollector
     * @exception DataParserException
     *                , if an error occurred while parsing, ow exception will be
     *                thrown
     */
    void parse(InputStream dataSource, ObjectCollector objectCollector)
            throws DataParserException;

    /**
     * Set the dataModel to parse
     *
     * @param dataModel
     *            The data model to use
     */
    void setDataModel(Class<?> dataModel);

}
