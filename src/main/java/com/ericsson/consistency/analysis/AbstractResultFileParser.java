/*
 * Reads a result XML file with a streaming SAX parser and turns its elements into callbacks for
 * entries unique to one dump and for attribute mismatches. Within a mismatch block, A_ATTR entries
 * are collected from attributes and B_ATTR entries from attribute plus text content, and each X
 * element marked NOK pairs the current A entry with the B entry at the matching position. The key
 * of the enclosing CC or MISMATCH element is passed to each callback.
 */
package com.ericsson.consistency.analysis;

import com.ericsson.consistency.internal.MismatchDeviationDetails;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Subclasses implement the three handle methods; the parse state lives in instance fields, so one
 * instance parses one stream at a time.
 */
public abstract class AbstractResultFileParser extends DefaultHandler implements ResultFileParser{

	private final String aAttr = "A_ATTR";
	private final String bAttr = "B_ATTR";
	private final String x = "X";
	private final String name = "name";
	private final String value = "value";
	private final String status = "status";
	private final String nok = "NOK";
	private final String dump = "dump";
	private final String emptyStr = "";
	private final String key = "key";
	private final String ref = "ref";
	private final String cc = "CC";
	private final String a0 = "A0";
	private final String mismatch = "MISMATCH";

	/**
	 * Text gathered since the last end tag; it is cleared at every end tag.
	 */
	private String lastElementValue = emptyStr;

	private String lastKeyValue = emptyStr;

	/**
	 * Positions in postB and postA for the pairing; -1 means nothing seen yet.
	 */
	private int bIndex = -1;
	private int aIndex = -1;

	/**
	 * A and B attribute entries of the current MISMATCH block, cleared when that block ends.
	 */
	private List<Map.Entry<String, String>> postA = new ArrayList<Map.Entry<String, String>>();
	private List<Map.Entry<String, String>> postB = new ArrayList<Map.Entry<String, String>>();

	/**
	 * B entry whose name is known but whose value waits for the element's closing tag.
	 */
	private MismatchDeviationDetails.EntryImpl lastBentry = null;

	@Override
	public void parse(InputStream resultInStream) throws ParserConfigurationException, SAXException, IOException {
		// External general and parameter entities and external DTD loading are turned off before
		// the parser is created.
		SAXParserFactory fact = SAXParserFactory.newInstance();
		// do not resolve external entities or DTDs
		fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
		fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		fact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = fact.newSAXParser();
		parser.parse(resultInStream, this);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Each X advances the B position; bIndex restarts at -1 when an A_ATTR closes, so the
		// first X after that pairs with postB entry 0.
		if(x.equals(qName)) {
			bIndex++;
			if(nok.equals(attributes.getValue(status))) {
				// NOK pairs the latest A entry with the B entry at bIndex; an X before any A_ATTR,
				// or beyond the collected B entries, throws IndexOutOfBoundsException.
				Map.Entry<String, String> aEntry = postA.get(aIndex);
				Map.Entry<String, String> bEntry = postB.get(bIndex);
				handleMismatch(lastKeyValue, aEntry.getKey(), aEntry.getValue(), bEntry.getKey(), bEntry.getValue());
			}
		} else if(aAttr.equals(qName)) {
			aIndex++;
			MismatchDeviationDetails.EntryImpl entry = new MismatchDeviationDetails().new EntryImpl();
			entry.setKey(attributes.getValue(name));
			entry.setValue(attributes.getValue(value));

			postA.add(entry);
		} else if(bAttr.equals(qName)) {
			lastBentry = new MismatchDeviationDetails().new EntryImpl();
			lastBentry.setKey(attributes.getValue(name));
		} else if(dump.equals(qName)) {
			// A dump element with ref A0 reports a key present only in A; any other ref value
			// reports it as present only in B.
			if(a0.equals(attributes.getValue(ref))) {
				handleUniqueA(lastKeyValue);
			} else {
				handleUniqueB(lastKeyValue);
			}
		}
		// Runs after the branches above, so a CC or MISMATCH element sets the key only for its
		// descendants.
		if(cc.equals(qName) || mismatch.equals(qName)) {
			lastKeyValue = attributes.getValue(key);
		}
	}

	public abstract void handleUniqueA(final String key);
	public abstract void handleUniqueB(final String key);
	public abstract void handleMismatch(final String key, final String aName, final String aValue, final String bName, final String bValue);

	@Override
	public void characters(char[] ch, int start, int length){
		// SAX may deliver one text node in several chunks, hence the concatenation.
		lastElementValue += new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException{

		if(bAttr.equals(qName)) {
			// Trimmed because the buffer also holds whitespace gathered between the previous end
			// tag and this element's text.
			lastBentry.setValue(lastElementValue.trim());
			postB.add(lastBentry);
		} else if(aAttr.equals(qName)) {
			bIndex = -1;
		} else if(cc.equals(qName)) {
			lastKeyValue = emptyStr;
		} else if(mismatch.equals(qName)) {
			// Closing a MISMATCH block resets all pairing state so the next block starts from
			// empty lists and index -1.
			aIndex = -1;
			postA.clear();
			postB.clear();
			lastKeyValue = emptyStr;
		}

		lastElementValue = "";
	}
}
