/*
 * Collects the outcome of one analysis order into an AnalysisReport and saves it once as an XML
 * file through java.beans.XMLEncoder. The constructor fills start time and order, and attaches an
 * INCONSISTENCY Result pointing at the result file only when the order's specification asks for
 * inconsistency results. writeReport(counters, success, message) then adds status, counters, end
 * time and the license message, and writes the file into Constants.CHECK_REPORT_STORE;
 * isReportWritten blocks a second write.
 */
package com.ericsson.consistency.analysis;

import com.ericsson.consistency.check.Constants;
import com.ericsson.consistency.mgmt.LicenseFacade;
import com.ericsson.consistency.model.AnalysisOrder;
import com.ericsson.consistency.model.AnalysisReport;
import com.ericsson.consistency.model.ConsistencySpecification;
import com.ericsson.consistency.model.Counter;
import com.ericsson.consistency.model.Result;
import com.ericsson.consistency.utils.DateUtil;

import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RealTimeReportWriter {

    private static final Log LOGGER = LogFactory.getLog(RealTimeReportWriter.class);

    private static final String INCONSISTENCY_RESULT_TYPE = "INCONSISTENCY";

    private AnalysisReport analysisReport = null;

    private boolean isReportWritten;

	private boolean resultRequested = false;

	public RealTimeReportWriter(AnalysisOrder order, long startTime, String resultFileAbsolutePath) {
        analysisReport = new AnalysisReport();

        // Set start report
        analysisReport.setStartTime(startTime);

        //Determine if result archive should be collected and set result file location 
        
        ConsistencySpecification spec = (ConsistencySpecification)order.getOrderSpecification();
		// The cast above requires a ConsistencySpecification; any other specification type throws
		// ClassCastException.
		resultRequested = spec.isInconsistencyResult();
		if (resultRequested) {
			Result result = new Result();
	        // Set result file location
	        result.setResultLocation(resultFileAbsolutePath);
	        result.setResultType(INCONSISTENCY_RESULT_TYPE);
	        analysisReport.setResult(result);
		}
        analysisReport.setOrder(order);
    }

    protected void writeReport(List<Counter> counters, boolean success, String messasge) {
        // The flag is set only after the file is written, so a call whose write failed may be
        // repeated; messages appended by the failed call remain in the report.
        if (isReportWritten) {
            throw new IllegalStateException("Report for order " + analysisReport.getOrder().getIdentifier() + " is already written.");
        }
        // Write the results
        if (success) {
            analysisReport.setStatus("SUCCESS");
        } else {
            analysisReport.setStatus("FAILED");
            // The caller's message is added only on failure; the license message below is appended
            // in both cases.
            analysisReport.appendMessage(messasge);
        }

        analysisReport.setCounters(counters);

        // set end report
        analysisReport.setEndTime(System.currentTimeMillis());
        
        // Add lic message
        String msg = LicenseFacade.checkForExpiringLicenses();
        analysisReport.appendMessage(msg);
        
        // compose report file name
        File reportFile = getReportFile();

        // write out the report
        try {
            // I/O errors are logged, not thrown, so the caller gets no sign of a missing report
            // file apart from the log.
            writeReport(reportFile);
        } catch (Exception e) {
            LOGGER.fatal("Failed to create report file  [" + reportFile.getAbsolutePath() + "].", e);
        }
    }

    protected AnalysisReport getReport() {
        return analysisReport;
    }
    
    
    /**
     * @return the XML report file in the check report store.
     */
    protected File getReportFile() {
        // The name joins the order identifier, the start time in DateUtil's file format and a
        // fixed suffix, so two reports of one order collide only if their start times format
        // alike.
        String fileName = analysisReport.getOrder().getIdentifier() + "_"
                + DateUtil.toFileFormat(analysisReport.getStartTime())
                + "_Report.xml";

        return new File(Constants.CHECK_REPORT_STORE, fileName);
    }
    
    protected void writeReport(File reportFile) throws FileNotFoundException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Writing AnalysisReport " + reportFile.getAbsolutePath());
        }
        
        // Throws FileNotFoundException if the report store directory does not exist or cannot be
        // written to.
        FileOutputStream fos = new FileOutputStream(reportFile);
        
        XMLEncoder xmlEncoder = new XMLEncoder(fos);
        
        // Transform the objects into XML
        xmlEncoder.writeObject(analysisReport);
        // Closing the encoder flushes the XML and closes the file stream as well.
        xmlEncoder.close();
        
        isReportWritten = true;
    }
}
