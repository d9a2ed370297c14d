package com.ericsson.consistency.mgmt;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class holds functionality to read global parameters.
 */

public final class GlobalConfiguration {

    private static final Log LOGGER = LogFactory.getLog(GlobalConfiguration.class);

    private GlobalConfiguration() {
    }

    /**
     * Get if the default csv-files contains headers or not (the property "csvFilesContainsHeaders").
     * 
     * @return <code>true</code> it is configured to parse CSV-files using headers and <code>false</code> if headers
     *         does not exists in the CSV file.
     */
    public static boolean defaultCsvFilesContainsHeaders() {
        // Anything but "true", ignoring case, gives false; the default is true when the property
        // is unset.
        return Boolean.parseBoolean(System.getProperty("com.ericsson.consistency.csvFilesContainsHeaders", "true"));
    }

    /**
     * Returns the number of days before we show the warning regarding license expiry.
     * 
     * @return days before showing
     */
    public static int getNrOfDayBeforeExpiry() {
        // The fallback of 30 is kept when the property does not parse; negative or zero values are
        // accepted as given.
        int nrOfDaysBeforeExpiry = 30;
        try {
            nrOfDaysBeforeExpiry = Integer.parseInt(System.getProperty("com.ericsson.consistency.LICENSE_WARNING_DAYS", "30"));
        } catch (Exception e) {
            // The property is read a second time only to log the value that failed to parse.
            LOGGER.warn("Failed to parse " + System.getProperty("com.ericsson.consistency.LICENSE_WARNING_DAYS", "30"));
        }
        return nrOfDaysBeforeExpiry;
    }

}
