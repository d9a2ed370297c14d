package com.ericsson.consistency.check;

import com.ericsson.consistency.Rule;

import java.util.Comparator;

public class DefaultAttributeComparator implements Comparator<Object>, Rule {


	/**
	 * Nulls sort first, and two nulls are equal. Non-null values must be of exactly the same class
	 * and Comparable, or a ClassCastException is thrown.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		int result = 0;
		if(o1 == null && o2 == null){
			result = 0;
		} else if(o1 == null){
			result = -1;
		} else if(o2 == null){
			result = 1;
		} else if(!o1.getClass().equals(o2.getClass())){
			throw new ClassCastException("Incompatible types: " + o1.getClass() + " and " + o2.getClass() );
		} else if(!(o1 instanceof Comparable<?>)){
			throw new ClassCastException("Class " + o1.getClass()+ " doesn't implement the Comparable inteface.");
		} else {
			Comparable<Object> c1 = (Comparable<Object>) o1; 
			result = c1.compareTo(o2);
		}
		
		
		return result;
	}

	/**
	 * The rule that the comparators load by the class name in a ComparisonRule: true when
	 * {@link #compare(Object, Object)} finds the values equal.
	 */
	@Override
	public boolean evaluate(Object valueA, Object valueB) {
		return compare(valueA, valueB) == 0;
	}
}
