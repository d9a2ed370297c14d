package com.ericsson.consistency.analysis;

import java.io.IOException;
import java.io.Writer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

/**
 * The result writer is used for writing an xml file in a streaming way so that the object tree does not need to be built up in memory. This helps if there is a very large amount of data.
 */ 
public class ContinuousXmlFileWriter {
    private static final Log LOGGER = LogFactory.getLog(ContinuousXmlFileWriter.class);
    /**
     * Read once at class load from the system property "<class name>.FLUSH_ON_EACH_RECORD";
     * defaults to false.
     */
    private static final Boolean FLUSH_ON_EACH_RECORD = getFlushOnEachRecord();

    private Writer writer;
    private String rootEndElement;
    private Transformer xformer = null;

    /**
     * @param writer
     *            Writer where the output will be written
     * @throws ParserConfigurationException
     * @throws TransformerConfigurationException
     *             if the Transformer cannot be created
     */
    public ContinuousXmlFileWriter(final Writer writer) throws TransformerConfigurationException, ParserConfigurationException {
        this.writer = writer;
        xformer = TransformerFactory.newInstance().newTransformer();
        // Each node is appended into an open document, so the transformer must not emit its own
        // declaration.
        xformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    }

    private static Boolean getFlushOnEachRecord() {
        Boolean flushOnEachRecord = false;
        try {
            flushOnEachRecord = Boolean.parseBoolean(System.getProperty(ContinuousXmlFileWriter.class.getName() + ".FLUSH_ON_EACH_RECORD", "false"));
        } catch (Exception e) {
            LOGGER.warn("Failed to parse Flush On Each Record value, using default " + flushOnEachRecord, e);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Flush on each record: " + flushOnEachRecord);
        }
        return flushOnEachRecord;
    }

    /**
     * Remembers the matching end tag for close; the root name is written unescaped, so it must be
     * a valid element name.
     */
    public void init(final String rootStartElement) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("</");
        sb.append(rootStartElement);
        sb.append(">");
        this.rootEndElement = sb.toString();
        writeLineToFile("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
        writeLineToFile("<" + rootStartElement + ">" + "\n");
    }

    /**
     * Writes the given text to the Writer as it is and flushes the Writer.
     * 
     * @param lineToWrite
     *            String containing the line to write
     * @throws IOException
     */
    public void writeLineToFile(final String lineToWrite) throws IOException {
        // Every line is flushed at once, unlike XML records, which only flush when
        // FLUSH_ON_EACH_RECORD is true.
        writer.write(lineToWrite);
        writer.flush();
    }

    /**
     * Writes an XML file to an Writer. Use After {@link #init(String)} as it expects the root element to be already written.
     * 
     * @param node
     *            the node to write
     * @throws TransformerException
     *             If the transformation fails
     */
    public void writeXmlFile(final Node node) throws TransformerException, IOException {
        final Source source = new DOMSource(node);
        final StreamResult result = new StreamResult(writer);
        xformer.transform(source, result);
        if (FLUSH_ON_EACH_RECORD) {
            writer.flush();
        }
    }

    /**
     * Writes the closing root element then closes the Writer.
     * 
     * @throws IOException
     */
    public void close() throws IOException {
        // init must have run first, otherwise the end tag is null and "null" is written. The
        // Writer is closed even when the end tag cannot be written.
        try {
            writeLineToFile(rootEndElement);
        } finally {
            writer.close();
        }
    }

    /**
     * @return the writer
     */
    public Writer getWriter() {
        return writer;
    }

    /**
     * @param writer
     *            the writer to set
     */
    public void setWriter(final Writer writer) {
        this.writer = writer;
    }

}
