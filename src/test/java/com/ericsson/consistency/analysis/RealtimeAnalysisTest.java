/*
 * Exercises the realtime path without dump files. Three pairs of entities are compared under a
 * rule on "name", and each comparison result is wrapped in a `ResultCarrier` and passed to an
 * `AnalysisResultHandler`. The handler writes deviations through a `ResultWriter1` and, on
 * `finalizeOrder`, produces a report that is saved to the check report store. The counts are then
 * read back through `RealtimeAnalysisReportAdapter`, and the result file is parsed for its keys.
 */
package com.ericsson.consistency.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.consistency.check.ComparisonTest;
import com.ericsson.consistency.check.ComparisonTest.Subscriber;
import com.ericsson.consistency.check.Constants;
import com.ericsson.consistency.internal.Deviation;
import com.ericsson.consistency.internal.RealtimeAnalysisReportAdapter;
import com.ericsson.consistency.model.AnalysisOrder;
import com.ericsson.consistency.model.AnalysisReport;
import com.ericsson.consistency.model.ComparisonRule;
import com.ericsson.consistency.model.ConsistencySpecification;
import com.ericsson.consistency.model.DataModel;
import com.ericsson.consistency.model.InputData;
import com.ericsson.consistency.model.ServiceBasedDataSource;
import com.ericsson.consistency.rt.ResultCarrier;
import com.ericsson.consistency.utils.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The realtime flow: comparison with results, the result handler and the realtime report.
 */
public class RealtimeAnalysisTest {

	/**
	 * Each input is a service-based source named by a resource identifier, with a data model
	 * naming the class of the entities read from it.
	 */
	private static InputData service(String resource) {
		ServiceBasedDataSource source = new ServiceBasedDataSource();
		source.setResourceIdentifier(resource);
		DataModel model = new DataModel();
		model.setDefinitionClassName(Subscriber.class.getName());
		InputData input = new InputData();
		input.setDataSource(source);
		input.setDataModel(model);
		return input;
	}

	@Test
	public void resultsAreCountedWrittenAndReported() throws Exception {
		List<ComparisonRule> rules = Arrays.asList(ComparisonTest.rule("name"));
		ConsistencySpecification spec = new ConsistencySpecification();
		spec.setIdentifier("realtime-spec");
		spec.setComparisonRules(rules);
		spec.setInconsistencyResult(true);
		AnalysisOrder order = new AnalysisOrder();
		order.setIdentifier("realtime");
		order.setOrderSpecification(spec);
		// The first input, "hlr", is source A, as the adapter's `getInputSourceA` confirms below.
		order.setInputDataList(new ArrayList<InputData>(Arrays.asList(service("hlr"), service("hss"))));
		new File(Constants.CHECK_REPORT_STORE).mkdirs();

		ResultWriter writer = new ResultWriter1(new File("target/realtime_Result.xml"));
		// The header is written before the handler receives the writer and any result reaches it.
		writer.writeHeader(order);
		AnalysisResultHandler handler = new AnalysisResultHandler(order);
		handler.setResponseWriter(writer);
		OnlineEntityComparator comparator = new OnlineEntityComparator();
		comparator.setComparisonRules(rules);
		// key0 agrees on name, key1 differs in name ("Bob" against "Bobby") and key2 has no A
		// entity, which gives two comparable pairs, one deviating pair and one post unique to B.
		Subscriber[][] pairs = { { new Subscriber("Alice", 1), new Subscriber("Alice", 2) },
				{ new Subscriber("Bob", 1), new Subscriber("Bobby", 1) }, { null, new Subscriber("Carol", 3) } };
		for (int i = 0; i < pairs.length; i++) {
			ResultCarrier carrier = new ResultCarrier();
			carrier.setIdentifier("key" + i);
			carrier.setEntityComparerResult(comparator.compareWithResult(pairs[i][0], pairs[i][1]));
			handler.addResult(carrier);
		}
		handler.finalizeOrder(true, null);

		AnalysisReport report = handler.getAnalysisReport();
		assertEquals("SUCCESS", report.getStatus());
		assertTrue(new File(Constants.CHECK_REPORT_STORE, "realtime_" + DateUtil.toFileFormat(report.getStartTime()) + "_Report.xml").exists());
		RealtimeAnalysisReportAdapter adapter = new RealtimeAnalysisReportAdapter(report);
		assertEquals("hlr", adapter.getInputSourceA());
		assertEquals(2, adapter.getNrOfComparablePosts());
		assertEquals(1, adapter.getNrOfDeviatingPosts());
		assertEquals(0, adapter.getNrOfUniquePostsInDatasourceA());
		assertEquals(1, adapter.getNrOfUniquePostsInDatasourceB());
		// Three posts are counted as read from B because every pair has a B entity, while the null
		// A in key2 is not counted among the comparable posts.
		assertEquals(3, adapter.getNrOfReadPostsFromDatasourceB());
		List<Deviation> deviations = adapter.listDeviations();
		assertEquals(1, deviations.size());
		assertEquals(1, deviations.get(0).getNrOfDeviations());

		File resultFile = new File(adapter.getResultFilePath());
		// The writer was given an .xml name but the finished result is a zip of the same base
		// name.
		assertEquals(new File("target/realtime_Result.zip").getAbsoluteFile(), resultFile);
		List<String> keys = new ArrayList<String>();
		new ResultIdentifierParser().parse(resultFile).forEach(identifier -> keys.add(identifier.getIdentifier()));
		// key0 is consistent and is not written, so only the deviating key1 and the B-only key2
		// appear, in the order they were added.
		assertEquals(Arrays.asList("key1", "key2"), keys);
	}
}
