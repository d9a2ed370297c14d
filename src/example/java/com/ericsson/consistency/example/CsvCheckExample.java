/*
 * Runs a whole CSV consistency check in one process. `main` starts an embedded broker and
 * subscribes a listener to the notification topic. It then writes two CSV dumps into the dump
 * store, builds an order whose two inputs name those dumps by wildcard, and hands the order to
 * `processOrder`. The processor calls back into `analyze`, which reads both dumps keyed by their
 * first column and writes each differing or one-sided row to the `ResultWriter`. `main` then waits
 * on a latch that the listener releases when the order ends.
 */
package com.ericsson.consistency.example;

import com.ericsson.consistency.analysis.AbstractAnalysisOrderProcessor;
import com.ericsson.consistency.analysis.AnalysisException;
import com.ericsson.consistency.analysis.ResultWriter;
import com.ericsson.consistency.check.Constants;
import com.ericsson.consistency.event.OrderFinishedEvent;
import com.ericsson.consistency.event.StartOrderEvent;
import com.ericsson.consistency.model.AnalysisOrder;
import com.ericsson.consistency.model.AnalysisReport;
import com.ericsson.consistency.model.ConsistencySpecification;
import com.ericsson.consistency.model.DumpSource;
import com.ericsson.consistency.model.InputData;
import com.ericsson.consistency.model.Report;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQTopic;

/**
 * The library's example: the caller's and host's part of a CSV consistency check. It starts an
 * embedded broker, puts two CSV dumps into the dump store under CHECKER_HOME, and runs an order
 * through a processor whose analyze() compares the dumps row by row by their first column.
 */
public class CsvCheckExample extends AbstractAnalysisOrderProcessor {

	private final ConnectionFactory connectionFactory;

	private final Topic topic;

	/**
	 * The factory and topic are only handed back through the two getters below, so the processor
	 * publishes its events wherever the caller's broker and topic are.
	 */
	public CsvCheckExample(final ConnectionFactory connectionFactory, final Topic topic) {
		this.connectionFactory = connectionFactory;
		this.topic = topic;
	}

	@Override
	protected Topic getNotificationTopic() {
		return topic;
	}

	@Override
	protected ConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	@Override
	protected String getReportStore() {
		// Reports go to the same store that `main` creates before the order runs.
		return Constants.CHECK_REPORT_STORE;
	}

	/**
	 * Reads a CSV dump into its rows by key (the first column); the header is kept under "".
	 */
	static Map<String, String[]> readRows(final String path) throws IOException {
		// A `LinkedHashMap` keeps file order, so rows of A are compared and reported in the order
		// they appear in dump A.
		Map<String, String[]> rows = new LinkedHashMap<String, String[]>();
		List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
		rows.put("", lines.get(0).split(","));
		for (String line : lines.subList(1, lines.size())) {
			String[] row = line.split(",");
			// When two rows share a key, the later row replaces the earlier one.
			rows.put(row[0], row);
		}
		return rows;
	}

	@Override
	public void analyze(final Report report, final String dumpSourceAPath, final String dumpSourceBPath,
			final ResultWriter resultWriter) throws AnalysisException {
		try {
			Map<String, String[]> rowsA = readRows(dumpSourceAPath);
			Map<String, String[]> rowsB = readRows(dumpSourceBPath);
			// The header is taken out of A's map so only data rows are looped over, and it is used
			// as the column names for both sides; B's header is dropped without being compared.
			String[] header = rowsA.remove("");
			rowsB.remove("");
			for (Map.Entry<String, String[]> rowA : rowsA.entrySet()) {
				// Removing the matched row from B means that whatever is left in `rowsB` after
				// this loop exists only in B.
				String[] rowB = rowsB.remove(rowA.getKey());
				if (rowB == null) {
					// With the dumps in `main`, key 3 (Carol) is in A only, so it is written with
					// B's values null.
					resultWriter.writeUniqueDetailes(rowA.getKey(), header, rowA.getValue(), header, null, null);
				} else if (!Arrays.equals(rowA.getValue(), rowB)) {
					// Only the diagonal is set, so cell `[i][i]` says whether column `i` differs.
					// For key 2, "Bob,silver" against "Bob,bronze" gives `true` only at `[2][2]`.
					boolean[][] mismatches = new boolean[header.length][header.length];
					for (int i = 0; i < header.length; i++) {
						// Each row needs at least as many fields as the header; otherwise the
						// index fails and the whole comparison ends as an `AnalysisException`.
						mismatches[i][i] = !rowA.getValue()[i].equals(rowB[i]);
					}
					resultWriter.writeDeviationDetails(rowA.getKey(), header, rowA.getValue(), header, rowB, mismatches);
				}
			}
			// For the dumps in `main`, only key 4 (Dave) remains here and is written as unique to
			// B.
			for (Map.Entry<String, String[]> rowB : rowsB.entrySet()) {
				resultWriter.writeUniqueDetailes(rowB.getKey(), header, null, header, rowB.getValue(), null);
			}
		} catch (Exception e) {
			// Any failure, from reading a file to indexing a short row, is reported with both dump
			// paths.
			throw new AnalysisException("Failed to compare " + dumpSourceAPath + " and " + dumpSourceBPath, e);
		}
	}

	/**
	 * An input of the order: the latest dump in the dump store that matches the wildcard.
	 */
	public static InputData dumpInput(final String requestedDump) {
		// Only the requested name, a wildcard, is set here; the tests show the actual dump file
		// being filled in by the time the report is persisted.
		DumpSource dumpSource = new DumpSource();
		dumpSource.setRequestedDumpSource(requestedDump);
		InputData inputData = new InputData();
		inputData.setDataSource(dumpSource);
		return inputData;
	}

	public static void main(final String[] args) throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName("example");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		// `create=false` makes the factory connect to the broker named "example" started above
		// instead of starting a new one, so the broker must be started first.
		ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory("vm://example?create=false");
		// ActiveMQ only deserializes `ObjectMessage` bodies from trusted packages, so the event
		// classes and the JDK types they carry must be listed.
		connectionFactory.setTrustedPackages(Arrays.asList("com.ericsson.consistency", "java.util", "java.lang"));
		Topic topic = new ActiveMQTopic("consistency.notifications");

		// The host's part: a subscriber to the notification topic.
		final CountDownLatch orderEnded = new CountDownLatch(1);
		// The listener runs on a JMS thread, so the report is handed to `main` through an
		// `AtomicReference`.
		final AtomicReference<Report> finishedReport = new AtomicReference<Report>();
		Connection connection = connectionFactory.createConnection();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createConsumer(topic).setMessageListener(message -> {
			try {
				Object event = ((ObjectMessage) message).getObject();
				System.out.println("Event received: " + message.getStringProperty("EVENT_TYPE"));
				if (event instanceof StartOrderEvent) {
					System.out.println("  announcing result file " + ((StartOrderEvent) event).getResultFilePath());
					// A start event returns before the latch is counted down, so it never ends the
					// wait.
					return;
				}
				if (event instanceof OrderFinishedEvent) {
					finishedReport.set(((OrderFinishedEvent) event).getReport());
				}
				// Any other event ends the wait, but only an `OrderFinishedEvent` sets the report;
				// an interrupted order leaves it null and `main` prints that the order did not
				// finish.
				orderEnded.countDown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// JMS delivers nothing to the listener until the connection is started, so this must come
		// before `processOrder`.
		connection.start();

		// The dumps, as an extraction would leave them in the dump store.
		File dumpStore = new File(Constants.DUMP_STORE_DIRECTORY);
		dumpStore.mkdirs();
		new File(Constants.CHECK_REPORT_STORE).mkdirs();
		// The names end in "_1.csv" so that the wildcards "subscribers_a_*.csv" and
		// "subscribers_b_*.csv" given below match them.
		Files.write(new File(dumpStore, "subscribers_a_1.csv").toPath(),
				"id,name,plan\n1,Alice,gold\n2,Bob,silver\n3,Carol,gold\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dumpStore, "subscribers_b_1.csv").toPath(),
				"id,name,plan\n1,Alice,gold\n2,Bob,bronze\n4,Dave,silver\n".getBytes(StandardCharsets.UTF_8));

		ConsistencySpecification specification = new ConsistencySpecification();
		specification.setIdentifier("subscribers-by-id");
		AnalysisOrder order = new AnalysisOrder();
		order.setIdentifier("subscribers-check");
		order.setOrderSpecification(specification);
		order.setInputDataList(new ArrayList<InputData>(
				Arrays.asList(dumpInput("subscribers_a_*.csv"), dumpInput("subscribers_b_*.csv"))));

		CsvCheckExample processor = new CsvCheckExample(connectionFactory, topic);
		processor.processOrder(order);
		// The boolean from `await` is ignored; after 10 seconds without an end event the report is
		// simply still null.
		orderEnded.await(10, TimeUnit.SECONDS);

		// The finished event's report is cast to `AnalysisReport` to reach the result location.
		AnalysisReport report = (AnalysisReport) finishedReport.get();
		if (report == null) {
			System.out.println("The order did not finish.");
		} else {
			System.out.println("Report status: " + report.getStatus());
			System.out.println("Result file: " + report.getResult().getResultLocation());
		}

		connection.close();
		// The client connection is closed before the broker it uses is stopped.
		broker.stop();
	}
}
