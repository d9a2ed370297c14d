/*
 * Runs one consistency-check order per JMS message: it builds a report, resolves the two dump
 * files, refuses files already analyzed unchanged, has the subclass analyze them into a result
 * file, then saves the report and publishes a notification. processOrder drives the sequence; the
 * other methods are steps it calls in a fixed order. Dump-file history is shared through the
 * serialized registry file aodump_reg.dat under Constants.ORDER_STORE, keyed by order identifier,
 * which registerLastSuccessfulRun writes and both duplicate checks read. Subclasses supply the
 * topic, connection factory, report directory and the analysis itself.
 */
package com.ericsson.consistency.analysis;

import com.ericsson.consistency.PreconditionNotFulfilledException;
import com.ericsson.consistency.check.Constants;
import com.ericsson.consistency.engine.SerializableRegistry;
import com.ericsson.consistency.engine.WildcardFileHandler;
import com.ericsson.consistency.event.InterruptedEvent;
import com.ericsson.consistency.event.NotificationEvent;
import com.ericsson.consistency.event.OrderFinishedEvent;
import com.ericsson.consistency.event.StartOrderEvent;
import com.ericsson.consistency.mgmt.LicenseFacade;
import com.ericsson.consistency.mgmt.ManagementUtils;
import com.ericsson.consistency.model.AnalysisOrder;
import com.ericsson.consistency.model.AnalysisReport;
import com.ericsson.consistency.model.DataSource;
import com.ericsson.consistency.model.DeviationOrder;
import com.ericsson.consistency.model.DeviationReport;
import com.ericsson.consistency.model.DumpSource;
import com.ericsson.consistency.model.InputData;
import com.ericsson.consistency.model.Order;
import com.ericsson.consistency.model.Report;
import com.ericsson.consistency.model.Result;
import com.ericsson.consistency.model.Sources;
import com.ericsson.consistency.services.ObjectStore;
import com.ericsson.consistency.services.ObjectStoreException;
import com.ericsson.consistency.services.ServiceLocator;
import com.ericsson.consistency.utils.DateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Concrete subclasses are message listeners; each message is handled fully within onMessage,
 * including file I/O and notifications.
 */
public abstract class AbstractAnalysisOrderProcessor implements MessageListener {

	private static final Log LOGGER = LogFactory.getLog(AbstractAnalysisOrderProcessor.class);

	/**
	 * Unwraps an Order from an ObjectMessage and processes it; every Throwable is caught and
	 * logged, so nothing is thrown back to the JMS provider.
	 */
	@Override
	public void onMessage(final Message message) {

        // Without a valid license the message is logged and dropped; no report or event is
        // produced.
        if (!LicenseFacade.canRun()) {
            LOGGER.warn("No valid license found!");
            return;
        }
        
        // Placeholder used only in the failure log when the order identifier was never read.
        String orderIdentifier = "null";
        try {

            if (message instanceof ObjectMessage) {

                final ObjectMessage objMsg = (ObjectMessage) message;
                final Object obj = objMsg.getObject();

                if (obj instanceof Order) {

                    final Order order = (Order) obj;
                    orderIdentifier = order.getIdentifier();
                    processOrder(order);

                } else {

                    LOGGER.warn("Expected Order, but got " + obj.getClass().getName());
                }

            } else {

                LOGGER.warn("Expected ObjectMessage, but got " + message.getClass().getName());
            }

        } catch (final Throwable e) {

            LOGGER.error("Failed to process Order " + orderIdentifier, e);
        }
    }

	/**
	 * Runs one order end to end; the report is always persisted, the result writer closed and an
	 * end event sent, whether or not analysis succeeds.
	 */
	public void processOrder(final Order order) {

		String orderIdentifier = order.getIdentifier();

		LOGGER.info("Start processing Order " + orderIdentifier);
        ManagementUtils.registerOrderStarted(order);
		// prepare report
		Report report = prepareReport(order);

		// create result writer
		ResultWriter resultWriter = null;

		// Defaults to an interrupted event; it is replaced by an OrderFinishedEvent only after
		// every step succeeds, so any exception leads to an interrupted notification.
		NotificationEvent endEvent = new InterruptedEvent(orderIdentifier);

		try {

            // The start event announces the result file path built from the report start time,
            // before the result file itself is created.
            notifyOrderStarted(order, report.getStartTime());

            // If there is an ExtractionOrder dependency - resolve it by id and setup
			// the dump source into the Order input data
			resolveDumpSource(order);

			// Both paths must exist after resolution; with fewer than two usable input entries
			// getDumpSourcePath throws and the order fails.
			String dsAFilePath = getDumpSourcePath(order, 0);
			String dsBFilePath = getDumpSourcePath(order, 1);
			// The writer is created and its header written before the duplicate check, so a
			// rejected order still leaves a result file holding only the header.
			resultWriter = prepareResultWriter(report);

			// check if dumpfile already been analyzed or not
			checkIfDumpFileIsAlreadyAnalyzed(order);

			// The subclass writes its findings through resultWriter; an AnalysisException ends up
			// in the catch below.
			analyze(report, dsAFilePath, dsBFilePath, resultWriter);

			// The result file path is attached differently per report type; it is read here,
			// before the writer is closed in the finally block.
			if(report instanceof AnalysisReport) {

                Result result = new Result();
                result.setResultType(Result.INCONSISTENCY_RESULT_TYPE);
                result.setResultLocation(resultWriter.getResultFileAbsolutePath());

                // Add Result to Report
                ((AnalysisReport) report).setResult(result);

            }else if(report instanceof DeviationReport) {

                ((DeviationReport) report).setResultFilePath(resultWriter.getResultFileAbsolutePath());

            } else {

			    throw new IllegalArgumentException("Unknown order type " + order.getClass().getName());

            }

            // Register last successful run
            registerLastSuccessfulRun(order);

            LOGGER.info("Finished processing Order " + orderIdentifier);

            // Status moves from the initial FAILED to SUCCESS only on this path; the failure path
            // keeps FAILED and records the exception message instead.
            report.setEndTime(System.currentTimeMillis());
            report.setStatus("SUCCESS");

			// Set last in the try block so that an exception in any earlier step leaves the
			// interrupted event in place.
			endEvent = new OrderFinishedEvent();

			((OrderFinishedEvent) endEvent).setReport(report);

		} catch(Exception e) {

            // Failures are logged at info level and recorded on the report, which is still
            // persisted below.
            LOGGER.info("Failed to process Order " + orderIdentifier + " due to " + e.getMessage(), e);
            report.appendMessage(e.getMessage());
            report.setEndTime(System.currentTimeMillis());

        } finally {

			// A persistence failure is only logged so that closing the writer and sending the end
			// event still happen.
			try {

				persistReport(report);

			} catch(Exception ee) {

                LOGGER.error("Failed to save report for Order " + orderIdentifier, ee);

            }

			if (resultWriter != null) {

                resultWriter.close();

            }

            // Sent after persisting, so listeners receiving the event can read the saved report.
            sendNotification(endEvent);
		}

        ManagementUtils.registerOrderFinished(order);

	}

	/**
	 * Check if the dump file has already been analyzed
	 *
	 * @param ccOrder
	 *            Check Consistency Order
	 */
	void checkIfDumpFileIsAlreadyAnalyzed(Order ccOrder) {
		// Entries 0 and 1 are cast to DumpSource, so this needs at least two resolved input
		// entries; an entry of another type throws ClassCastException.
		List<InputData> inputDataList = getInputDataList(ccOrder);

		//Dumpfile A
		DumpSource dsA = (DumpSource) inputDataList.get(0).getDataSource();
		//Dumpfile B
		DumpSource dsB = (DumpSource) inputDataList.get(1).getDataSource();

		// A missing registry means no earlier successful run, so every dump file counts as new.
		final File aoRegFile = new File(Constants.ORDER_STORE + "aodump_reg.dat");

		if (aoRegFile.exists()) {

			SerializableRegistry loadedAnalysisOrderReg = new SerializableRegistry();
			try {

				loadedAnalysisOrderReg.load(aoRegFile);

				// The registry maps an order identifier to the list of dump sources from that
				// order's last successful run.
				List<DumpSource> dumpSources = (List<DumpSource>) loadedAnalysisOrderReg.get(ccOrder.getIdentifier());

				if (dumpSources != null) {

					for (DumpSource registredDumps : dumpSources) {

						if (dsA.getActualDumpSource().equals(registredDumps.getActualDumpSource())) {

							// A recorded path counts as analyzed when the file is not newer than
							// its recorded time: recorded 1000 and current 1000 rejects; file
							// rewritten at 2000 passes.
							Long latestTimeOfModificationOnDumpFile =  new File(dsA.getActualDumpSource()).lastModified();
							if(latestTimeOfModificationOnDumpFile <= registredDumps.getModificationTime()){
								String msg = "Failed to process order [" + ccOrder.getIdentifier() + "] because the dump file " + dsA.getActualDumpSource() + " has already been analyzed.";
								throw new PreconditionNotFulfilledException(msg);
							}

						} else if (dsB.getActualDumpSource().equals(registredDumps.getActualDumpSource())) {

							Long latestTimeOfModificationOnDumpFile =  new File(dsB.getActualDumpSource()).lastModified();
							if(latestTimeOfModificationOnDumpFile <= registredDumps.getModificationTime()){
								String msg = "Failed to process order [" + ccOrder.getIdentifier() + "] because the dump file "	+ dsB.getActualDumpSource() + " has already been analyzed.";
								throw new PreconditionNotFulfilledException(msg);
							}
						}
					}
				}

			} catch (IOException e) {

				// Read failures are logged and the check is skipped, so the order goes on as if
				// nothing had been analyzed.
				LOGGER.fatal("Failed to read  [" + Constants.ORDER_STORE + "aodump_reg.dat" + "].", e);

			} catch (ClassNotFoundException e) {

				LOGGER.fatal("Failed to process order [" + ccOrder.getIdentifier() + "] due to" + Constants.ORDER_STORE + "aodump_reg.dat" + " contains a SerializableRegistry containing instances from classes that isn't available in the classloader.", e);
			}
		}
	}

	/**
	 * Replaces this order's registry entry with the current dump sources stamped with their file
	 * modification times; only the latest run per order is kept.
	 */
	void registerLastSuccessfulRun(Order ccOrder) {
		LOGGER.info("Register last successful run for " + ccOrder.getIdentifier());
		try {
			SerializableRegistry serializableRegistry = new SerializableRegistry();
			final File file = new File(Constants.ORDER_STORE + "aodump_reg.dat");
			// Creates the order store directory so the first store call can write the file.
			file.getParentFile().mkdirs();
			if (file.exists()) {
				serializableRegistry.load(file);
			}

			List<DumpSource> dumpSources = new ArrayList<DumpSource>();
			List<InputData> inputDataList = getInputDataList(ccOrder);
			for(InputData inputData : inputDataList){
				DumpSource ds = (DumpSource) inputData.getDataSource();

				File dumpFile = new File(ds.getActualDumpSource());
				// The time recorded here is what later runs compare against to decide whether a
				// file has changed.
				ds.setModificationTime(dumpFile.lastModified());
				dumpSources.add(ds);
			}

			serializableRegistry.put(ccOrder.getIdentifier(), (Serializable)dumpSources);
			serializableRegistry.store(file);

		} catch (Exception e) {

			// Errors are logged but not rethrown, so the order still reports success even when the
			// history was not saved.
			LOGGER.fatal("Failed to register last successful run [" + Constants.ORDER_STORE + "aodump_reg.dat" + "]",e);
		}
	}

	/**
	 * Choose the ResultWriter for the report; the result file name contains the report start time
	 * @param report
	 * @return ResultWriter
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws TransformerException
	 */
    protected ResultWriter prepareResultWriter(final Report report) throws ParserConfigurationException, IOException, TransformerException {

		// The file name is identifier, underscore, formatted start time and result suffix, the
		// same name notifyOrderStarted announces.
		ResultWriter defaultResultWriter = null;

		String resultFileName = report.getOrder().getIdentifier()
								+ "_" + DateUtil.toFileFormat(report.getStartTime())
								+ Constants.RESULT_FILE_SUFFIX;

		final File resultFile = new File(getReportStore(), resultFileName);

		// The system property selects the result format; it defaults to "3", and any value other
		// than "1" selects ResultWriter2.
		String version = System.getProperty("com.ericsson.consistency.resultformat.version", "3");

		// Deviation reports always get ResultWriter2, even when format "1" is requested.
		if("1".equals(version) && !(report instanceof DeviationReport)) {

			defaultResultWriter = new BufferedResultWriter(new ResultWriter1(resultFile));

        } else {

			defaultResultWriter = new BufferedResultWriter(new ResultWriter2(resultFile));
		}

		// The header is written immediately, so the returned writer is ready for result entries.
		defaultResultWriter.writeHeader(report.getOrder());

		return defaultResultWriter;
	}

	/**
	 * Saves the report in the store matching its type under the key identifier_starttime_Report;
	 * an unknown type throws IllegalArgumentException.
	 */
	void persistReport(final Report report) throws ObjectStoreException {

	    ObjectStore reportStore = null;

		if(report instanceof DeviationReport) {

			reportStore = ServiceLocator.getInstance().getDeviationReportStore();

		} else if(report instanceof AnalysisReport) {

			reportStore = ServiceLocator.getInstance().getCheckReportStore();

		} else {

		    throw new IllegalArgumentException("Uknown report type " + report.getClass().getName());
        }

		final String fileName = 	report.getOrder().getIdentifier()
									+ "_" + DateUtil.toFileFormat(report.getStartTime())
									+ "_Report";
		reportStore.saveObject(fileName, report, false);

	}

	private void notifyOrderFinished(final Report report) {

        final OrderFinishedEvent orderFinishedEvent = new OrderFinishedEvent();
        orderFinishedEvent.setReport(report);
        sendNotification(orderFinishedEvent);
    }

    /**
     * Publishes a StartOrderEvent whose result path repeats the naming in prepareResultWriter,
     * switched to the compressed file name when compressed result files are configured.
     */
    private void notifyOrderStarted(final Order order, final long starttime) {

        final StartOrderEvent startEvent = new StartOrderEvent();

        startEvent.setOrder(order);

        StringBuilder sb = new StringBuilder();
        sb.append(order.getIdentifier());
        sb.append("_");
        sb.append(DateUtil.toFileFormat(starttime));
        sb.append(Constants.RESULT_FILE_SUFFIX);
        File resultPath = new File(getReportStore(), sb.toString());
        if (ResultFileUtils.compressedResultFile()) {
            resultPath = ResultFileUtils.getCompressedFileFor(resultPath);
        }
        startEvent.setResultFilePath(resultPath.getAbsolutePath());
        sendNotification(startEvent);
    }

	/**
	 * Rebuilds the order's input list with concrete dump sources: entries based on an extraction
	 * order take that order's dump source, entries holding a DumpSource get their wildcard
	 * resolved to the newest matching file, and other entries are dropped, which shifts later
	 * entries to lower indexes.
	 */
	protected void resolveDumpSource(Order ccOrder) throws IOException, ClassNotFoundException {

		List<InputData> inputDataList = getInputDataList(ccOrder);

		List<InputData> newInputDataList = new ArrayList<InputData>();

		for(InputData inputData : inputDataList) {

			InputData newInputData = new InputData();

			DumpSource dumpSource = null;
			// A basedOn reference takes precedence over any data source set on the same entry.
			if(inputData.getBasedOn() != null) {

				// retrieve dump source from ExtractionOrder
				dumpSource = getDumpSourceFromExtractionOrder(inputData.getBasedOn());

				// An unknown extraction order id fails the whole order rather than skipping the
				// entry.
				if (dumpSource == null) {

					throw new PreconditionNotFulfilledException("Failed to process order [" + ccOrder.getIdentifier() + "]. No Extraction order with id [" + inputData.getBasedOn() + "] found.");
				}

			} else if(inputData.getDataSource() instanceof DumpSource) {

				// get given dump source from Order
				dumpSource = (DumpSource) inputData.getDataSource();

				// Sets the actual path from the requested pattern; a pattern with no match throws
				// FileNotFoundException.
				File dsFile = new File(findDumpSourceByWildcard(dumpSource));
				dumpSource.setActualDumpSource(dsFile.getAbsolutePath());
			}

			// Each resolved source is checked against the history before it is kept; an unchanged,
			// already analyzed file aborts resolution with PreconditionNotFulfilledException.
			if(dumpSource != null) {

				checkIfDumpFileIsAlreadyAnalyzed(ccOrder.getIdentifier(),dumpSource);
				newInputData.setDataSource(dumpSource);
				newInputDataList.add(newInputData);
			}

		}

		// Add the new input data list to the order
		if(ccOrder instanceof AnalysisOrder) {

			((AnalysisOrder) ccOrder).setInputDataList(newInputDataList);

		} else if(ccOrder instanceof DeviationOrder) {

			((DeviationOrder) ccOrder).setInputDataList(newInputDataList);

		} else {

			throw new IllegalArgumentException("Unknown order type " + ccOrder.getClass().getName());
		}
	}

	/**
	 * Only AnalysisOrder and DeviationOrder carry input lists; any other order type throws
	 * IllegalArgumentException.
	 */
	private static List<InputData> getInputDataList(Order order) {

		List<InputData> inputDataList = null;

		if(order instanceof AnalysisOrder) {

			inputDataList = ((AnalysisOrder) order).getInputDataList();

        } else if(order instanceof DeviationOrder) {

			inputDataList = ((DeviationOrder) order).getInputDataList();

        } else {

			throw new IllegalArgumentException("Unknown order type " + order.getClass().getName());
		}

		return inputDataList;
	}

	/**
	 * Returns the actual dump path of the entry at index, so it must run after resolveDumpSource
	 * has filled it in.
	 */
	String getDumpSourcePath(Order order, int index) {

		String actualDumpSourcePath = null;

		List<InputData> inputDataList = getInputDataList(order);

		// The bounds test is index less than size: with one entry, index 1 gives 1 <= 0, which is
		// false, so it throws "Missing input data 1".
		if (inputDataList != null && index <= inputDataList.size() - 1) {

			InputData inData = inputDataList.get(index);
			DataSource dataSource = inData.getDataSource();

			if (dataSource instanceof DumpSource) {

				actualDumpSourcePath = ((DumpSource) dataSource).getActualDumpSource();

			} else {

				throw new IllegalArgumentException("Missing dump source " + index + " for Order " + order.getIdentifier());
			}

		} else {

			throw new IllegalArgumentException("Missing input data " + index + " for Order " + order.getIdentifier());
		}

		return actualDumpSourcePath;
	}

	/**
	 * Look up the dump source registered for the given extraction order
	 *
	 * @param extractionOrderId
	 * @return DumpSource
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private DumpSource getDumpSourceFromExtractionOrder(final String extractionOrderId) throws IOException, ClassNotFoundException {

		DumpSource dumpSource = null;

		Sources sources = null;

		// The extraction registry maps extraction order ids to Sources; a missing file or unknown
		// id yields null.
		final File eoRegFile = new File(Constants.ORDER_STORE + "eodump_reg.dat");

		if (eoRegFile.exists()) {
			SerializableRegistry loadedExtractionOrderReg = new SerializableRegistry();
			loadedExtractionOrderReg.load(eoRegFile);
			sources = (Sources) loadedExtractionOrderReg.get(extractionOrderId);
			if (sources != null) {
				dumpSource = sources.getDumpSource();
			}
		}

		return dumpSource;
	}

	/**
	 * We search for the latest file using the WildcardFileHandler.
	 * @param dumpSource
	 * @return
	 * @throws IOException
	 */
	protected static String findDumpSourceByWildcard(DumpSource dumpSource) throws IOException  {

		String latest = null;
		// A relative requested path is resolved against Constants.DUMP_STORE_DIRECTORY; for
		// example "sub/name" is searched as name within the directory sub under it.
		File dumpSourceFile = new File(dumpSource.getRequestedDumpSource());

		// given path is not absolute then use default Dump source directory
		File parentDir = null;
		if(dumpSourceFile.isAbsolute()) {

			parentDir = dumpSourceFile.getParentFile();

		} else {

			dumpSourceFile = new File(Constants.DUMP_STORE_DIRECTORY, dumpSource.getRequestedDumpSource());

			parentDir = dumpSourceFile.getParentFile();
		}

		if (LOGGER.isDebugEnabled()) {

			LOGGER.debug("Parent directory [" + parentDir.getAbsolutePath() + "]");
		}

		// Only the final name component is passed to the handler as the pattern; the directory
		// part is fixed.
		WildcardFileHandler wfh = new WildcardFileHandler(parentDir.getAbsolutePath());
		latest = wfh.findLatestFileName(dumpSourceFile.getName());
		if(latest == null) {

			throw new FileNotFoundException("Cannot find any file that matches " + dumpSourceFile.getAbsolutePath());
		}

		if (LOGGER.isDebugEnabled()) {

			LOGGER.debug("Found latest file [" + latest + "]");
		}

		// The returned path joins the searched directory with the matched file name, not with the
		// pattern.
		File fullPath = new File(parentDir, latest);

		return fullPath.toString();
	}

	/**
	 * Same history test as the order-level check, applied to a single dump source, but registry
	 * read errors propagate to the caller instead of being logged.
	 */
	private void checkIfDumpFileIsAlreadyAnalyzed(String orderId, DumpSource dumpSource) throws IOException,ClassNotFoundException {

		File dumpFile = new File(dumpSource.getActualDumpSource());
		// File.lastModified returns 0 for a file that does not exist.
		Long latestTimeOfModificationOnDumpFile =  dumpFile.lastModified();

		final File aoRegFile = new File(Constants.ORDER_STORE + "aodump_reg.dat");
		if (aoRegFile.exists()) {

			SerializableRegistry loadedAnalysisOrderReg = new SerializableRegistry();
			loadedAnalysisOrderReg.load(aoRegFile);

			//Retrieve a list of dumpsources for orderId ex. all succesfully analysed dump sources. 
			List<DumpSource> dumpSources = (List<DumpSource>) loadedAnalysisOrderReg.get(orderId);
			if (dumpSources != null) {
				for (DumpSource dumpSource2 : dumpSources) {
					//If the dumppath is the same as one of the already successfully analysed dumps then we exit.
					if (dumpSource.getActualDumpSource().equals(dumpSource2.getActualDumpSource())){
						//ok, same dump file is used but is it the same file?
						//Check if modification time is what we expect from the last time we analysed; if the file was recreated, treat it as not yet analyzed.
						if(latestTimeOfModificationOnDumpFile <= dumpSource2.getModificationTime()) {
							throw new PreconditionNotFulfilledException(
									"Dumpfile  [" + dumpSource.getActualDumpSource() + "] has already been analyzed by order [" + orderId + "].");
						}
					}
				}
			}
		}
	}

    /**
	 * Sends the given event to the notification topic.
	 *
	 * @param event
	 * 		{@link NotificationEvent} which will be send to the notification topic.
	 */
	protected void sendNotification(final NotificationEvent event) {

		// A new connection and session are opened for every event and closed again afterwards.
		Connection connection = null;

		try {

			ConnectionFactory topicCF = getConnectionFactory();

			connection = topicCF.createConnection();
			Session session = connection.createSession(false,Session.DUPS_OK_ACKNOWLEDGE);
			// The producer has no fixed destination; the topic is given with each send.
			MessageProducer producer = session.createProducer(null);
			producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

			ObjectMessage msg = session.createObjectMessage(event);
	        msg.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);
	        // The event class name goes into the EVENT_TYPE property, so subscribers can select
	        // events by type without deserializing them.
	        msg.setStringProperty("EVENT_TYPE", event.getClass()
									.getName());

			Topic topic = getNotificationTopic();
	        producer.send(topic, msg);

	        session.close();
	        connection.close();

		} catch (JMSException e) {

			// Send failures are only logged; processing of the order carries on.
			LOGGER.warn("Failed to sent event message.", e);

		} finally {

			// Also closes the connection when an exception skipped the close in the try block.
			if (connection != null) {

		        try {

					connection.close();

				} catch (JMSException e) {

					LOGGER.info("Failed to close notification connection.");
				}
			}
		}
	}

	/**
	 * Creates the report type matching the order, stamped with the start time later used in the
	 * result and report file names.
	 */
	Report prepareReport(final Order gOrder) {

	    Report report = null;

		if (gOrder instanceof AnalysisOrder) {

			report = new AnalysisReport();

        } else if (gOrder instanceof DeviationOrder) {

			report = new DeviationReport();

        } else {

			throw new IllegalArgumentException("Unknown order type " + gOrder.getClass().getName());
		}

		report.setStartTime(System.currentTimeMillis());
		report.setOrder(gOrder);
		// Starts as FAILED so that a report persisted after any failure shows that status; only
		// the success path overwrites it.
		report.setStatus("FAILED");
		return report;
	}

	/**
	 * Topic that receives start, finished and interrupted events.
	 */
	protected abstract Topic getNotificationTopic();

	protected abstract ConnectionFactory getConnectionFactory();

	/**
	 * Directory in which result files are created and whose path appears in start events.
	 */
	protected abstract String getReportStore();

	/**
	 * Called with the two resolved dump paths and a writer whose header is already written; it
	 * must not close the writer, which processOrder closes.
	 */
	public abstract void analyze(final Report report, final String dumpSourceAPath,
                                 final String dumpSourceBPath, final ResultWriter resultWriter)
                                 throws AnalysisException;
}
