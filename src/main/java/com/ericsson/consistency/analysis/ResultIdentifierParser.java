/*
 * SAX handler that turns a result file into a list of TypedIdentifier values, one per MISMATCH or
 * CC element, taking the identifier from its key attribute. The type is 0 for MISMATCH; a dump
 * element inside either one overwrites it with 1 when its ref is A0 and 2 otherwise. parse(File)
 * clears the list, has ResultFileUtils open the file and feed the stream back through
 * parse(InputStream), and returns the filled list.
 */
package com.ericsson.consistency.analysis;

import com.ericsson.consistency.internal.TypedIdentifier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResultIdentifierParser extends DefaultHandler implements ResultFileParser {

	public static final String MISMATCH = "MISMATCH";

	public static final String CC = "CC";

	public static final String KEY = "key";

	public static final String DUMP = "dump";

	public static final String REF = "ref";

	public static final String A0 = "A0";

	private TypedIdentifier currentIdentifier = null;

	private List<TypedIdentifier> identifiers = new ArrayList<TypedIdentifier>();

	/**
	 * Returns the handler's own list, not a copy, so a later parse on the same instance clears and
	 * refills it.
	 */
	public List<TypedIdentifier> parse(File resultFile) throws ParserConfigurationException, SAXException, IOException {
		identifiers.clear();
		ResultFileUtils.parse(resultFile, this);
		return getIdentifiers();
	}

	@Override
	public void parse(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory fact = SAXParserFactory.newInstance();
		// do not resolve external entities or DTDs
		fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
		fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		fact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = fact.newSAXParser();
		InputSource is = new InputSource(inStream);
		parser.parse(is, this);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (MISMATCH.equals(qName)) {
			currentIdentifier = new TypedIdentifier();
			// getValue returns null when the key attribute is missing, leaving a null identifier.
			currentIdentifier.setIdentifier(attributes.getValue(KEY));
			currentIdentifier.setType(0);
		} else if (CC.equals(qName)) {
			currentIdentifier = new TypedIdentifier();
			// A CC element without a dump child keeps whatever type TypedIdentifier starts with.
			currentIdentifier.setIdentifier(attributes.getValue(KEY));
		} else if (DUMP.equals(qName)) {
			// A dump outside a MISMATCH or CC element is ignored; with several dumps, the last one
			// decides the type.
			if (currentIdentifier != null) {
				if (A0.equals(attributes.getValue(REF))) {
					currentIdentifier.setType(1);
				} else {
					currentIdentifier.setType(2);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (MISMATCH.equals(qName) || CC.equals(qName)) {
			// The identifier is listed at the close tag, so a dump child can still change its type
			// before it is added.
			identifiers.add(currentIdentifier);
			currentIdentifier = null;
		}
	}

	public List<TypedIdentifier> getIdentifiers() {
		return identifiers;
	}

}
