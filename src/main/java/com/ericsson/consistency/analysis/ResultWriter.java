/*
 * Contract for writers of a result file: writeHeader takes the Order, writeResult takes each
 * ResultCarrier, and the two detail methods write titled tables with column and row labels and
 * units, holding double values or boolean deviations; getResultFileAbsolutePath reports the file
 * location and close ends writing.
 */
package com.ericsson.consistency.analysis;

import com.ericsson.consistency.model.Order;
import com.ericsson.consistency.rt.ResultCarrier;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

public interface ResultWriter {

	void writeResult(ResultCarrier resultCarrier);

	void close();

	void writeHeader(Order order) throws ParserConfigurationException, IOException, TransformerException;

	void writeUniqueDetailes(String rowTitle, String[] columnTitles, String[] columnUnits, String[] rowLabels, String[] rowUnits, double[][] values)
			throws TransformerException, IOException;

	String getResultFileAbsolutePath();

	void writeDeviationDetails(String rowTitle, String[] columnTitles, String[] columnUnits, String[] rowLabels, String[] rowUnits,
			boolean[][] deviations) throws TransformerException, IOException;
}
