/*
 * Tests rule-based comparison of two Subscriber beans by DefaultEntityComparator and
 * OnlineEntityComparator. The rule helper pairs each attribute with the attribute of the same name
 * on the other side, and the comparator helper gives two such rules plus a list of named counters.
 * The tests expect the counting comparator to check every rule and add to the matching counter, a
 * caller's Parameterizable rule to keep its own parameter, and values of different types to make
 * the counting comparator throw while the online one reports a failed result. Both comparators
 * must refuse an empty rule list.
 */
package com.ericsson.consistency.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.consistency.Parameterizable;
import com.ericsson.consistency.Rule;
import com.ericsson.consistency.analysis.OnlineEntityComparator;
import com.ericsson.consistency.model.ComparisonRule;
import com.ericsson.consistency.model.Counter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Rule based comparison of two beans with DefaultAttributeComparator as the rule.
 */
public class ComparisonTest {

	/**
	 * A counter's name is this prefix plus "<A attribute>-<B attribute>-OK" or "-NOK". The tests
	 * expect each count to equal the number of compares in which that rule held or failed.
	 */
	private static final String COUNTER_PREFIX = "com.ericsson.consistency.check.DefaultAttributeComparer.";

	/** A bean of the caller's data model. */
	public static class Subscriber {
		private final Object name;
		private final Integer age;

		public Subscriber(Object name, Integer age) {
			this.name = name;
			this.age = age;
		}

		public Object getName() {
			return name;
		}

		public Integer getAge() {
			return age;
		}
	}

	/** A caller's rule: the texts agree in as many leading characters as its parameter says, or whole. */
	public static class LeadingCharactersRule implements Rule, Parameterizable {
		private String parameter;

		@Override
		public void setParameter(String parameter) {
			this.parameter = parameter;
		}

		@Override
		public String getParameter() {
			return parameter;
		}

		@Override
		public boolean evaluate(Object valueA, Object valueB) {
			// String.valueOf turns null into "null", so a null value equals only another null or
			// the text "null".
			String a = String.valueOf(valueA);
			String b = String.valueOf(valueB);
			// With no parameter the length is the longer text's, and regionMatches returns false
			// when the length runs past either text. So texts of different length never match, and
			// "30" against "31" compares two characters and fails. A non-numeric parameter throws
			// NumberFormatException, and 0 or less matches anything.
			int length = parameter == null ? Math.max(a.length(), b.length()) : Integer.parseInt(parameter);
			return a.regionMatches(0, b, 0, length);
		}
	}

	/** A rule comparing the attribute of the same name on both sides. */
	public static ComparisonRule rule(String attribute) {
		ComparisonRule rule = new ComparisonRule();
		rule.setDataModelAAttributeName(attribute);
		rule.setDataModelBAttributeName(attribute);
		// The class name is padded with blanks, so the first test passing shows that the
		// comparators tolerate surrounding blanks in the rule class name.
		rule.setRuleClassName(" " + DefaultAttributeComparator.class.getName() + " ");
		return rule;
	}

	private static Counter counter(String name) {
		Counter counter = new Counter();
		counter.setName(COUNTER_PREFIX + name);
		return counter;
	}

	private static DefaultEntityComparator comparator(List<Counter> counters) {
		DefaultEntityComparator comparator = new DefaultEntityComparator();
		comparator.setComparisonRules(Arrays.asList(rule("name"), rule("age")));
		comparator.setCounters(counters);
		return comparator;
	}

	@Test
	public void everyRuleIsCheckedAndCounted() {
		List<Counter> counters = Arrays.asList(counter("name-name-OK"), counter("name-name-NOK"),
				counter("age-age-OK"), counter("age-age-NOK"));
		DefaultEntityComparator comparator = comparator(counters);

		assertTrue(comparator.compare(new Subscriber("Alice", 30), new Subscriber("Alice", 30)));
		assertFalse(comparator.compare(new Subscriber("Alice", 30), new Subscriber("Alice", 31)));
		assertFalse(comparator.compare(new Subscriber(null, 30), new Subscriber("Alice", 30)));

		// Traced over the three compares: name gives OK, OK, NOK and age gives OK, NOK, OK. Age
		// still counts OK in the third compare after name failed, so compare keeps checking the
		// remaining rules after a failure.
		assertEquals(2, counters.get(0).getCounter());
		assertEquals(1, counters.get(1).getCounter());
		assertEquals(2, counters.get(2).getCounter());
		assertEquals(1, counters.get(3).getCounter());
	}

	@Test
	public void eachRuleKeepsItsOwnParameter() throws Exception {
		// rule() sets DefaultAttributeComparator, which the next line replaces.
		ComparisonRule initial = rule("name");
		initial.setRuleClassName(LeadingCharactersRule.class.getName());
		initial.setRuleParameter("1");
		ComparisonRule whole = rule("age");
		whole.setRuleClassName(LeadingCharactersRule.class.getName());
		List<ComparisonRule> rules = Arrays.asList(initial, whole);
		Subscriber alice = new Subscriber("Alice", 30);
		Subscriber anna = new Subscriber("Anna", 31);

		OnlineEntityComparator online = new OnlineEntityComparator();
		online.setComparisonRules(rules);
		// Alice against Anna passes the name rule, since only the leading "A" is compared, and
		// fails the age rule, since "30" and "31" are compared whole. Had the age rule picked up
		// the parameter "1", it would compare "3" with "3" and pass.
		assertFalse(online.compare(alice, anna));
		List<Counter> counters = Arrays.asList(counter("name-name-OK"), counter("age-age-NOK"));
		DefaultEntityComparator comparator = new DefaultEntityComparator();
		comparator.setComparisonRules(rules);
		comparator.setCounters(counters);
		assertFalse(comparator.compare(alice, anna));
		assertEquals(1, counters.get(0).getCounter());
		assertEquals(1, counters.get(1).getCounter());
	}

	@Test
	public void aValueOfAnotherTypeIsNotComparable() throws Exception {
		Subscriber text = new Subscriber("7", 30);
		Subscriber number = new Subscriber(7, 30);
		try {
			// The name is a String on one side and an Integer on the other, so the counting
			// comparator is expected to throw rather than count a mismatch.
			comparator(new ArrayList<Counter>()).compare(text, number);
			fail("Expected IllegalArgumentException");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("Failed to compare"));
		}

		OnlineEntityComparator online = new OnlineEntityComparator();
		online.setComparisonRules(Arrays.asList(rule("name"), rule("age")));
		// The online comparator does not throw for the mismatched names; its result holds a single
		// entry, and that entry is for age.
		EntityComparerResult result = online.compareWithResult(text, number);
		assertFalse(result.isRulesFulFilled());
		assertEquals(1, result.getComparisonResultsList().size());
		assertEquals("age", result.getComparisonResultsList().get(0).getLeftAttribute());
		assertFalse(online.compare(text, number));
		// Two null ages compare equal.
		assertTrue(online.compare(new Subscriber("Alice", null), new Subscriber("Alice", null)));
	}

	@Test
	public void comparingWithoutRulesIsRefused() throws Exception {
		// Both comparator types are used through EntityComparator, and each must reject an empty
		// rule list with the same message.
		for (EntityComparator comparator : Arrays.asList(new DefaultEntityComparator(), new OnlineEntityComparator())) {
			comparator.setComparisonRules(Collections.<ComparisonRule>emptyList());
			try {
				comparator.compare(new Subscriber("Alice", 30), new Subscriber("Alice", 30));
				fail("Expected IllegalStateException from " + comparator.getClass().getSimpleName());
			} catch (IllegalStateException e) {
				assertEquals("Missing comparison rules.", e.getMessage());
			}
		}
	}
}
