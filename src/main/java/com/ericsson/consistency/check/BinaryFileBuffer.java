/*
 * Reads Java-serialized objects from a file one at a time, holding the next object in a one-item
 * cache so callers can look at it before taking it. The constructor opens the stream and loads the
 * first object. pop returns the cached object and then reads the following one. A written null or
 * the end of the file marks the buffer empty, and from then on peek returns null. close shuts the
 * stream and deletes the file it read.
 */
package com.ericsson.consistency.check;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The buffer (reader) for sorted and serialized data.
 * 
 *
 */
public class BinaryFileBuffer {
	
	private final static Log LOGGER = LogFactory.getLog(BinaryFileBuffer.class);
	
	public static final int BUFFERSIZE = 2048;
	
	/** The file this instance with read data from. **/
	private File originalfile;
	private ObjectInputStream input;
	private boolean empty;
	private Object cache;
			
	public BinaryFileBuffer(File f) throws IOException {
		this.originalfile = f;
		InputStream is = new FileInputStream(this.originalfile);
		BufferedInputStream bs = new BufferedInputStream(is, BUFFERSIZE);
		// The ObjectInputStream constructor reads the stream header at once, so an empty or
		// non-serialized file fails here with an IOException.
		this.input = new ObjectInputStream(bs);
		// Loading the first object now is what lets empty() and peek() answer correctly straight
		// after construction.
		reload();
	}

	public boolean empty() {
		return this.empty;
	}
	
	private void reload() throws IOException {
		try {
			this.cache = this.input.readUnshared();
			// A written null is treated like end of file, so a writer can end the data with null
			// as well as by closing the file.
			if(this.cache == null){
				this.empty = true;
				this.cache = null;
			} else {
				this.empty = false;
			}
		} catch(EOFException eof) {
			this.empty = true;
			this.cache = null;
		} catch (ClassNotFoundException e) {
			LOGGER.warn("Faild to intansiate object from file.", e);
		}
	}
	
	public void close() throws IOException {
		if(this.input != null) {
			this.input.close();
		}
		if(LOGGER.isTraceEnabled()) {
			LOGGER.trace("Closing input stream.");
		}
		// The buffer deletes its source file on close, so the file must not be needed afterwards;
		// a failed delete is only logged.
		if(this.originalfile.delete()) {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("Successfully deleted file [" + this.originalfile.getAbsolutePath() + "]");
			}
		} else {
			LOGGER.warn("Failed to delete file [" + this.originalfile.getAbsolutePath() + "]");
		}
	}
	
	public Object peek() {
		if(empty()) {
			return null;
		}
		return this.cache;
	}
	
	public Object pop() throws IOException {
		Object answer = peek();
		// The answer is taken before reload overwrites the cache with the next object.
		reload();
		return answer;
	}
	
	
}
