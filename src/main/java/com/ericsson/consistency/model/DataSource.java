package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * Implements a data source. A data source points to where an implementation of a data model can get its data. The dataModelClass
 * defines the class that implements the data model interface that the data is defined from.
 */
public class DataSource implements Serializable {

  /**
   * Id needed for serialization purposes.
   */
  private static final long serialVersionUID = -957310202636807591L;

  /**
   * Implements the classname where the data source can get information about the data model that the data source shall give data to.
   */
  private String dataModelClass = null;

  /**
   * Simply a path leading to where the data model class can fetch data from. Depending on the data model class this can be many
   * different things i.e. tablename (SQL), abstract path etc.
   */
  private String dataSourceLocation = null;

  /**
   * Give access to the string that points to where the data source can fetch data from.
   * 
   * @return the data source information.
   */
  public String getDataSourceLocation() {
    // The meaning of this text depends on the data model class that reads it.
    return dataSourceLocation;
  }

  /**
   * Sets a string that helps the data model implementation to find the correct data source.
   * 
   * @param dataSource
   *          the dataSource to set.
   */
  public void setDataSourceLocation(final String dataSource) {
    // Null is accepted and stored without a check.
    dataSourceLocation = dataSource;
  }

  /**
   * Access a string that points to where the data models information is fetched from.
   * 
   * @return the dataModelClass the string that points to data models information.
   */
  public String getDataModelClass() {
    // May be null until it is set.
    return dataModelClass;
  }

  /**
   * Sets the dataModelClass which points to the implementation class name for the data model.
   * 
   * @param dataModelClass
   *          the dataModelClass to set
   */
  public void setDataModelClass(final String dataModelClass) {
    this.dataModelClass = dataModelClass;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("DataSource [dataModelClass=");
    builder.append(dataModelClass);
    builder.append(", dataSourceLocation=");
    builder.append(dataSourceLocation);
    builder.append(", hashCode=");
    // Adds the identity-based hash code, because equals and hashCode are not overridden here, so
    // two sources with the same values log as different.
    builder.append(hashCode());
    builder.append("]");
    return builder.toString();
  }
}
