/*
 * Compares two beans attribute by attribute, following a list of ComparisonRule entries, and
 * records the outcome in an EntityComparerResult. For each rule it reads one getter on each side
 * by reflection, then evaluates a Rule class loaded by name. Getter Methods and Rule instances are
 * cached in two maps owned by the comparator and reused across calls, so rule instances keep their
 * state between comparisons. setComparisonRules must be given a non-empty list before comparing.
 * The non-null objects are also converted to generic attribute maps for the mismatch output when
 * any rule fails, either input is null, or a rule step throws.
 */
package com.ericsson.consistency.analysis;

import com.ericsson.consistency.Parameterizable;
import com.ericsson.consistency.Rule;
import com.ericsson.consistency.check.ComparisonResults;
import com.ericsson.consistency.check.DefaultEntityComparator;
import com.ericsson.consistency.check.EntityComparator;
import com.ericsson.consistency.check.EntityComparerResult;
import com.ericsson.consistency.internal.AttributeInfo;
import com.ericsson.consistency.internal.DataTypeHelper;
import com.ericsson.consistency.model.ComparisonRule;
import com.ericsson.consistency.model.Counter;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OnlineEntityComparator implements EntityComparator, Serializable {
	private static final long serialVersionUID = 1129426178933552772L;

	/**
	 * Records go under DefaultEntityComparator's logger name, so log levels configured for that
	 * class also govern this one.
	 */
	private static final Logger LOGGER = Logger.getLogger(DefaultEntityComparator.class.getName());

	private List<ComparisonRule> comparisonRules = null;

	/**
	 * Getter cache keyed by the XOR of the bean class hash and the attribute name hash; filled by
	 * getMethodForAttribute.
	 */
	private Map<Integer, Method> cachedMethodRegister = new HashMap<Integer, Method>();

	/**
	 * Rule instances keyed by left name, right name and rule class name; filled lazily by
	 * getRuleClassInstance.
	 */
	private Map<String, Rule> cachedRuleRegister = new HashMap<String, Rule>();

	/**
	 * True when every rule holds, as compareWithResult finds; two null objects give false.
	 */
	@Override
	public boolean compare(Object leftObject, Object rightObject) {
		try {
			EntityComparerResult result = compareWithResult(leftObject, rightObject);
			return result != null && result.isRulesFulFilled();
		} catch (ReflectiveOperationException e) {
			// All three checked exceptions of compareWithResult are ReflectiveOperationException
			// subtypes, so a failure loading or instantiating a rule class surfaces as this
			// unchecked exception.
			throw new IllegalStateException("Failed to instansiate comparison rule.", e);
		}
	}

	@Override
	public List<ComparisonRule> getComparisonRules() {
		return comparisonRules;
	}

	@Override
	public void setComparisonRules(List<ComparisonRule> comparisonRules) {
		this.comparisonRules = comparisonRules;
	}

	/**
	 * The comparator keeps no counters: the list passed in is dropped and getCounters returns
	 * null.
	 */
	@Override
	public void setCounters(List<Counter> counters) {

	}

	@Override
	public List<Counter> getCounters() {
		return null;
	}

	@Override
	public EntityComparerResult compareWithResult(Object objectA, Object objectB) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		EntityComparerResult entityComparerResult = new EntityComparerResult();

		// Checked before the null-object test, so even two null objects throw when no rules are
		// set.
		if (comparisonRules == null || comparisonRules.isEmpty()) {
			throw new IllegalStateException("Missing comparison rules.");
		}
		boolean isRulesFulFilled = true;

		if (objectA == null && objectB == null) {
			// TODO data not found is it mismatch or error in calculation
			// ?
			return null;
		}

		// With exactly one side null, no rule runs and no results list is set, and the pair counts
		// as a mismatch.
		if (objectA != null && objectB != null) {

			List<ComparisonResults> comparisonResultsList = new ArrayList<ComparisonResults>();
			for (Iterator<ComparisonRule> iter = comparisonRules.iterator(); iter.hasNext();) {
				ComparisonRule rule = iter.next();

				String leftAttribute = rule.getDataModelAAttributeName();
				String rightAttribute = rule.getDataModelBAttributeName();

				// Start comparison
				ComparisonResults comparisonResults = new ComparisonResults();

				// get rule to be used
				Rule ruleInstance = getRuleClassInstance(rule);

				// getRuleClassInstance runs outside this try, so class-loading failures propagate
				// to the caller instead of being logged; only getter and evaluate errors are
				// caught here.
				try {
					Object leftValue = getValueForAttribute(objectA, leftAttribute);
					Object rightValue = getValueForAttribute(objectB, rightAttribute);

					comparisonResults.setLeftAttribute(rule.getDataModelAAttributeName());
					comparisonResults.setRightAttribute(rule.getDataModelBAttributeName());

					// A false outcome still adds the entry to the list, just without setOk(true).
					if (ruleInstance.evaluate(leftValue, rightValue)) {
						comparisonResults.setOk(true);
					} else {
						isRulesFulFilled = false;
					}

					comparisonResultsList.add(comparisonResults);

				} catch (Exception e) {
					// A rule that throws adds no entry, so the list can be shorter than the rule
					// list, yet the whole result is marked failed.
					isRulesFulFilled = false;
					LOGGER.log(Level.SEVERE, "Failed to compare due to " + e.getMessage(), e);
				}
			}
			// set comparison results
			entityComparerResult.setComparisonResultsList(comparisonResultsList);
		} else {
			// mismatch
			isRulesFulFilled = false;
		}

		entityComparerResult.setRulesFulFilled(isRulesFulFilled);

		// on mismatch set the data to be print in result output xml file
		if (!isRulesFulFilled) {
			// Conversion errors are only logged; the result is still returned with its rule
			// outcome, possibly without one or both object maps.
			try {
				if (objectA != null) {
					// convert to generic data structure format
					Map<String, AttributeInfo> mapA = DataTypeHelper.toGenericDataType(objectA);
					entityComparerResult.setObjectA(mapA);
				}

				if (objectB != null) {
					// convert to generic data structure format
					Map<String, AttributeInfo> mapB = DataTypeHelper.toGenericDataType(objectB);
					entityComparerResult.setObjectB(mapB);
				}
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Failed to convert data type instance to generic format.", e);
			}
		}
		return entityComparerResult;
	}

	protected Object getValueForAttribute(Object bean, String attributeName) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		Method attributeMethod = getMethodForAttribute(bean, attributeName);
		// Invokes the getter with no arguments; an exception thrown inside the getter arrives
		// wrapped in InvocationTargetException.
		return attributeMethod.invoke(bean, (Object[]) null);
	}

	protected Method getMethodForAttribute(Object bean, String attributeName) throws NoSuchMethodException {
		int hashCode = bean.getClass().hashCode() ^ attributeName.hashCode();
		Method attributeMethod = null;
		if (cachedMethodRegister.containsKey(hashCode)) {
			attributeMethod = cachedMethodRegister.get(hashCode);
		} else {
			String tmpAttrName = DataTypeHelper.changeFirstCharToUpperCase(attributeName);
			// Only a public no-argument method named get plus the name as returned by
			// DataTypeHelper.changeFirstCharToUpperCase is found; a missing one throws
			// NoSuchMethodException, which compareWithResult catches per rule.
			attributeMethod = bean.getClass().getMethod("get" + tmpAttrName, (Class<?>[]) null);
			cachedMethodRegister.put(hashCode, attributeMethod);
		}
		return attributeMethod;
	}

	/**
	 * set parameter and start using the class.
	 */
	@SuppressWarnings("unchecked")
	private Rule getRuleClassInstance(ComparisonRule rule) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		String leftAttributeName = rule.getDataModelAAttributeName();
		String rightAttributeName = rule.getDataModelBAttributeName();
		String ruleClassName = rule.getRuleClassName();
		Rule ruleInstance;

		// Key is the left name, the right name and the rule class, so each attribute pair gets an
		// instance of its own.
		String hashKey = leftAttributeName + ":" + rightAttributeName + ":" + ruleClassName;

		ruleInstance = cachedRuleRegister.get(hashKey);
		if (ruleInstance == null) {
			// The class must implement Rule and have an accessible no-argument constructor for
			// newInstance; otherwise the reflective exceptions propagate.
			Class<Rule> ruleClass = (Class<Rule>) Class.forName(ruleClassName);

			ruleInstance = ruleClass.newInstance();

			// cache the object
			cachedRuleRegister.put(hashKey, ruleInstance);
		}

		// The parameter is applied on every call, cached instance or not, so the shared instance
		// carries the parameter of the rule being evaluated now; with a null parameter the
		// previously set value stays in place.
		if (ruleInstance instanceof Parameterizable) {
			if (rule.getRuleParameter() != null) {
				Parameterizable paramObj = (Parameterizable) ruleInstance;
				paramObj.setParameter(rule.getRuleParameter());
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.finer("Setting parameter [" + rule.getRuleParameter() + "] on comparator [" + rule.getRuleClassName() + "]");
				}
			}
		}

		return ruleInstance;
	}
}
