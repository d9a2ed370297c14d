package com.ericsson.consistency.model;

import java.util.List;
import java.util.Properties;

/**
 * Order for a deviation check.
 */
public class DeviationOrder extends Order {
  /**
   * The svUID of the Serializable class.
   */
  private static final long serialVersionUID = 4054557734692738075L;

  /**
   * Decides the mode that the deviation check is running in, self adaptive means that the metaDataIdentifier is the name of the
   * location where the program shall retrieve and read the meta data from.
   */
  private boolean selfAdaptive = true;

  /**
   * Additional properties, these properties are used to either specify source of meta data or location of meta data destination.
   */
  private Properties additionalProperties = null;

  /**
   * This is to be used to identify the meta data. This is what to be able to diff this run against.
   */
  private String metaDataIdentifier = null;

  /**
   * Decides whether the result file generation shall be performed or not. Default it should be executed.
   */
  private boolean generateResult = true;

  /**
   * Input data list for the deviation check; null until it is set.
   */
  private List<InputData> inputDataList = null;

  /**
   * Decides the mode that the deviation check is running in, self adaptive means that the metaDataIdentifier is the name of the
   * location where the program shall retrieve and read the meta data from.
   *
   * @return if true the run self adapts with meta data otherwise not.
   */
  public boolean isSelfAdaptive() {
    // Defaults to true, so a new order reads its meta data and writes it back unless this is
    // turned off.
    return selfAdaptive;
  }

  /**
   * Set if this run shall fetch meta data from meta data repository, modify it and then store it back or not.
   * 
   * @param selfAdaptive
   *          true if this run shall fetch meta data from meta data repository, modify it and then store it back otherwise false.
   */
  public void setSelfAdaptive(final boolean selfAdaptive) {
    this.selfAdaptive = selfAdaptive;
  }

  /**
   * @return the container with additional properties.
   */
  public Properties getAdditionalProperties() {
    // May be null, because no default Properties object is created.
    return additionalProperties;
  }

  /**
   * Sets the properties that is related to the meta data read and write mode used.
   * 
   * @param additionalProperties
   *          the properties to set.
   */
  public void setAdditionalProperties(final Properties additionalProperties) {
    this.additionalProperties = additionalProperties;
  }

  /**
   * The main string that is used to identify a meta data set.
   * 
   * @return the basedOn
   */
  public String getMetaDataIdentifier() {
    return metaDataIdentifier;
  }

  /**
   * Sets the string that can identify a meta data set.
   * 
   * @param metaDataIdentifier
   *          the metaDataIdentifier to set
   */
  public void setMetaDataIdentifier(final String metaDataIdentifier) {
    this.metaDataIdentifier = metaDataIdentifier;
  }

  /**
   * @return the generateResult
   */
  public boolean isGenerateResult() {
    // Defaults to true.
    return generateResult;
  }

  /**
   * @param generateResult
   *          the generateResult to set
   */
  public void setGenerateResult(final boolean generateResult) {
    this.generateResult = generateResult;
  }

  /**
   * @return the inputDataList
   */
  public List<InputData> getInputDataList() {
    // Returns the internal list, or null when none has been set.
    return inputDataList;
  }

  /**
   * @param inputDataList
   *          the inputDataList to set
   */
  public void setInputDataList(final List<InputData> inputDataList) {
    this.inputDataList = inputDataList;
  }
}
