/*
 * Exercises the three object stores handed out by the ServiceLocator singleton: a report store
 * whose saved analysis report is read back through OfflineAnalysisReportAdapter, an XML store for
 * analysis orders and a serializing store for metadata. The order and metadata tests each save,
 * list and load an object, expect a refused overwrite when overwriting is off, and expect a
 * refused object the format cannot write while the previous copy is kept. They then delete the
 * object and expect lookups to fail. Because the stores come from a singleton and use fixed names,
 * those two tests delete what they create.
 */
package com.ericsson.consistency.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.consistency.internal.OfflineAnalysisReportAdapter;
import com.ericsson.consistency.model.AnalysisOrder;
import com.ericsson.consistency.model.AnalysisReport;
import com.ericsson.consistency.model.Counter;
import com.ericsson.consistency.model.DumpSource;
import com.ericsson.consistency.model.InputData;
import com.ericsson.consistency.model.MetaData;
import com.ericsson.consistency.model.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Object stores through the ServiceLocator.
 */
public class ObjectStoreTest {

	/**
	 * Builds a named counter; the adapter below derives report figures from counters by their
	 * names.
	 */
	private static Counter counter(String name, long value) {
		Counter counter = new Counter();
		counter.setName(name);
		counter.setCounter(value);
		return counter;
	}

	/**
	 * Wraps a dump path as input data; the adapter is expected to report that path as an input
	 * source.
	 */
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
		// List order matters: the first input is expected back as source A and the second as
		// source B.
		order.setInputDataList(new ArrayList<InputData>(Arrays.asList(dumpInput("/dumps/a.csv"), dumpInput("/dumps/b.csv"))));
		AnalysisReport report = new AnalysisReport();
		report.setOrder(order);
		report.setStatus("SUCCESS");
		Result result = new Result();
		result.setResultLocation("/reports/roundtrip_Result.zip");
		report.setResult(result);
		List<Counter> counters = new ArrayList<Counter>();
		// The adapter is expected to turn these names into figures: the reader OK counter gives 7
		// rows read from A, the key comparer equal counter gives 5 comparable rows, and the
		// name-title NOK counter gives one deviation on attribute title with count 2.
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

	@Test
	public void xmlBeanStoreSavesListsLoadsAndDeletes() throws Exception {
		ObjectStore store = ServiceLocator.getInstance().getCheckOrderStore();
		AnalysisOrder order = new AnalysisOrder();
		order.setIdentifier("stored-order");
		order.setDescription("first");
		store.saveObject("stored-order", order, false);

		assertTrue(store.exists("stored-order"));
		assertTrue(store.listIdentifiers().contains("stored-order"));
		order.setDescription("second");
		try {
			store.saveObject("stored-order", order, false);
			fail("Expected the overwrite to be refused");
		} catch (ObjectStoreException e) {
			assertTrue(e.getMessage().contains("already exist"));
		}
		AnalysisOrder unwritable = new AnalysisOrder();
		// An order holding an InputData with no data source, which the XML encoder is expected to
		// fail on even with overwrite on.
		unwritable.setInputDataList(Arrays.asList(new InputData()));
		try {
			store.saveObject("stored-order", unwritable, true);
			fail("Expected a bean the encoder cannot write to be refused");
		} catch (ObjectStoreException e) {
			assertTrue(e.getMessage().startsWith("Failed to save object"));
		}
		// The failed save must leave the earlier copy intact.
		assertEquals("first", ((AnalysisOrder) store.getObject("stored-order")).getDescription());
		store.saveObject("stored-order", order, true);
		// The identifier with the .xml suffix reaches the same stored object.
		assertEquals("second", ((AnalysisOrder) store.getObject("stored-order.xml")).getDescription());

		store.deleteObject("stored-order");
		assertFalse(store.exists("stored-order"));
		try {
			store.getObject("stored-order");
			fail("Expected a missing object to fail");
		} catch (ObjectStoreException e) {
			assertTrue(e.getMessage().startsWith("Object not found stored-order.xml"));
		}
		try {
			// An identifier that climbs out of the store with .. must be refused rather than
			// resolved.
			store.getObject("../outside");
			fail("Expected a name outside the store to be refused");
		} catch (ObjectStoreException e) {
			assertTrue(e.getMessage().startsWith("Invalid object identifier"));
		}
	}

	@Test
	public void byteStoreSavesListsLoadsAndDeletes() throws Exception {
		ObjectStore store = ServiceLocator.getInstance().getMetaDataStore();
		MetaData metaData = new MetaData();
		metaData.setColumnNamesA(new String[] { "id", "plan" });
		store.saveObject("meta", metaData, false);

		assertTrue(store.listIdentifiers().contains("meta"));
		// Expects the metadata store to hold nothing but this object at this point.
		assertEquals(1, store.listObjects().size());
		assertArrayEquals(new String[] { "id", "plan" }, ((MetaData) store.getObject("meta")).getColumnNamesA());
		try {
			store.saveObject("meta", metaData, false);
			fail("Expected the overwrite to be refused");
		} catch (ObjectStoreException e) {
			assertTrue(e.getMessage().contains("already exist"));
		}
		store.saveObject("meta", new MetaData(), true);
		try {
			// A plain Object cannot be serialized, so this save fails after the empty MetaData
			// overwrite above.
			store.saveObject("meta", new Object(), true);
			fail("Expected an object that cannot be serialized to be refused");
		} catch (ObjectStoreException e) {
			assertTrue(e.getMessage().startsWith("Failed to save object"));
		}
		// Null column names show the store still holds the empty MetaData, not a partial write of
		// the failed object.
		assertEquals(null, ((MetaData) store.getObject("meta")).getColumnNamesA());

		store.deleteObject("meta");
		try {
			// Deleting twice fails, so delete reports an identifier that matched nothing.
			store.deleteObject("meta");
			fail("Expected deleting a missing object to fail");
		} catch (ObjectStoreException e) {
			assertEquals("No deleted objects for meta", e.getMessage());
		}
		try {
			store.getObject("meta");
			fail("Expected a missing object to fail");
		} catch (ObjectStoreException e) {
			// Missing-object messages name the file with its .obj suffix, as the order store names
			// .xml.
			assertTrue(e.getMessage().startsWith("Object not found meta.obj"));
		}
	}
}
