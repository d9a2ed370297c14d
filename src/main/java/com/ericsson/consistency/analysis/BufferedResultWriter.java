/*
 * Decouples result producers from file output: the write methods copy each unique or mismatch post
 * into a queue item, and one background thread hands the items to the wrapped writer in queue
 * order. The thread is started by writeHeader after the inner header is written, so writeHeader
 * must come first. close then queues an END item and joins the thread, which closes the inner
 * writer after the items queued before END. After close the write methods fail with IOException,
 * and writeResult(ResultCarrier) is not supported at all.
 */
package com.ericsson.consistency.analysis;

import com.ericsson.consistency.model.Order;
import com.ericsson.consistency.rt.ResultCarrier;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

/** Result writer that uses a separate thread for saving the result to file. The result added to the queue and send when the writer is ready. The result may go out with delay. */
public class BufferedResultWriter implements ResultWriter, Runnable {

	private static final Logger LOGGER = Logger.getLogger(BufferedResultWriter.class.getName());

	private ResultWriter innerResultWriter = null;

	private boolean isClosed = false;

	private Thread writerTread = null;
	/**
	 * Bounded to 500 items with fair ordering; producers block in put when the writer thread falls
	 * that far behind.
	 */
	private BlockingQueue<Result> queue = null;

	private class Result {

		/**
		 * Type codes; a Result left at the default 0 matches none of them and is logged and
		 * skipped by run.
		 */
		static final int END = -1;
		static final int UNIQUE = 1;
		static final int MISMATCH = 2;

		private int type = 0;
		private String identifier = null;
		private String columnNamesA[] = null;
		private String postA[] = null;
		private String columnNamesB[] = null;
		private String postB[] = null;
		/**
		 * Only set for MISMATCH items and held by reference, not copied, so a caller must not
		 * change the matrix after handing it over.
		 */
		private boolean[][] result = null;
	}

	public BufferedResultWriter(ResultWriter reultWriter) throws TransformerConfigurationException, ParserConfigurationException {
		innerResultWriter = reultWriter;
		queue = new ArrayBlockingQueue<Result>(500, true);
	}

	/**
	 * Polls with a five second timeout so the loop keeps checking; it ends after an END item
	 * has closed the inner writer, even when closing fails.
	 */
	public void run() {

		boolean foundEnd = false;
		while (!foundEnd) {
			try {
				Result result = queue.poll(5000, TimeUnit.MILLISECONDS);

				if (result == null) {
					continue;
				}

				if (result.type == Result.MISMATCH) {

					try {
						// A failed write is logged and the item dropped; the thread keeps
						// consuming so that one bad post does not stop later ones or the END item.
						innerResultWriter.writeDeviationDetails(result.identifier, result.columnNamesA, result.postA, result.columnNamesB, result.postB, result.result);
					} catch (Exception e) {
						LOGGER.log(Level.WARNING, "Failed to write mismatch post for identifier " + result.identifier, e);
					}
				} else if (result.type == Result.UNIQUE) {

					try {
						// The inner writer gets a null result matrix; any matrix passed to
						// writeUniqueDetailes is not queued.
						innerResultWriter.writeUniqueDetailes(result.identifier, result.columnNamesA, result.postA, result.columnNamesB, result.postB, null);
					} catch (Exception e) {
						LOGGER.log(Level.WARNING, "Failed to write unique post for identifier " + result.identifier, e);
					}

				} else if (result.type == Result.END) {
					try {
						innerResultWriter.close();
						// Ends the thread, which releases close.
						foundEnd = true;
						break;
					} catch (Exception e) {
						LOGGER.log(Level.WARNING, "Failed to close result writer.", e);
						foundEnd = true;
					}
				} else {
					LOGGER.warning("Unknown result type for post " + result.identifier);
					continue;
				}
			} catch (InterruptedException ignore) {
				// An interrupt does not stop the thread; only an END item ends the loop.
				LOGGER.info("Someone waked me up...");
				continue;
			}
		}
		LOGGER.info("Result writer is stopped.");
	}

	public void writeResult(ResultCarrier result) {
		throw new UnsupportedOperationException("writeResult(ResultCarrier) is not supported.");
	}

	/**
	 * Queues an END marker and waits until the writer thread has written the queued results and
	 * closed the inner writer.
	 */
	public void close() {

		// Makes close idempotent: a second call neither queues another END nor joins again.
		if (!isClosed) {

			Result endIndicator = new Result();
			endIndicator.type = Result.END;
			try {
				queue.put(endIndicator);
			} catch (InterruptedException e) {
				LOGGER.log(Level.WARNING, "Interrupted when trying to add end indicator to result writer queue.", e);
			}

			try {
				// Needs the thread started by writeHeader. The queue is FIFO, so items queued
				// before END are handed to the inner writer before this join returns.
				writerTread.join();
			} catch (InterruptedException e) {
				LOGGER.log(Level.WARNING, "Interrupted when waiting for the result writer to close.", e);
			}
			isClosed = true;
		}
	}

	public void writeHeader(Order order) throws ParserConfigurationException, IOException, TransformerException {

		// Only rejects writes after close has finished, since isClosed is set after the join.
		if (isClosed) {
			throw new IOException("Result writer is already closed.");
		}

		innerResultWriter.writeHeader(order);
		// The thread starts only after the inner header succeeded; if writeHeader throws, no
		// thread runs.
		init();
	}

	void init() {
		writerTread = new Thread(this, "Result writer");
		writerTread.start();
	}

	public void writeUniqueDetailes(String identifier, String[] columnNamesA, String[] postA, String[] columnNamesB, String[] postB, double[][] resultMatrix) throws TransformerException, IOException {

		if (isClosed) {
			throw new IOException("Result writer is already closed.");
		}

		Result result = new Result();
		result.type = Result.UNIQUE;
		result.identifier = identifier;
		// Arrays are copied so the caller may reuse its buffers once the call returns; copyArray
		// keeps null as null.
		result.columnNamesA = copyArray(columnNamesA);
		result.columnNamesB = copyArray(columnNamesB);
		result.postA = copyArray(postA);
		result.postB = copyArray(postB);

		try {
			// Blocks while the queue holds 500 items; an interrupt becomes an IOException and the
			// post is not queued.
			queue.put(result);
		} catch (InterruptedException e) {
			throw new IOException("Interrupted with waiting for result writer queue.", e);
		}
	}

	private String[] copyArray(String[] source) {
		String[] target = null;
		if (source != null) {
			target = Arrays.copyOf(source, source.length);
		}
		return target;
	}

	public String getResultFileAbsolutePath() {
		return innerResultWriter.getResultFileAbsolutePath();
	}

	public void writeDeviationDetails(String identifier, String[] columnNamesA, String[] postA, String[] columnNamesB, String[] postB, boolean[][] resultMatrix) throws TransformerException, IOException {

		if (isClosed) {
			throw new IOException("Result writer is already closed.");
		}

		Result result = new Result();
		result.type = Result.MISMATCH;
		result.identifier = identifier;
		result.columnNamesA = copyArray(columnNamesA);
		result.columnNamesB = copyArray(columnNamesB);
		result.postA = copyArray(postA);
		result.postB = copyArray(postB);
		result.result = resultMatrix;

		try {
			queue.put(result);
		} catch (InterruptedException e) {
			throw new IOException("Interrupted with waiting for result writer queue.", e);
		}
	}

}
