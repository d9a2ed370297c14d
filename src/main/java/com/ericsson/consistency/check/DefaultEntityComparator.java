/*
 * Compares two beans attribute by attribute, using a list of comparison rules. Each rule names a
 * getter on the left bean, a getter on the right bean and a Rule class that judges the pair. For
 * each rule, compare loads or reuses the Rule instance, reads both values through cached
 * reflective getters, and increases the matching OK or NOK counter. The result is true only when
 * no rule fails, but every rule is still run after a failure so that each one's counter is
 * updated. Rules and counters must both be set before compare is called, and both caches are
 * per-instance HashMaps.
 */
package com.ericsson.consistency.check;

import com.ericsson.consistency.Parameterizable;
import com.ericsson.consistency.Rule;
import com.ericsson.consistency.internal.DataTypeHelper;
import com.ericsson.consistency.model.ComparisonRule;
import com.ericsson.consistency.model.Counter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultEntityComparator implements EntityComparator {
	
	private final static String OK = "OK";
	private final static String NOK = "NOK";
	
	private final static Log LOGGER = LogFactory.getLog(DefaultEntityComparator.class);
	
	
	private List<ComparisonRule> comparisonRules = null;
	private List<Counter> counters = null;
	private HashMap<String, Rule> cachedRules = new HashMap<String, Rule>();
	private HashMap<Integer, Method> methodRegister = new HashMap<Integer, Method>();
	
	
	@Override
	public boolean compare(Object leftObject, Object rightObject)  {
		// An empty rule list throws instead of passing the objects with nothing checked.
		if(this.comparisonRules == null || this.comparisonRules.isEmpty()){
			throw new IllegalStateException("Missing comparison rules.");
		}
		// Starts true and only ever turns false, so true here means no rule failed.
		boolean objectDiff = true;
		Iterator<ComparisonRule> iter = this.comparisonRules.iterator();
		while (iter.hasNext()) {
			ComparisonRule rule = iter.next();
			String leftAttribute = rule.getDataModelAAttributeName();
			String rightAttribute = rule.getDataModelBAttributeName();
			Counter counter = null;	
			Rule ruleInstance = null;
			
			try{
				ruleInstance = this.getRuleClassInstance(rule);
			} catch(Exception e){
				throw new IllegalStateException("Failed to instansiate comparator: " + rule.getRuleClassName(), e);
			}
			
			try {
				Object leftValue = getValueForAttribute(leftObject, leftAttribute);
				Object rightValue = getValueForAttribute(rightObject, rightAttribute);
				if(ruleInstance.evaluate(leftValue, rightValue)){
					// Each rule's attribute pair needs both an OK and a NOK counter in the list. A
					// missing one yields null here, and the exception that follows is reported by
					// the catch below as a failed comparison.
					counter = fetchCounter(rule.getDataModelAAttributeName(), rule.getDataModelBAttributeName(), OK);
					counter.increase();
				} else {
					objectDiff = false;
					counter = fetchCounter(rule.getDataModelAAttributeName(), rule.getDataModelBAttributeName(), NOK);
					counter.increase();
				}
			} catch (Exception e) {
				// Any exception from reflection, from the rule or from a counter ends the whole
				// comparison here, and the rules after it are not run.
				throw new IllegalArgumentException("Failed to compare " + leftObject + " and " + rightObject);
			} 
		}
		return objectDiff;
	}
	
	protected Object getValueForAttribute(Object bean, String attributeName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Method attributeMethod = getMethodForAttribute(bean, attributeName);
		// The getter is called with no arguments, since a null argument array means zero arguments
		// to Method.invoke.
		return attributeMethod.invoke(bean, (Object[]) null);
	}
	
	protected Method getMethodForAttribute(Object bean, String attributeName) throws NoSuchMethodException{
		// The key is the XOR of the class hash and the attribute-name hash, so a given attribute
		// on a given class always finds the same entry and its getter is looked up only once.
		int hashCode = bean.getClass().hashCode() ^ attributeName.hashCode();
		Method attributeMethod = null;
		if(this.methodRegister.containsKey(hashCode)){
			attributeMethod = this.methodRegister.get(hashCode);
		} else {
			// An attribute "name" becomes getName. getMethod finds only public getters, inherited
			// ones included, and getters named "is..." are not looked for.
			String tmpAttrName = DataTypeHelper.changeFirstCharToUpperCase(attributeName);
			attributeMethod = bean.getClass().getMethod("get" + tmpAttrName,  (Class[]) null);
			this.methodRegister.put(hashCode, attributeMethod);
		}
		return attributeMethod;
	}

	
	
	/**
	 * Rule instances are cached by the left name, the right name and the class name, so each
	 * attribute pair gets an instance of its own. The parameter is set again on every call.
	 */
	private Rule getRuleClassInstance(ComparisonRule rule) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
			String leftAttributeName = rule.getDataModelAAttributeName();
			String rightAttributeName = rule.getDataModelBAttributeName();
			String ruleClassName = rule.getRuleClassName();
			String hashKey = leftAttributeName + ":" + rightAttributeName + ":" + ruleClassName;
			Rule ruleInstance = this.cachedRules.get(hashKey);
			if(ruleInstance == null){
				// The rule class must be on this class's classpath, implement Rule and have a
				// public no-argument constructor.
				Class<Rule> ruleClass = (Class<Rule>) Class.forName(ruleClassName);
				ruleInstance = ruleClass.newInstance();
				this.cachedRules.put(hashKey, ruleInstance);
			} 
			// A rule with a null parameter leaves the cached instance with whatever parameter an
			// earlier call set on it.
			if(ruleInstance instanceof Parameterizable && rule.getRuleParameter() != null){
				Parameterizable paramObj = (Parameterizable) ruleInstance;
				paramObj.setParameter(rule.getRuleParameter());
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("Setting parameter [" + rule.getRuleParameter() + "] on comparator [" + rule.getRuleClassName() + "]");
				}
			}
			return ruleInstance;
	}
	
	

	public List<ComparisonRule> getComparisonRules() {
		return comparisonRules;
	}

	@Override
	public void setComparisonRules(List<ComparisonRule> comparisonRules) {
		this.comparisonRules = comparisonRules;
	}
	
	public void setCounters(List<Counter> counters){
		this.counters=counters;
	}
	
	public List<Counter> getCounters(){
		return this.counters;
	}
	
	/**
	 * Looks for the counter whose name ends in left-right-OK or left-right-NOK. If none matches,
	 * null is returned. Counters must be set before compare runs.
	 */
	private Counter fetchCounter(String leftAttribute, String rightAttribute, String okOrNok) {
		Counter counter = null;
		Iterator<Counter> iter = this.counters.iterator();
		// Counter names are this fixed prefix plus left-right-result. For example, left "id",
		// right "key" and OK give a name ending in "id-key-OK".
		String counterName = "com.ericsson.consistency.check.DefaultAttributeComparer." + leftAttribute + "-" + rightAttribute + "-" + okOrNok;
		while (iter.hasNext()) {
			Counter candidate = iter.next();
			if(candidate.getName().equals(counterName)){
				//Counter match has been found
				counter = candidate;
				break;
			}
		}
		return counter;
	}

	@Override
	public EntityComparerResult compareWithResult(Object leftObject, Object rightObject) {
		return null;
	}
	
}
