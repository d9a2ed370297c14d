package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * Data model is the short name for: Logical parser instructions of how to extract pre-defined feature types that based on content from
 * different data sources.
 */
public class DataModel implements Serializable {

  /**
   * The svUID for remote interface.
   */
  private static final long serialVersionUID = 1830383009588604140L;

  /**
   * Data Model Definition class, this is used to produce information about the content that can be extracted from the required data
   * source.
   */
  private String definitionClassName = null;

  /**
   * Human readable name for this data model.
   */
  private String displayName = null;

  /**
   * Identifier. Unique String that identifies this data model.
   */
  private String indetifier = null;

  /**
   * Get the name of the implementation class of the data model where the user can get information about the features that can be
   * extracted using this object.
   * 
   * @return The implementation class of the data model where the user can get information about the features that can be extracted
   *         using this object.
   */
  public String getDefinitionClassName() {
    // May be null until it is set.
    return definitionClassName;
  }

  /**
   * Sets the definition class, this is used to produce information about the content that can be extracted from the required data
   * source.
   * 
   * @param definitionClassName
   *          the definition class, this is used to produce information about the content that can be extracted from the required data
   *          source.
   */
  public void setDefinitionClassName(final String definitionClassName) {
    this.definitionClassName = definitionClassName;
  }

  /**
   * Access a human readable name for this data model.
   * 
   * @return a human readable name for this data model.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Sets a human readable name for this data model.
   * 
   * @param displayName
   *          a human readable name for this data model.
   */
  public void setDisplayName(final String displayName) {
    this.displayName = displayName;
  }

  /**
   * @return a unique String that identifies this data model.
   */
  public String getIndetifier() {
    // The misspelled name is part of the public API and must be kept for existing callers.
    return indetifier;
  }

  /**
   * Sets a unique String that identifies this data model.
   * 
   * @param indetifier
   *          a unique String that identifies this data model.
   */
  public void setIndetifier(final String indetifier) {
    // No uniqueness check is made here; the data model identifier is not checked against other
    // data models.
    this.indetifier = indetifier;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // The label reads "identifier" although the field and its accessors are spelled differently.
    return "DataModel [definitionClassName=" + definitionClassName + ", displayName=" + displayName + ", identifier=" + indetifier
        + "]";
  }
}
