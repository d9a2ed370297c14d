package com.ericsson.consistency.services;

import static org.junit.Assert.assertEquals;

import com.ericsson.consistency.internal.OfflineAnalysisReportAdapter;
import com.ericsson.consistency.model.AnalysisOrder;
import com.ericsson.consistency.model.AnalysisReport;
import com.ericsson.consistency.model.Counter;
import com.ericsson.consistency.model.DumpSource;
import com.ericsson.consistency.model.InputData;
import com.ericsson.consistency.model.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Object stores through the ServiceLocator.
 */
public class ObjectStoreTest {

	private static Counter counter(String name, long value) {
		Counter counter = new Counter();
		counter.setName(name);
		counter.setCounter(value);
		return counter;
	}

	private static InputData dumpInput(String path) {
		DumpSource dump = new DumpSource();
		dump.setActualDumpSource(path);
		InputData input = new InputData();
		input.setDataSource(dump);
		return input;
	}

	@Test
	public void analysisReportIsSavedAndLoadedBackByTheCheckReportStore() throws Exception {
		AnalysisOrder order = new AnalysisOrder();
		order.setIdentifier("roundtrip");
		order.setInputDataList(new ArrayList<InputData>(Arrays.asList(dumpInput("/dumps/a.csv"), dumpInput("/dumps/b.csv"))));
		AnalysisReport report = new AnalysisReport();
		report.setOrder(order);
		report.setStatus("SUCCESS");
		Result result = new Result();
		result.setResultLocation("/reports/roundtrip_Result.zip");
		report.setResult(result);
		List<Counter> counters = new ArrayList<Counter>();
		counters.add(counter("com.ericsson.consistency.check.DefaultCSVReader.OK-Counter.a.csv", 7));
		counters.add(counter("com.ericsson.consistency.check.DefaultKeyComparer.equal-Counter", 5));
		counters.add(counter("com.ericsson.consistency.check.DefaultAttributeComparer.name-title-NOK", 2));
		report.setCounters(counters);

		ObjectStore store = ServiceLocator.getInstance().getCheckReportStore();
		store.saveObject("roundtrip_Report", report, true);
		AnalysisReport loaded = (AnalysisReport) store.getObject("roundtrip_Report");

		OfflineAnalysisReportAdapter adapter = new OfflineAnalysisReportAdapter(loaded);
		assertEquals("SUCCESS", loaded.getStatus());
		assertEquals("/dumps/a.csv", adapter.getInputSourceA());
		assertEquals("/dumps/b.csv", adapter.getInputSourceB());
		assertEquals(7, adapter.getNrOfReadPostsFromDatasourceA());
		assertEquals(5, adapter.getNrOfComparablePosts());
		assertEquals("/reports/roundtrip_Result.zip", adapter.getResultFilePath());
		assertEquals(1, adapter.listDeviations().size());
		assertEquals("title", adapter.listDeviations().get(0).getAttributNameB());
		assertEquals(2, adapter.listDeviations().get(0).getNrOfDeviations());
	}
}
