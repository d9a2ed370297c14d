package com.ericsson.consistency.mgmt;

import java.lang.management.ManagementFactory;
import java.util.Date;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LicenseFacade implements the license query facade for the consistency checker. It is an adapter intended to make the license
 * information published in the platform MBean server available for the application.
 * 
 */
public final class LicenseFacade {

  /**
   * Log instance.
   */
  private static final Log LOGGER = LogFactory.getLog(LicenseFacade.class);

  /**
   * Instance of platform MBean server used by this License Facade to query for license status.
   */
  private static MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();

  /**
   * All you can eat license identifier. This is the license identifier checked before the consistency checker may run.
   */
  public static final String ALL_YOU_CAN_EAT_LICENSE = "FAT1023338/43";

  /**
   * License Status: License is not expired. OK for consumption
   */
  public static final int STATUS_OK = 0;

  /**
   * License Status: License Expired.
   */
  public static final int STATUS_EXPIRED = 1;

  /**
   * License Status: License not found.
   */
  public static final int STATUS_NO_SUCH_LICENSE = 4;

  /**
   * Hidden constructor of this static adapter.
   */
  private LicenseFacade() {
  }

  /**
   * Checks the license information to find out if the consistency checker can be executed or not
   * 
   * @return true, if enquired license exists and is valid, false otherwise.
   */
  public static boolean canRun() {

    // Both a null result and any status other than STATUS_OK refuse the run, so a failed MBean
    // lookup counts the same as an expired license.
    LicenseInfo allYouCanEatLicense = getLicenseInfo(ALL_YOU_CAN_EAT_LICENSE);
    return (allYouCanEatLicense != null && allYouCanEatLicense.getStatus() == STATUS_OK);
  }

  /**
   * Provides status information of the license with name equal to license parameter.
   * 
   * @param license
   *          is the license identifier.
   * 
   * @return 0 if status is OK, 1 if status is expired, 4 if the license could not be looked up.
   */
  public static int licenseStatus(final String license) {
    // Starts as STATUS_NO_SUCH_LICENSE so that any exception below leaves this value, and callers
    // cannot tell a missing license from a failing MBean server.
    int status = STATUS_NO_SUCH_LICENSE;
    boolean isValid = false;

    try {
      // The object name is built by plain concatenation, so a license name holding ',', '=' or ':'
      // gives a malformed name and ends in the catch branch. The empty version key is part of the
      // name the lookup depends on.
      final ObjectName licenseON = new ObjectName("com.ericsson.dve:type=CapacityLicense,name=" + license + ",version=");
      // Reads the attribute through toString, so only a value whose text is "true" (case ignored)
      // counts as valid. A null attribute throws here and is reported as no such license.
      isValid = Boolean.parseBoolean(mBeanServer.getAttribute(licenseON, "Valid").toString());
      if (isValid) {
        status = STATUS_OK;
      } else {
        status = STATUS_EXPIRED;
      }
    } catch (Exception e) {
      // Logged at debug level only, because a missing license is an expected outcome and not an
      // error.
      LOGGER.debug("Failed to get status of license " + license, e);
      status = STATUS_NO_SUCH_LICENSE;
    }

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("License " + license + " status is " + status);
    }

    return status;
  }

  /**
   * Get license information of the license identified by the parameter.
   * 
   * @param licenseName
   *          The name of the license to retrieve license information.
   * @return LicenseInfo object populated if this licenseName could be looked up, null if not.
   */
  public static LicenseInfo getLicenseInfo(final String licenseName) {
    // Stays null whenever any attribute read fails, which is how callers detect a license that
    // cannot be looked up.
    LicenseInfo info = null;
    try {

      ObjectName licenseobjectName = new ObjectName("com.ericsson.dve:type=CapacityLicense,name=" + licenseName + ",version=");
      // The cast fails if the attribute is not a Date, and a null expiry date is kept as null, so
      // daysToExpire then returns Integer.MAX_VALUE.
      Date expiryDate = (Date) mBeanServer.getAttribute(licenseobjectName, "ExpiryDate");
      String licenseId = mBeanServer.getAttribute(licenseobjectName, "LicenseId").toString();
      int status = -1;
      // A second MBean query, so the status can be STATUS_NO_SUCH_LICENSE even when the attributes
      // above were read, for example if the Valid attribute is missing.
      status = licenseStatus(licenseName);
      // The version is always passed as an empty string here.
      info = new LicenseInfo(licenseName, "", licenseId, expiryDate, status);

    } catch (Exception e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Failed to lookup license " + licenseName, e);
      }
    }

    return info;
  }

  /**
   * This method checks if the license is going to expire within the number of days given by the global configuration.
   * 
   * @return A String with the advise if the license is close to the expiring date, null if the license does not expire within
   *         the configured number of days.
   */
  public static String checkForExpiringLicenses() {
    String msg = null;
    try {
      int nrOfDaysBeforeExpiry = GlobalConfiguration.getNrOfDayBeforeExpiry();
      LicenseInfo licInfo = getLicenseInfo(ALL_YOU_CAN_EAT_LICENSE);

      // Only a license that is currently valid is reported. An expired or missing license gives
      // null, the same as one with plenty of time left.
      if (licInfo != null && licInfo.getStatus() == STATUS_OK) {
        int daysLeft = licInfo.daysToExpire();
        // The comparison is inclusive: with a configured value of 30, a license with exactly 30
        // days left is reported.
        if (daysLeft <= nrOfDaysBeforeExpiry) {
          msg = "License " + ALL_YOU_CAN_EAT_LICENSE + " expires in " + daysLeft + " days.";
        }
      }
    } catch (Exception e) {
      // Any failure, including a configuration read failure, is logged and reported as null,
      // meaning nothing is about to expire.
      LOGGER.info("Failed to find out if the license is going to expire.", e);
    }
    return msg;
  }
}
