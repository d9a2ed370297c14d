package com.ericsson.consistency.offline;

import com.ericsson.consistency.DataParser;
import com.ericsson.consistency.model.ExtractionOrder;
import com.ericsson.consistency.model.Sources;

/**
 * Runs an extraction order against the configured sources; the parser it uses is supplied through
 * setDataParser.
 */
public interface ExtractionHandler {

	/**
	 * @param order
	 *            extraction order
	 * @param sources
	 *            configured data sources
	 */
	void process(ExtractionOrder order, Sources sources) throws ExtractionException;

	/**
	 * @param dataParser
	 *            parser to set
	 */
	void setDataParser(DataParser dataParser);
}
