package com.ericsson.consistency;

import java.io.Serializable;

/**
 *
 * Common interface for collecting the parsed data.
 *
 *
 */

public interface ObjectCollector {

    /**
     * Callback function of the consumer (the data parser)
     *
     * @param object
     *            The object to collect (usually a data model)
     * @exception Exception
     *                , if an error occurred while collecting, ow exception will
     *                be thrown
     */
    void collect(Serializable object) throws Exception;

    /**
     * Produce a warning message from an parser (this is for documentation
     * purpose only)
     *
     * @param message
     *            The message to log
     */
    void warn(String message);

}
