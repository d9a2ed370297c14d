package com.ericsson.consistency.model;

import java.io.Serializable;

/**
 * Implements a comparison rule for the consistency checker. A comparison rule points to the attributes that are to be analyzed and the
 * rule class that will be used to compare them with each other.
 * 
 */
public class ComparisonRule implements Serializable {

  /**
   * Id for serialization purposes.
   */
  private static final long serialVersionUID = 6787535478086908227L;

  /**
   * This attribute name points to the parameter - or column - name of data model A that is presented as the primary in the
   * comparison.
   */
  private String dataModelAAttributeName = null;

  /**
   * This attribute name points to the parameter - or column - name of data model B that is presented as the secondary in the
   * comparison.
   */
  private String dataModelBAttributeName = null;

  /**
   * This attribute is containing the full classname of the rule class used by this comparison rule.
   */
  private String ruleClassName = null;

  /**
   * This attribute is a parameter passed on to the rule class.
   */
  private String ruleParameter = null;

  /**
   * A condition statement associated with this comparison rule.
   */
  private String conditionStatment = null;

  /**
   * Getter to read the attribute name for data model A.
   * @see #setDataModelAAttributeName(String)
   * @return the DataModelAAttributeName
   */
  public String getDataModelAAttributeName() {
    // May be null until it is set.
    return dataModelAAttributeName;
  }

  /**
   * Sets the attribute name for data model A. This attribute is checked against dataModelBAttributeName.
   * 
   * @param dataModelAAttributeName
   *          the DataModelAAttributeName to set
   */
  public void setDataModelAAttributeName(final String dataModelAAttributeName) {
    this.dataModelAAttributeName = dataModelAAttributeName;
  }

  /**
   * Getter to read the attribute name for data model B.
   * 
   * @see #setDataModelBAttributeName(String)
   * 
   * @return the DataModelBAttributeName
   */
  public String getDataModelBAttributeName() {
    return dataModelBAttributeName;
  }

  /**
   * Sets the attribute name for data model B. This attribute is checked against dataModelAAttributeName.
   * 
   * @param dataModelBAttributeName
   *          The DataModelBAttributeName to set
   */
  public void setDataModelBAttributeName(final String dataModelBAttributeName) {
    this.dataModelBAttributeName = dataModelBAttributeName;
  }

  /**
   * Getter to read the ruleClassName for a particular comparison rule. The value is trimmed of surrounding whitespace.
   * 
   * @see #setRuleClassName(String)
   * @return the ruleClassName
   */
  public String getRuleClassName() {
    // Trims on each read and writes the trimmed value back to the field, so the stored name
    // changes as a side effect of the getter. Any whitespace passed to the setter is lost after
    // the first call.
    if (ruleClassName != null) {
      ruleClassName = ruleClassName.trim();
    }
    return ruleClassName;
  }

  /**
   * Sets the class name of the rule implementation used by this comparison rule.
   * 
   * @param ruleClassName
   *          The ruleClassName to set
   */
  public void setRuleClassName(final String ruleClassName) {
    // Stored untrimmed; the trim happens only in the getter.
    this.ruleClassName = ruleClassName;
  }

  /**
   * Access the rule parameter.
   * 
   * @see #setRuleParameter(String)
   * @return the ruleParameter associated with this object.
   */
  public String getRuleParameter() {
    return ruleParameter;
  }

  /**
   * Sets the parameter information for this particular comparison rule.
   * 
   * @param ruleParameter
   *          The ruleParameter to set.
   */
  public void setRuleParameter(final String ruleParameter) {
    this.ruleParameter = ruleParameter;
  }

  /**
   * Condition statement of this rule; null when none is set.
   */
  public String getConditionStatment() {
    return conditionStatment;
  }

  /**
   * Replaces the condition statement. Null means no condition.
   */
  public void setConditionStatment(final String conditionStatment) {
    this.conditionStatment = conditionStatment;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ComparisonRule [comparatorClassName=");
    // Reads the field directly, so the text may still hold whitespace that getRuleClassName would
    // trim. The rule parameter is left out of this output.
    builder.append(ruleClassName);
    builder.append(", dataModelAAttributeName=");
    builder.append(dataModelAAttributeName);
    builder.append(", dataModelBAttributeName=");
    builder.append(dataModelBAttributeName);
    builder.append(", condition=");
    builder.append(conditionStatment);
    builder.append("]");
    return builder.toString();
  }
}
