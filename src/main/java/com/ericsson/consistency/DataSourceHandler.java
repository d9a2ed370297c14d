package com.ericsson.consistency;

import com.ericsson.consistency.engine.ProcessEventListener;
import com.ericsson.consistency.model.ExtractionReport;

/**
 *
 * The interface is used to communicate with the concrete implementation of the
 * DataSourceHandler
 * 
 * 
 */
@Deprecated
public interface DataSourceHandler extends Runnable {

    /**
     * Sets the callback instance which will used to report the processes
     * status/result to the user/administrator.
     * 
     * @param processEventListener
     *            Will receive events from the concrete DataSourceHandler
     *            implementation object
     */
    void setProcessEventListener(ProcessEventListener processEventListener);

    /**
     * Requests the DataSourceHandler implementation to abort its run method
     *
     */
    void abort();

    /**
     * Set ExtractionReport
     * 
     * @param report
     */
    public void setReport(ExtractionReport report);

}
