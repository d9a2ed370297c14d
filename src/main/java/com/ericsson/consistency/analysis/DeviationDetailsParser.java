/*
 * Scans a result file with SAX for the MISMATCH or CC element whose key attribute equals the
 * requested identifier and rebuilds that post's details. Until that element starts, events are
 * ignored; after it, startElement, characters and endElement collect attribute entries and status
 * marks into the instance fields. When the element ends, parsing is cut short by a SAXException,
 * with the details already stored for getDeviationDetails. The fields are never reset, so each
 * instance serves one lookup.
 */
package com.ericsson.consistency.analysis;

import com.ericsson.consistency.internal.DeviationDetails;
import com.ericsson.consistency.internal.MismatchDeviationDetails;
import com.ericsson.consistency.internal.UniqueDeviationDetails;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser to read the post information stored for a given unique or mismatch post from a result file.
 * 
 */
public class DeviationDetailsParser extends DefaultHandler implements ResultFileParser {

	private static final String A_ATTR = "A_ATTR";
	private static final String B_ATTR = "B_ATTR";

	private static final String X = "X";
	private static final String NAME = "name";
	private static final String VALUE = "value";

	private static final String STATUS = "status";
	private static final String NOK = "NOK";
	private static final String DUMP = "dump";
	private static final String EMPTY_STR = "";
	private static final String OK = "OK";

	/**
	 * Null until found: set to a UniqueDeviationDetails when a dump element starts, or to a
	 * MismatchDeviationDetails when the MISMATCH element ends.
	 */
	private DeviationDetails deviationDetails = null;

	private String identifier = null;

	private boolean foundDeviation = false;

	/**
	 * Text gathered since the last end tag inside the found post.
	 */
	private String lastElementValue = EMPTY_STR;

	private List<Map.Entry<String, String>> postA = new ArrayList<Map.Entry<String, String>>();
	private List<Map.Entry<String, String>> postB = new ArrayList<Map.Entry<String, String>>();

	/**
	 * B_ATTR entry whose value is filled in from the element text when the element ends.
	 */
	private MismatchDeviationDetails.EntryImpl lastBentry = null;

	/**
	 * One row per A_ATTR and one column per X inside it, holding 1 for OK, 0 for NOK and -1 for
	 * any other status.
	 */
	private List<List<Integer>> rows = new ArrayList<List<Integer>>();
	/**
	 * Row of the A_ATTR being read; null before the first A_ATTR, so X elements are expected
	 * inside one.
	 */
	private List<Integer> cols = null;

	/**
	 * Parses the result file and collects the details of the post with the given identifier.
	 */
	public void parse(final File resultFile, final String identifier) throws ParserConfigurationException, SAXException, IOException {
		this.identifier = identifier;
		ResultFileUtils.parse(resultFile, this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parse(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {

		SAXParserFactory fact = SAXParserFactory.newInstance();
		// External general and parameter entities are switched off, so entities referenced from
		// the file are not resolved.
		fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
		fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = fact.newSAXParser();

		InputSource is = new InputSource(inStream);

		parser.parse(is, this);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {

		if (foundDeviation) {

			if (X.equals(qName)) {
				if (NOK.equals(attributes.getValue(STATUS))) {
					cols.add(0);
				} else if (OK.equals(attributes.getValue(STATUS))) {
					cols.add(1);
				} else {
					cols.add(-1);
				}
			} else if (A_ATTR.equals(qName)) {
				// Name and value both come from attributes; the new row means the X elements that
				// follow belong to this A attribute.
				MismatchDeviationDetails.EntryImpl entry = (new MismatchDeviationDetails()).new EntryImpl();
				entry.setKey(attributes.getValue(NAME));
				entry.setValue(attributes.getValue(VALUE));
				postA.add(entry);
				cols = new ArrayList<Integer>();
			} else if (B_ATTR.equals(qName)) {
				// Only the name is an attribute here; the value is the element text, read at the
				// end tag.
				lastBentry = (new MismatchDeviationDetails()).new EntryImpl();
				lastBentry.setKey(attributes.getValue(NAME));
			} else if (DUMP.equals(qName)) {
				deviationDetails = new UniqueDeviationDetails();
				String ref = attributes.getValue("ref");
				// Ref "A0" marks the post as unique in source A; any other ref, including none,
				// marks source B.
				if ("A0".equals(ref)) {
					((UniqueDeviationDetails) deviationDetails).setUniqueIn(UniqueDeviationDetails.DATA_SOURCE_A);
				} else {
					((UniqueDeviationDetails) deviationDetails).setUniqueIn(UniqueDeviationDetails.DATA_SOURCE_B);
				}
			}
		} else {
			// Both post kinds are matched by key; the key attribute is expected on every MISMATCH
			// and CC element met before the match.
			if ("MISMATCH".equals(qName) && attributes.getValue("key").equals(identifier)) {
				foundDeviation = true;
			} else if ("CC".equals(qName) && attributes.getValue("key").equals(identifier)) {
				foundDeviation = true;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void characters(char ch[], int start, int length) {

		if (foundDeviation) {
			// SAX may split an element's text into several chunks; the B attribute value is read
			// from all of them when the element ends.
			lastElementValue += new String(ch, start, length);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		if (foundDeviation) {	
			if ("MISMATCH".equals(qName)) {
				deviationDetails = createMismatchDeviationDetails();
				// Ends the parse early once the mismatch post is complete; the rest of the file is
				// not read.
				throw new SAXException("All needed data is collected, no need for further parsing.");
			} else if ("CC".equals(qName)) {
				// For a unique post the details were already built when the dump element started.
				throw new SAXException("All needed data is collected, no need for further parsing.");
			} else if (B_ATTR.equals(qName)) {
				lastBentry.setValue(lastElementValue.trim());
				postB.add(lastBentry);
			} else if (A_ATTR.equals(qName)) {
				rows.add(cols);
			}
			// Cleared after every end tag so the next B_ATTR reads only its own text.
			lastElementValue = EMPTY_STR;
		}
	}

	private DeviationDetails createMismatchDeviationDetails() {

		MismatchDeviationDetails details = new MismatchDeviationDetails();

		details.setPostA(postA);
		details.setPostB(postB);
		int[][] deviations = convertToMatrix(rows);
		details.setDeviations(deviations);
		return details;
	}

	/**
	 * Column count comes from the first row, so at least one row is required and every row is
	 * expected to be as long as the first. Example: A_ATTR rows with statuses OK, NOK and then
	 * NOK, OK give [[1, 0], [0, 1]].
	 */
	int[][] convertToMatrix(List<List<Integer>> listMatrix) {
		int rowSize = listMatrix.size();
		int colSize = listMatrix.get(0).size();
		int[][] arrayMatrix = new int[rowSize][colSize];
		for (int i = 0; i < arrayMatrix.length; i++) {
			for (int j = 0; j < arrayMatrix[0].length; j++) {
				arrayMatrix[i][j] = listMatrix.get(i).get(j);
			}
		}
		return arrayMatrix;
	}

	/**
	 * @return the collected details, or null if the post was not found
	 */
	public DeviationDetails getDeviationDetails() {
		return deviationDetails;
	}

}
