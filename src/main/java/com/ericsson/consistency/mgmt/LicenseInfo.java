package com.ericsson.consistency.mgmt;

import java.io.Serializable;
import java.util.Date;

/**
 * Containing license information used by the LicenseFacade
 */
public class LicenseInfo implements Serializable {
  /**
   * The svUID for serialization.
   */
  private static final long serialVersionUID = -3595397920912378185L;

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
   * Internal representation of the license name.
   */
  private String name = null;

  /**
   * Internal representation of the license version.
   */
  private String version = null;

  /**
   * Internal representation of the license system identifier
   */
  private String licenseId = null;

  /**
   * Internal representation of the license expire date.
   */
  private Date expiryDate = null;

  /**
   * Internal representation of the license status.
   */
  private int status;

  /**
   * Constructor to create an instance containing the data of a license object.
   * 
   * @param name
   *          The name of the license.
   * @param version
   *          The version of the license.
   * @param licenseId
   *          The license system identifier
   * @param expiryDate
   *          The expire date of the license.
   * @param status
   *          The status of the license.
   */
  public LicenseInfo(final String name, final String version, final String licenseId, final Date expiryDate, final int status) {
    super();
    this.name = name;
    this.version = version;
    this.licenseId = licenseId;
    if (expiryDate != null) {
      // Takes a defensive copy because Date is mutable, so later changes to the caller's Date do
      // not reach this object.
      this.expiryDate = (Date) expiryDate.clone();
    }

    this.status = status;
  }

  /**
   * Access the name of the license.
   * 
   * @return The name of the license.
   */
  public String getName() {
    return name;
  }

  /**
   * Access the version of the license.
   * 
   * @return The version of the license.
   */
  public String getVersion() {
    return version;
  }

  /**
   * Access the license system identifier of the license.
   * 
   * @return The license system identifier.
   */
  public String getLicenseId() {
    return licenseId;
  }

  /**
   * Access the date when this license is expiring.
   * 
   * @return A copy of the date when the license is expiring, null if no expiry date is known.
   */
  public Date getExpiryDate() {
    // Returns a copy for the same reason, so callers cannot change the stored expiry date.
    return expiryDate == null ? null : (Date) expiryDate.clone();
  }

  /**
   * Sets the status of the license info instance.
   * 
   * @param status
   *          The numeric status of this license.
   */
  void setStatus(final int status) {
    // Package-private, so only classes in this package can change the status after construction.
    this.status = status;
  }

  /**
   * Access the license status as known when this License info object was created or last updated.
   * 
   * @return the latest status known by the caller. STATUS_OK if the license is found and is not expired, STATUS_EXPIRED if the
   *         license is expired, STATUS_NO_SUCH_LICENSE if the license can not be found.
   * 
   */
  public int getStatus() {
    return status;
  }

  /**
   * @return the number of days before license expire. Expired licenses return negative numbers.
   */
  public int daysToExpire() {
    // A missing expiry date is treated as never expiring. Integer.MAX_VALUE makes any day
    // threshold comparison false.
    int daysToExpire = Integer.MAX_VALUE;

    if (expiryDate != null) {
      long expiryTime = expiryDate.getTime();
      long nowTime = new Date().getTime();
      long day = 86400000L;
      long diff = expiryTime - nowTime;
      // Rounds to the nearest whole day, so 36 hours left gives 2 and 11 hours left gives 0. A
      // time already past gives a negative number. The cast to int overflows only for differences
      // beyond about 5.8 million years.
      daysToExpire = (int) Math.round((double) diff / (double) day);
    }
    return daysToExpire;
  }
}
