/*
 * Tests the CSV data source handler that DataSourceHandlerFactory returns for the SubscriberModel
 * data model. run builds an extraction report whose order and sources share one list of data
 * sources, then runs the handler with a listener that collects process events. The tests expect
 * two CSV files to be joined into one timestamped dump in the dump store, with no events and no
 * files left in the temp folder. A missing file ends the run with event 100 and no temp files, and
 * a model without a mapping gets no handler.
 */
package com.ericsson.consistency.extraction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.consistency.DataSourceHandler;
import com.ericsson.consistency.check.Constants;
import com.ericsson.consistency.engine.ProcessEvent;
import com.ericsson.consistency.model.DataModel;
import com.ericsson.consistency.model.DataSource;
import com.ericsson.consistency.model.DumpSource;
import com.ericsson.consistency.model.ExtractionOrder;
import com.ericsson.consistency.model.ExtractionReport;
import com.ericsson.consistency.model.Sources;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CSV extraction through the DataSourceHandlerFactory.
 */
public class CsvExtractionTest {

	private static final String MODEL = "com.example.model.SubscriberModel";

	/**
	 * JUnit creates a new instance for each test, so this list starts empty in each one.
	 */
	private final List<ProcessEvent> events = new ArrayList<ProcessEvent>();

	@BeforeClass
	public static void createDumpStore() {
		// Creates the dump store directory once, before any handler writes a dump into it.
		new File(Constants.DUMP_STORE_DIRECTORY).mkdirs();
	}

	private static DataSource csvSource(File file) {
		DataSource dataSource = new DataSource();
		dataSource.setDataModelClass(MODEL);
		dataSource.setDataSourceLocation(file.getAbsolutePath());
		return dataSource;
	}

	private static File csv(String name, String content) throws Exception {
		File dir = new File("target/extraction-sources");
		dir.mkdirs();
		File file = new File(dir, name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private ExtractionReport run(String identifier, DataSource... dataSources) throws Exception {
		DataModel model = new DataModel();
		model.setDefinitionClassName(MODEL);
		ExtractionOrder order = new ExtractionOrder();
		order.setIdentifier(identifier);
		order.setDataModel(model);
		List<DataSource> sourceList = new ArrayList<DataSource>(Arrays.asList(dataSources));
		order.setDataSources(sourceList);
		Sources sources = new Sources();
		sources.setDataSources(sourceList);
		sources.setDumpSource(new DumpSource());
		ExtractionReport report = new ExtractionReport();
		report.setOrder(order);
		report.setSources(sources);

		DataSourceHandler handler = DataSourceHandlerFactory.getInstance().getHanderFor(MODEL);
		// The factory is expected to map MODEL to the CSV-copying handler; any other handler fails
		// the test here.
		assertTrue(handler instanceof CopyCSVFileDataSourceHandler);
		handler.setReport(report);
		handler.setProcessEventListener(events::add);
		handler.run();
		return report;
	}

	private static String[] tempFiles() {
		String[] names = new File(Constants.TEMP_DIR).list();
		// File.list returns null when the folder does not exist, which is treated as no files.
		return names == null ? new String[0] : names;
	}

	@Test
	public void twoCsvFilesAreConcatenatedIntoOneDumpInTheDumpStore() throws Exception {
		DataSource first = csvSource(csv("first.csv", "1,Alice\n2,Bob\n"));
		DataSource second = csvSource(csv("second.csv", "3,Carol\n"));

		ExtractionReport report = run("SUBS", first, second);

		assertTrue(events.isEmpty());
		DumpSource dumpSource = report.getSources().getDumpSource();
		File dump = new File(dumpSource.getActualDumpSource());
		assertEquals(new File(Constants.DUMP_STORE_DIRECTORY).getAbsoluteFile(), dump.getParentFile().getAbsoluteFile());
		// The dump's name is the order identifier followed by the run time as
		// year-month-day_hour.minute.second and ".csv".
		assertTrue(dump.getName().matches("SUBS_\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.csv"));
		assertEquals("1,Alice\n2,Bob\n3,Carol\n", new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8));
		assertEquals(MODEL, dumpSource.getDataModel().getDefinitionClassName());
		// The run leaves both data sources in the order's list.
		assertEquals(2, ((ExtractionOrder) report.getOrder()).getDataSources().size());
		assertArrayEquals(new String[0], tempFiles());
	}

	@Test
	public void aMissingDataSourceEndsTheRunWithEvent100AndNoTempFile() throws Exception {
		DataSource missing = new DataSource();
		// This source has no data model class, and its file does not exist.
		missing.setDataSourceLocation(new File("target/extraction-sources/missing.csv").getAbsolutePath());

		run("MISSING", csvSource(csv("present.csv", "1,Alice\n")), missing);

		// The missing file gives exactly one event, code 100, even though the first source exists.
		assertEquals(1, events.size());
		assertEquals(100, events.get(0).getCode());
		assertEquals("Cannot find file.", events.get(0).getMessage());
		assertArrayEquals(new String[0], tempFiles());
	}

	@Test
	public void aDataModelWithoutMappingHasNoHandler() throws Exception {
		try {
			DataSourceHandlerFactory.getInstance().getHanderFor("com.example.model.Unmapped");
			fail("Expected DumpRetrieverException");
		} catch (DumpRetrieverException e) {
			assertTrue(e.getMessage().contains("com.example.model.Unmapped"));
		}
	}
}
