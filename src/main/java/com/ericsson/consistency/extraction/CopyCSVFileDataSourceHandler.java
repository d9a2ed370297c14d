package com.ericsson.consistency.extraction;

import com.ericsson.consistency.AbstractDataSourceHandler;
import com.ericsson.consistency.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Extraction handler that handles CSV dump to be used for comparison, additional header information 
 * and other file system IO housekeeping is done outside of consistency model engine.
 * 
 *
 */
public class CopyCSVFileDataSourceHandler extends AbstractDataSourceHandler {

	/**
	 * Apache commons logging.
	 */
	private static final Log LOGGER = LogFactory.getLog(CopyCSVFileDataSourceHandler.class);

	private File source = null;
	private File target = null;

	/**
	 * sets the actual source file to be copied.
	 * @param source file to be copied
	 */
	void setSource(File source) {
		this.source = source;
	}

	/**
	 * de-facto target file
	 * @param target where the source file will be copied to.
	 */
	void setTarget(File target) {
		this.target = target;
	}

	/**
	 * Rejects directories on either side; null files pass through unchecked here and fail later
	 * when opened.
	 */
	protected static void prepereForCopy(File source, File target) throws IOException {

		if (source != null && source.isDirectory()) {
			throw new IllegalArgumentException("Cannot copy directory "
					+ source.getAbsolutePath() + ".");
		}
		if (target != null && target.isDirectory()) {
			throw new IllegalArgumentException("Cannot copy to a directory "
					+ target.getAbsolutePath() + ".");
		}
	}

	/**
	 * Copies a file from source to a target.
	 * @param source file to be copied
	 * @param target where to copy the file to.
	 * @throws IOException for IO operations on file
	 */
	public static void copy(final File source, final File target) throws IOException {

		FileUtil.copy(source, target);
	}
	
	/**
	 * Appends source to target, creating target when absent so that successive sources concatenate
	 * into one dump file.
	 */
	public static void append(final File source, final File target) throws IOException {
		FileChannel sourceChannel = null;
		FileChannel destinationChannel = null;
		try {
			// Throws FileNotFoundException if the source is missing, which callers map to
			// DumpRetrieverException.
			sourceChannel = new FileInputStream(source).getChannel();
			if (!target.exists()) {
				target.createNewFile();
				destinationChannel = new FileOutputStream(target).getChannel();
				// For a new file, writing starts at position 0.
				destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
			} else {
				 destinationChannel = new FileOutputStream(target, true).getChannel();
				 LOGGER.debug("Appending existing file " + target.getAbsolutePath());
				 // Writes at the current end of the target; for example, a 100-byte target plus a
				 // 40-byte source yields 140 bytes.
				 destinationChannel.transferFrom(sourceChannel, destinationChannel.size(), sourceChannel.size());
			}
		} finally {
			// Both channels are closed even when the transfer fails.
			if (sourceChannel != null) {
				sourceChannel.close();
			}
			if (destinationChannel != null) {
				destinationChannel.close();
			}
		}
	}

	/**
	 * set the name of the target file for any extraction.
	 */
	@Override
	public void start() throws DumpRetrieverException {

		try {
			// start only resolves and validates paths; nothing is copied until process.
			source = new File(getCurrentDataSource().getDataSourceLocation());
			
			// The target is fixed here and reused by process, so start must run first.
			target = new File(getDumpSource().getActualDumpSource());
			
			prepereForCopy(source, target);

		} catch (FileNotFoundException e) {
			LOGGER.error("Cannot find file.", e);
			throw new DumpRetrieverException("Cannot find file.", e);
		} catch (IOException e) {
			LOGGER.error("Cannot operate on file.", e);
			throw new DumpRetrieverException("Cannot operate on file.", e);
		}
	}

	@Override
	public void process() throws DumpRetrieverException {

		try {
			// Re-read because the current data source may change between calls; each call appends
			// the current one to the same target.
			source = new File(getCurrentDataSource().getDataSourceLocation());
			
			prepereForCopy(source, target);
			
			
			LOGGER.debug("Copy " + source.getAbsolutePath() + " to "
					+ target.getAbsolutePath());
			
			append(source,target);

		} catch (FileNotFoundException e) {
			LOGGER.error("Cannot find file.", e);
			throw new DumpRetrieverException("Cannot find file.", e);
		} catch (IOException e) {
			LOGGER.error("Cannot operate on file.", e);
			throw new DumpRetrieverException("Cannot operate on file.", e);
		}
	}

	@Override
	public void finish() throws DumpRetrieverException {

	}
}
