/*
 * Counts real-time analysis results under named counters and passes each result on to an optional
 * result writer, then turns the counters into a report when the order ends. The constructor first
 * fixes the per-source unique counter names and then registers the mandatory and per-rule
 * attribute counters at zero, so the report lists them even if they never rise. addResult,
 * setResponseWriter and finalizeOrder are synchronized on the handler, so counting and writing one
 * result does not interleave with finalizing. lock offers a separate fair one-permit semaphore for
 * callers that need to group calls. finalizeOrder writes the report from a copy of the counter
 * values, closes the writer and keeps the report for getAnalysisReport.
 */
package com.ericsson.consistency.analysis;

import com.ericsson.consistency.check.ComparisonResults;
import com.ericsson.consistency.check.EntityComparerResult;
import com.ericsson.consistency.model.AnalysisOrder;
import com.ericsson.consistency.model.AnalysisReport;
import com.ericsson.consistency.model.ComparisonRule;
import com.ericsson.consistency.model.ConsistencySpecification;
import com.ericsson.consistency.model.Counter;
import com.ericsson.consistency.model.InputData;
import com.ericsson.consistency.model.ServiceBasedDataSource;
import com.ericsson.consistency.rt.ResultCarrier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Key value store that takes Real Time analysis results and keep statistic information. 
 *
 */
public class AnalysisResultHandler {

	private static final Logger LOGGER = Logger.getLogger(AnalysisResultHandler.class.getName());

	public static final String COUNT_OK_PROCESSED = "ResultCarrier.OK-Counter.RT";

	public static final String COUNT_NOK_PROCESSED = "ResultCarrier.NOK-Counter.RT";

	public static final String COUNT_EQUAL_IDENTIFIER = "EntityComparerResult.equal-Counter";

	public static final String COUNT_NON_EXISTING_IDENTIFIER = "EntityComparerResult.non-existing";

	public static final String COUNT_IDENTICAL = "ComparisonResults.identical-Counter";

	public static final String COUNT_NON_IDENTICAL = "ComparisonResults.notidentical-Counter";

	/**
	 * Not final: setUniqueCounterNames appends the resource identifier of each input's data
	 * source, e.g. a source "x" on input A gives "EntityComparerResult.unique-Counter.A.x".
	 */
	private String COUNT_UNIQUE_A_IDENTIFIER = "EntityComparerResult.unique-Counter.A";
	private String COUNT_UNIQUE_B_IDENTIFIER = "EntityComparerResult.unique-Counter.B";

	private AnalysisOrder analysisOrder = null;

	private AnalysisReport analysisReport = null;

	/**
	 * Keyed by counter name; holds the mandatory counters, the per-rule attribute counters and any
	 * attribute pair first seen in a result. getCounters hands out this live map, not a copy.
	 */
	private Map<String, Counter> counters = new ConcurrentHashMap<String, Counter>();

	private ResultWriter defaultResultWriter = null;

	/**
	 * Taken when the handler is built and passed to the report writer in finalizeOrder.
	 */
	private long startTime = System.currentTimeMillis();

	/**
	 * One permit and fair, so callers waiting in lock get it in arrival order; it is independent
	 * of the handler's synchronized methods.
	 */
	private Semaphore semaphore = new Semaphore(1, true);

	/**
	 * Handle returned by lock; release must be called once per successful lock, as any other
	 * caller stays blocked in lock until then.
	 */
	public class Locker {
		public void release() {
			semaphore.release();
		}
	}

	/**
	 * Blocks until the permit is free; an interrupt while waiting propagates and leaves no permit
	 * held.
	 */
	public Locker lock() throws InterruptedException {
		semaphore.acquire();
		return new Locker();
	}

	public AnalysisResultHandler(AnalysisOrder order) {
		analysisOrder = order;
		// Must run before setupMandatoryCounters: the unique counters are registered at zero under
		// the suffixed names, which are the same names uppdateCounters increments.
		setUniqueCounterNames();
		setupMandatoryCounters();
		setupAttributeCounters();
	}

	public ResultWriter getResultWriter() {
		return defaultResultWriter;
	}

	public AnalysisReport getAnalysisReport() {
		return this.analysisReport;
	}

	public AnalysisOrder getAnalysisOrder() {
		return this.analysisOrder;
	}

	public synchronized void setResponseWriter(ResultWriter writer) {
		defaultResultWriter = writer;
	}

	protected Map<String, Counter> getCounters() {
		return counters;
	}

	/**
	 * Counting and writing happen under the handler's monitor, so a concurrent finalizeOrder
	 * cannot close the writer between them.
	 */
	public synchronized void addResult(ResultCarrier result) {
		uppdateCounters(result);
		writeResult(result);
	}

	/**
	 * Each result raises one of the OK/NOK processing counters, chosen by isFaildOperation, and
	 * then the identifier and attribute counters chosen from the comparer result.
	 */
	protected void uppdateCounters(ResultCarrier result) {

		if (!result.isFaildOperation()) {
			increaseCounter(COUNT_OK_PROCESSED);
		} else {
			increaseCounter(COUNT_NOK_PROCESSED);
		}
		EntityComparerResult compResult = result.getEntityComparerResult();
		if (compResult != null) {
			// Rules fulfilled: counted as identical with a matching identifier, then each
			// attribute comparison adds to its pair's OK or NOK counter, e.g. left "x" and right
			// "y" failing gives "ComparisonResults.x-y-NOK".
			if (compResult.isRulesFulFilled()) {
				increaseCounter(COUNT_IDENTICAL);
				increaseCounter(COUNT_EQUAL_IDENTIFIER);
				for (ComparisonResults cr : compResult.getComparisonResultsList()) {
					if (cr.isOk()) {
						increaseCounter("ComparisonResults." + cr.getLeftAttribute() + "-" + cr.getRightAttribute()
								+ "-OK");
					} else {
						increaseCounter("ComparisonResults." + cr.getLeftAttribute() + "-" + cr.getRightAttribute()
								+ "-NOK");
					}
				}
			} else {
				// Both objects present but rules broken means a mismatch on a shared identifier. A
				// missing object A on a successful operation means the entity exists only in
				// source B, and the reverse for B; a failed operation with a missing object adds
				// no identifier counter.
				if (compResult.getObjectA() != null && compResult.getObjectB() != null) {
					increaseCounter(COUNT_NON_IDENTICAL);
					increaseCounter(COUNT_EQUAL_IDENTIFIER);
				} else if (compResult.getObjectA() == null && !result.isFaildOperation()) {
					increaseCounter(COUNT_UNIQUE_B_IDENTIFIER);
				} else if (compResult.getObjectB() == null && !result.isFaildOperation()) {
					increaseCounter(COUNT_UNIQUE_A_IDENTIFIER);
				} else if (!result.isFaildOperation()) {
					increaseCounter(COUNT_NON_EXISTING_IDENTIFIER);
				}

				// Here the list is checked for null before the attribute counters are updated.
				if (compResult.getComparisonResultsList() != null) {
					for (ComparisonResults cr : compResult.getComparisonResultsList()) {
						if (cr.isOk()) {
							increaseCounter("ComparisonResults." + cr.getLeftAttribute() + "-" + cr.getRightAttribute()
									+ "-OK");
						} else {
							increaseCounter("ComparisonResults." + cr.getLeftAttribute() + "-" + cr.getRightAttribute()
									+ "-NOK");
						}
					}
				}
			}
		} else {
			// No comparer result: a successful operation counts as a non-existing identifier, a
			// failed one is only logged.
			if (!result.isFaildOperation()) {
				increaseCounter(COUNT_NON_EXISTING_IDENTIFIER);
			} else {
				LOGGER.warning("Unhandled update counter case.");
			}
		}
	}

	/**
	 * Creates the counter on first use, so attribute pairs absent from the comparison rules are
	 * still counted. The separate check and put rely on the handler's monitor, held when called
	 * from addResult.
	 */
	protected void increaseCounter(String counterName) {

		Counter counter = null;
		if (counters.containsKey(counterName)) {
			counter = counters.get(counterName);
			counter.increase();
		} else {
			counter = new Counter();
			counter.setName(counterName);
			counter.increase();
			counters.put(counterName, counter);
		}
	}

	/**
	 * Overwrites an existing counter's value rather than adding a second entry, so repeated calls
	 * for one name keep a single counter.
	 */
	protected void setCounter(String counterName, Long value) {

		Counter counter = null;
		if (counters.containsKey(counterName)) {
			counter = counters.get(counterName);
			counter.setCounter(value);
		} else {
			counter = new Counter();
			counter.setName(counterName);
			counter.setCounter(value);
			counters.put(counterName, counter);
		}
	}

	protected void writeResult(ResultCarrier result) {
		if (defaultResultWriter != null) {
			defaultResultWriter.writeResult(result);
		}
	}

	/**
	 * Registers the eight fixed counters at zero so the report contains them even for an order
	 * with no results.
	 */
	private void setupMandatoryCounters() {
		setCounter(COUNT_OK_PROCESSED, 0L);
		setCounter(COUNT_NOK_PROCESSED, 0L);
		setCounter(COUNT_EQUAL_IDENTIFIER, 0L);
		setCounter(COUNT_NON_EXISTING_IDENTIFIER, 0L);
		setCounter(COUNT_IDENTICAL, 0L);
		setCounter(COUNT_NON_IDENTICAL, 0L);
		setCounter(COUNT_UNIQUE_A_IDENTIFIER, 0L);
		setCounter(COUNT_UNIQUE_B_IDENTIFIER, 0L);
	}

	private void setupAttributeCounters() {

		// The specification is cast to ConsistencySpecification; an order carrying another
		// specification type fails here with ClassCastException.
		ConsistencySpecification spec = (ConsistencySpecification) analysisOrder.getOrderSpecification();
		List<ComparisonRule> rules = spec.getComparisonRules();

		for (ComparisonRule comparisonRule : rules) {
			String attributeA = comparisonRule.getDataModelAAttributeName();
			String attributeB = comparisonRule.getDataModelBAttributeName();
			// Same name pattern that uppdateCounters builds, so results for a rule raise these
			// pre-created counters.
			String okCounter = "ComparisonResults." + attributeA + "-" + attributeB + "-OK";
			setCounter(okCounter, 0L);
			String nokCounter = "ComparisonResults." + attributeA + "-" + attributeB + "-NOK";
			setCounter(nokCounter, 0L);
		}
	}

	protected void setUniqueCounterNames() {

		String dataSourceNameA = null;
		String dataSourceNameB = null;

		try {

			List<InputData> idList = analysisOrder.getInputDataList();

			// Input 0 is source A and input 1 source B. A source that is not service based leaves
			// its name null, which string concatenation writes as "null".
			if (idList.get(0).getDataSource() instanceof ServiceBasedDataSource) {
				ServiceBasedDataSource sourceA = (ServiceBasedDataSource) idList.get(0).getDataSource();
				dataSourceNameA = sourceA.getResourceIdentifier();
			}

			if (idList.get(1).getDataSource() instanceof ServiceBasedDataSource) {
				ServiceBasedDataSource sourceB = (ServiceBasedDataSource) idList.get(1).getDataSource();
				dataSourceNameB = sourceB.getResourceIdentifier();
			}

			COUNT_UNIQUE_A_IDENTIFIER = COUNT_UNIQUE_A_IDENTIFIER + "." + dataSourceNameA;
			COUNT_UNIQUE_B_IDENTIFIER = COUNT_UNIQUE_B_IDENTIFIER + "." + dataSourceNameB;

			if (LOGGER.isLoggable(Level.FINE)) {
				String msg = "COUNT_UNIQUE_A_IDENTIFIER :" + COUNT_UNIQUE_A_IDENTIFIER + ", COUNT_UNIQUE_B_IDENTIFIER :" + COUNT_UNIQUE_B_IDENTIFIER;
				LOGGER.fine(msg);
			}

		} catch (NullPointerException e) {
			// A null input list or data source ends up here; the unique counter names then keep
			// their unsuffixed form.
			LOGGER.warning("Can't append data source name to counter " + COUNT_UNIQUE_A_IDENTIFIER + " and/or " + COUNT_UNIQUE_B_IDENTIFIER);
		}

	}

	public synchronized void finalizeOrder(boolean success, String message) {

		// Stays empty when no result writer is set, so the report gets no result file path.
		String resultFileAbsolutePath = "";
		if (defaultResultWriter != null) {

			resultFileAbsolutePath = defaultResultWriter.getResultFileAbsolutePath();
		}

		RealTimeReportWriter reportWriter = new RealTimeReportWriter(analysisOrder, startTime, resultFileAbsolutePath);
		// The counters are copied into a list, so the report uses their values at this point.
		List<Counter> counterList = new ArrayList<Counter>(counters.values());
		reportWriter.writeReport(counterList, success, message);
		// Closed only after the result file path was read and the report written.
		if (defaultResultWriter != null) {
			defaultResultWriter.close();
		}
		// getAnalysisReport returns null until this runs.
		analysisReport = reportWriter.getReport();
	}
}
