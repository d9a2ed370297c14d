/*
 * Streams identifiers out of a result file, either plain XML or the first entry of a zip, without
 * loading the whole document. The constructor opens the stream and reads ahead to the first
 * identifier. next returns the held identifier and reads ahead again, and hasNext reports whether
 * an identifier is held. An identifier is the key of a CC element that also has a mismatch,
 * unique-entity or not-found attribute, or the key of any MISMATCH element. The reader, stream and
 * zip are closed once the reader reaches the end of the document or a parse error occurs.
 */
package com.ericsson.consistency.check;

import com.ericsson.consistency.IdentifierSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResultFileIdentifierSet implements IdentifierSet {

	private static final String CC_ELEMENT_NAME = "CC";
	private static final String MISMATCH_ELEMENT_NAME = "MISMATCH";
	private static final String ATT_ID_NAME = "key";
	private static final String ATT_MISMATCH_NAME = "entitiesmismatch";
	private static final String ATT_UNIQUE_NAME = "uniqueentity";
	private static final String ATT_NOTFOUND_NAME = "notfound";

	private static final Log LOGGER = LogFactory.getLog(ResultFileIdentifierSet.class);
	
	private XMLStreamReader reader;
	private String nextIdentifier;
	private ZipFile zipFile = null;
	private InputStream inStream = null;
	

	
	public ResultFileIdentifierSet(File resultFile) {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Turns off the resolution of external entities while the result file is parsed.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try {
			this.inStream = getInStream(resultFile);
			this.reader = factory.createXMLStreamReader(this.inStream);
		} catch (FileNotFoundException e) {
			closeResources();
			throw new IllegalArgumentException("File not found: " + resultFile.getAbsolutePath(), e);
		} catch (XMLStreamException e) {
			closeResources();
			throw new IllegalArgumentException("XML Stream Exception: " + e.getMessage(), e);
		} catch (ZipException e) {
			closeResources();
			throw new IllegalArgumentException("Failed to read form compressed resul file " + e.getMessage(), e);
		} catch (IOException e) {
			closeResources();
			throw new IllegalArgumentException(e);
		}
		readNext();
	}


	InputStream getInStream(File resultFile) throws ZipException, IOException {
		InputStream inStream = null;
		// The format is chosen by file suffix alone: "run_Result.xml" is read directly, "run.zip"
		// through its first entry, and any other suffix throws.
		if(resultFile.getName().endsWith(".xml")) {
			inStream = new FileInputStream(resultFile);
		} else if(resultFile.getName().endsWith(".zip")) {
			this.zipFile = new ZipFile(resultFile);
			// Only the first entry is read, and an archive with no entries fails here with
			// NoSuchElementException.
			ZipEntry entry = this.zipFile.entries().nextElement();
			inStream = this.zipFile.getInputStream(entry);
		} else {
			throw new IllegalArgumentException("In known file extension on result file " + resultFile.getAbsolutePath());
		}
		return inStream;
	}


	@Override
	public String next() {
		// The held identifier is saved before readNext replaces it.
		String returnValue = this.nextIdentifier;
		readNext();
		return returnValue;
	}

	@Override
	public boolean hasNext() {
		return this.nextIdentifier != null;
	}

	private void readNext() {
		// Cleared first, so hasNext turns false when the scan ends without a match.
		this.nextIdentifier = null;
		if(this.reader != null){
			try {
				// The scan stops at the first matching element, which leaves the reader just after
				// it for the next call.
				while(this.nextIdentifier == null && this.reader.hasNext()){
					this.reader.next();
					if(this.reader.getEventType() == XMLStreamConstants.START_ELEMENT){
						// A CC element with none of the three flag attributes is skipped. One with
						// a flag but no key sets null here, and the scan moves on.
						boolean isValid = false;
						if(CC_ELEMENT_NAME.equals(this.reader.getLocalName())){
							String id = null;
							for(int i = 0; i < this.reader.getAttributeCount(); i++){
								String attName = this.reader.getAttributeLocalName(i);
								String attValue = this.reader.getAttributeValue(i);
								// Only whether a flag attribute is present counts; its value is
								// never read.
								if(ATT_ID_NAME.equals(attName)){
									id = attValue;
								} else if(ATT_MISMATCH_NAME.equals(attName)){
									isValid = true;
								} else if(ATT_UNIQUE_NAME.equals(attName)){
									isValid = true;
								} else if(ATT_NOTFOUND_NAME.equals(attName)){
									isValid = true;
								}
							}
							if(isValid){
								this.nextIdentifier = id;
							}
						} else if(MISMATCH_ELEMENT_NAME.equals(this.reader.getLocalName())){
							// A null namespace matches a key attribute in any namespace. A
							// MISMATCH element without a key yields null, and the scan continues.
							this.nextIdentifier = this.reader.getAttributeValue(null, ATT_ID_NAME);
						}
					}
				} 
			} catch (XMLStreamException e) {
				LOGGER.error("Failed to parse identifiers.", e);
				closeResources();
			} finally {
				try{
					// Closing here releases the file for a caller that reads until hasNext is
					// false, with no separate close call.
					if(!this.reader.hasNext()){
						closeResources();
					}
				} catch(XMLStreamException e){
					LOGGER.warn("Failed to check if resources should be closed.", e);
				}
			}
		}
	}
	
	/**
	 * Errors on close are ignored so that the reader, the stream and the zip each get a close
	 * attempt; the stream reader does not close the stream it reads.
	 */
	private void closeResources(){
		try {
			if(this.reader != null){
				this.reader.close();
			}
		} catch (XMLStreamException e) {
			//This is swallowed, since it is not interesting in this context
		}
		try {
			if(this.inStream != null){
				this.inStream.close();
			}
		} catch (IOException e) {
			//This is swallowed, since it is not interesting in this context
		}
		try {
			if(this.zipFile != null){
				this.zipFile.close();
			}
		} catch (IOException e) {
			//This is swallowed, since it is not interesting in this context
		}
		
	}

}
