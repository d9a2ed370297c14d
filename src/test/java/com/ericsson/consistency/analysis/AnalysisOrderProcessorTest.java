/*
 * Drives `processOrder` end to end against an embedded broker. The processor is built from
 * `CsvCheckExample`'s `analyze` and records the running orders and the report it persists. Every
 * event published on the topic is put, in arrival order, on one static queue shared by all tests,
 * and `nextEvent` picks out those of a given order id. The tests cover a successful comparison
 * with its result file, stored report and events, the refusal of an unchanged dump, and the
 * resolution of an input that names a registered extraction order.
 */
package com.ericsson.consistency.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ericsson.consistency.check.Constants;
import com.ericsson.consistency.engine.SerializableRegistry;
import com.ericsson.consistency.event.InterruptedEvent;
import com.ericsson.consistency.event.OrderFinishedEvent;
import com.ericsson.consistency.event.StartOrderEvent;
import com.ericsson.consistency.example.CsvCheckExample;
import com.ericsson.consistency.internal.TypedIdentifier;
import com.ericsson.consistency.mgmt.ManagementUtils;
import com.ericsson.consistency.model.AnalysisOrder;
import com.ericsson.consistency.model.AnalysisReport;
import com.ericsson.consistency.model.ConsistencySpecification;
import com.ericsson.consistency.model.DumpSource;
import com.ericsson.consistency.model.InputData;
import com.ericsson.consistency.model.Report;
import com.ericsson.consistency.model.Sources;
import com.ericsson.consistency.services.ObjectStoreException;
import com.ericsson.consistency.services.ServiceLocator;
import com.ericsson.consistency.utils.DateUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Order processing through the real processor, with an embedded broker.
 */
public class AnalysisOrderProcessorTest {

	private static BrokerService broker;
	private static ActiveMQConnectionFactory connectionFactory;
	private static Connection connection;
	/**
	 * One topic and one event queue serve every test, which is why `nextEvent` filters by order
	 * id.
	 */
	private static final Topic TOPIC = new ActiveMQTopic("test.notifications");
	private static final BlockingQueue<Object> EVENTS = new LinkedBlockingQueue<Object>();

	/** The report that processOrder persisted last, and the running orders seen in analyze(). */
	private Report persistedReport;
	/**
	 * Set from inside `analyze`, so the test can check which orders were listed as running while
	 * the analysis was under way.
	 */
	private String[] runningDuringAnalyze;

	@BeforeClass
	public static void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("processortest");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		connectionFactory = new ActiveMQConnectionFactory("vm://processortest?create=false");
		// Trusting all packages lets the listener deserialize every event class the processor
		// sends.
		connectionFactory.setTrustAllPackages(true);
		connection = connectionFactory.createConnection();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createConsumer(TOPIC).setMessageListener(message -> {
			try {
				EVENTS.add(((ObjectMessage) message).getObject());
			} catch (Exception e) {
				// A failure to read a message is queued as the exception itself, so a test that
				// takes it from the queue fails on a cast or an assertion rather than waiting.
				EVENTS.add(e);
			}
		});
		connection.start();
		// Both stores must exist before any order runs, since dumps are written into one and
		// reports into the other.
		new File(Constants.DUMP_STORE_DIRECTORY).mkdirs();
		new File(Constants.CHECK_REPORT_STORE).mkdirs();
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		connection.close();
		broker.stop();
	}

	/**
	 * The caller's processor: the example's analyze(), watched, and the report kept as persisted.
	 */
	private AbstractAnalysisOrderProcessor processor() {
		final CsvCheckExample example = new CsvCheckExample(connectionFactory, TOPIC);
		// An anonymous subclass is used so the test can wrap `analyze` and `persistReport`; the
		// package-private `persistReport` can be overridden because the test sits in the
		// processor's package.
		return new AbstractAnalysisOrderProcessor() {
			@Override
			protected Topic getNotificationTopic() {
				return TOPIC;
			}

			@Override
			protected ConnectionFactory getConnectionFactory() {
				return connectionFactory;
			}

			@Override
			protected String getReportStore() {
				return Constants.CHECK_REPORT_STORE;
			}

			@Override
			public void analyze(Report report, String dumpA, String dumpB, ResultWriter writer) throws AnalysisException {
				runningDuringAnalyze = ManagementUtils.listRunningOrders();
				example.analyze(report, dumpA, dumpB, writer);
			}

			@Override
			void persistReport(Report report) throws ObjectStoreException {
				persistedReport = report;
				// The report is kept before the real store is called, so the field is set even if
				// saving fails.
				super.persistReport(report);
			}
		};
	}

	private static File writeDump(String name, String content) throws Exception {
		File dump = new File(Constants.DUMP_STORE_DIRECTORY, name);
		Files.write(dump.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return dump;
	}

	private static AnalysisOrder order(String id, InputData a, InputData b) {
		ConsistencySpecification spec = new ConsistencySpecification();
		spec.setIdentifier("spec");
		AnalysisOrder order = new AnalysisOrder();
		order.setIdentifier(id);
		order.setOrderSpecification(spec);
		order.setInputDataList(new ArrayList<InputData>(Arrays.asList(a, b)));
		return order;
	}

	/**
	 * The next event about the given order; events of earlier tests that arrive late are skipped.
	 */
	private static Object nextEvent(String orderId) throws InterruptedException {
		Object event;
		String eventOrderId;
		do {
			// After 5 seconds without an event, `poll` returns null, which matches no event type
			// and is returned as is.
			event = EVENTS.poll(5, TimeUnit.SECONDS);
			if (event instanceof StartOrderEvent) {
				eventOrderId = ((StartOrderEvent) event).getOrder().getIdentifier();
			} else if (event instanceof OrderFinishedEvent) {
				eventOrderId = ((OrderFinishedEvent) event).getReport().getOrder().getIdentifier();
			} else if (event instanceof InterruptedEvent) {
				eventOrderId = ((InterruptedEvent) event).getOrderId();
			} else {
				return event;
			}
		} while (!orderId.equals(eventOrderId));
		return event;
	}

	@Test
	public void processOrderWritesResultPersistsReportAndSendsEvents() throws Exception {
		writeDump("e2e_a_1.csv", "id,name\n1,Alice\n2,Bob\n3,Carol\n");
		// Compared by id: 1 is equal, 2 differs in name, 3 is only in A and 4 only in B.
		writeDump("e2e_b_1.csv", "id,name\n1,Alice\n2,Bobby\n4,Dave\n");

		// "e2e_b_?.csv" matches exactly one character after the last underscore, here the "1".
		processor().processOrder(order("e2e", CsvCheckExample.dumpInput("e2e_a_*.csv"), CsvCheckExample.dumpInput("e2e_b_?.csv")));

		// The order is listed as running while `analyze` executes and no longer listed once
		// `processOrder` returns.
		assertTrue(Arrays.asList(runningDuringAnalyze).contains("e2e"));
		assertFalse(Arrays.asList(ManagementUtils.listRunningOrders()).contains("e2e"));

		// A start event is expected before the finished event, and the start event already
		// announces the result file path the report later names.
		StartOrderEvent start = (StartOrderEvent) nextEvent("e2e");
		OrderFinishedEvent finished = (OrderFinishedEvent) nextEvent("e2e");
		AnalysisReport report = (AnalysisReport) finished.getReport();
		assertEquals("SUCCESS", report.getStatus());
		assertEquals(start.getResultFilePath(), report.getResult().getResultLocation());
		assertTrue(start.getResultFilePath().endsWith(".zip"));

		List<TypedIdentifier> identifiers = new ResultIdentifierParser().parse(new File(start.getResultFilePath()));
		// Equal rows produce nothing, so three entries remain: "2" as a mismatch (type 0), "3"
		// unique in A (type 1), then "4" unique in B (type 2), in that order.
		assertEquals(3, identifiers.size());
		assertEquals("2", identifiers.get(0).getIdentifier());
		assertEquals(0, identifiers.get(0).getType());
		assertEquals(1, identifiers.get(1).getType());
		assertEquals("4", identifiers.get(2).getIdentifier());
		assertEquals(2, identifiers.get(2).getType());

		// Stored reports are named by order id, the start time in file format and "_Report", for
		// example "e2e_2013-07-13_17.30.52_Report".
		String reportName = "e2e_" + DateUtil.toFileFormat(report.getStartTime()) + "_Report";
		Report stored = (Report) ServiceLocator.getInstance().getCheckReportStore().getObject(reportName);
		assertEquals("SUCCESS", stored.getStatus());
	}

	@Test
	public void anUnchangedDumpAnalyzedBeforeIsRefused() throws Exception {
		writeDump("again_a_1.csv", "id,name\n1,Alice\n");
		writeDump("again_b_1.csv", "id,name\n1,Alice\n");
		// The first run of these dumps succeeds and sends a start and a finished event, taking
		// both off the queue before the second run.
		processor().processOrder(order("again", CsvCheckExample.dumpInput("again_a_*.csv"), CsvCheckExample.dumpInput("again_b_*.csv")));
		assertEquals("SUCCESS", persistedReport.getStatus());
		assertEquals(StartOrderEvent.class, nextEvent("again").getClass());
		assertEquals(OrderFinishedEvent.class, nextEvent("again").getClass());

		// The same order over the same dump files, left unchanged, is run again.
		processor().processOrder(order("again", CsvCheckExample.dumpInput("again_a_*.csv"), CsvCheckExample.dumpInput("again_b_*.csv")));

		// The second run is refused and persisted as FAILED, and it still sends a start event,
		// followed by an `InterruptedEvent` instead of a finished event.
		assertEquals("FAILED", persistedReport.getStatus());
		assertTrue(persistedReport.getMessages().contains("has already been analyzed"));
		assertEquals(StartOrderEvent.class, nextEvent("again").getClass());
		assertEquals("again", ((InterruptedEvent) nextEvent("again")).getOrderId());
	}

	@Test
	public void basedOnTakesTheDumpOfTheRegisteredExtractionOrder() throws Exception {
		File extracted = writeDump("extracted_2020.csv", "id,name\n1,Alice\n");
		writeDump("based_b_1.csv", "id,name\n1,Alice\n");
		DumpSource dumpSource = new DumpSource();
		dumpSource.setActualDumpSource(extracted.getAbsolutePath());
		Sources sources = new Sources();
		sources.setDumpSource(dumpSource);
		SerializableRegistry registry = new SerializableRegistry();
		registry.put("extraction-1", sources);
		new File(Constants.ORDER_STORE).mkdirs();
		// The registry maps the extraction order id to its `Sources`, whose dump source holds the
		// file's actual path; it is stored under the name the processor reads from the order
		// store.
		registry.store(new File(Constants.ORDER_STORE + "eodump_reg.dat"));

		InputData basedOn = new InputData();
		basedOn.setBasedOn("extraction-1");
		// The first input names no dump, only "extraction-1", and the persisted order shows it
		// resolved to the registered file's absolute path.
		processor().processOrder(order("based", basedOn, CsvCheckExample.dumpInput("based_b_*.csv")));
		assertEquals("SUCCESS", persistedReport.getStatus());
		assertEquals(extracted.getAbsolutePath(),
				((DumpSource) ((AnalysisOrder) persistedReport.getOrder()).getInputDataList().get(0).getDataSource()).getActualDumpSource());

		InputData unknown = new InputData();
		unknown.setBasedOn("no-such-extraction");
		// An id missing from the registry fails the order with a message naming that id, and no
		// result is attached to the report.
		processor().processOrder(order("unknown", unknown, CsvCheckExample.dumpInput("based_b_*.csv")));
		assertEquals("FAILED", persistedReport.getStatus());
		assertTrue(persistedReport.getMessages().contains("No Extraction order with id [no-such-extraction]"));
		assertNull(((AnalysisReport) persistedReport).getResult());
	}
}
