package com.ericsson.consistency.check;

import com.ericsson.consistency.model.ComparisonRule;
import com.ericsson.consistency.model.Counter;

import java.util.List;

/**
 * This interface abstracts the process of comparing to entities.
 * 
 * Optional methods are indented to be used for cases where you would like to 
 * plan two-times the memory use of a set of rules.
 * <li>getComparisonRules())</li>
 * <li>setComparisonRules())</li>
 * There could be instances where you wan't multiple comparsion instances
 * 
 *
 */
public interface EntityComparator {
	
	/**
	 * Returns true when the two entities meet all the rules.
	 */
	public boolean compare(Object leftObject, Object rightObject);

	/**
	 * Optional. The result file can be huge therefore you can get this instead of the normal compale method
	 * if you like to handle large comparison tasks in a resource efficient way.
	 * 
	 * @param leftObject
	 * @param rightObject
	 * @return
	 */
	public EntityComparerResult compareWithResult(Object leftObject, Object rightObject) throws InstantiationException, IllegalAccessException,
	ClassNotFoundException;
	
	/**
	 * Optional. Get the rules that have been set for this comparator.
	 * @return
	 */
	public List<ComparisonRule> getComparisonRules();
	/**
	 * Optional. Set the comparison rules.
	 * @param comparisonRules
	 */
	public void setComparisonRules(List<ComparisonRule> comparisonRules);
	
	/**
	 * Set the counters for this comparator.
	 * As a system the only want one set of counters per system. Therefore the counters are given to the instance.
	 * An implementation class can either use the objects to increase counters or replace them with
	 * a subset of the counters or use them to add to a more complicated counter system, it's 
	 * the implementations decision.
	 * 
	 * @param counters
	 */
	public void setCounters(List<Counter> counters);
	
	/**
	 * Returns the counters set on this comparator.
	 */
	public List<Counter> getCounters();

}
