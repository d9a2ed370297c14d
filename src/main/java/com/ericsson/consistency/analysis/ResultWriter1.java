/*
 * Builds an XML report of entity comparisons between two data sources, tagged A0 and A1, and
 * streams each element through a ContinuousXmlFileWriter to a UTF-8 file that is either plain or
 * compressed. The calls must come in order: construct, then writeHeader, which opens the writer
 * and writes the order header; then writeResult, writeUniqueDetailes or writeDeviationDetails once
 * per entity; then close, which writes a footer with start and end times and closes the stream.
 * One DOM Document in rootDocument owns every element created, but each element is handed to the
 * writer separately instead of being added to that document. Entity data arrives either as nested
 * maps of AttributeInfo or as parallel name and value arrays.
 */
package com.ericsson.consistency.analysis;

import com.ericsson.consistency.check.EntityComparerResult;
import com.ericsson.consistency.internal.AttributeInfo;
import com.ericsson.consistency.model.AnalysisOrder;
import com.ericsson.consistency.model.DataSource;
import com.ericsson.consistency.model.DeviationOrder;
import com.ericsson.consistency.model.DumpSource;
import com.ericsson.consistency.model.InputData;
import com.ericsson.consistency.model.Order;
import com.ericsson.consistency.model.ServiceBasedDataSource;
import com.ericsson.consistency.rt.ResultCarrier;
import com.ericsson.consistency.utils.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class ResultWriter1 implements ResultWriter {

    private static final Log LOGGER = LogFactory.getLog(ResultWriter1.class);
    /**
     * Ref value for the first data source; createUniqueEntityElement(key, map, i) builds "A" + i,
     * so index 0 gives this same value.
     */
    protected static final String REF_A0 = "A0";
    /**
     * Ref value for the second data source; index 1 in createUniqueEntityElement gives this same
     * value.
     */
    protected static final String REF_A1 = "A1";
    private final String keyName = "key";
    private final String refName = "ref";
    /**
     * Stays null until writeHeader creates it, and every write method and close call it, so
     * writeHeader must run first.
     */
    private ContinuousXmlFileWriter continuousXmlFileWriter = null;
    /**
     * Set at construction rather than in writeHeader, and printed as StartTime in the footer.
     */
    private long startTime;
    /**
     * Used only as a factory and owner for the elements this class creates; they are never
     * appended to it.
     */
    private Document rootDocument = null;
    private File resultFile = null;
    /**
     * Set only when getWriter chooses compression; getResultFileAbsolutePath then reports this
     * file instead of resultFile.
     */
    private File compressedFile = null;

    public ResultWriter1(final File resultFile)
            throws TransformerConfigurationException, ParserConfigurationException {
        this.startTime = System.currentTimeMillis();
        this.resultFile = resultFile;

        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        final DocumentBuilder builder = factory.newDocumentBuilder();
        // The empty document is kept so later element creation needs no new parser setup.
        this.rootDocument = builder.newDocument();

    }

    /**
     * Helper to be called when validating CSV header
     *
     * @param colNames
     */
    public static void validateCSVHeader(final String[] colNames) throws IllegalArgumentException {
        try {
            final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            final DocumentBuilder builder = dbf.newDocumentBuilder();
            final Document doc = builder.newDocument();
            // An empty array passes without any check.
            for (int i = 0; i < colNames.length; i++) {
                try {
                    // DOM createElement throws DOMException for a name that is not a legal XML
                    // name, which is the test used here. Column names later become element names,
                    // so for example "1col" fails because an XML name cannot start with a digit,
                    // giving "Invalid attribute name 1col".
                    doc.createElement(colNames[i].trim());
                } catch (final DOMException e) {
                    throw new IllegalArgumentException("Invalid attribute name " + colNames[i].trim());
                }
            }
        } catch (final ParserConfigurationException e) {
            // The checked parser exception is wrapped as unchecked, so callers only have to deal
            // with IllegalArgumentException for bad names.
            throw new IllegalStateException("Failed to create preconditions for validating CSV headers.", e);
        }
    }

    @Override
    public void writeResult(final ResultCarrier result) {
        try {
            final EntityComparerResult entityComparerResult = result.getEntityComparerResult();
            Element elementToWrite = null;

            // The order of checks matters: a failed operation wins even when a comparer result
            // exists, then a missing result means not found, and only then does an unfulfilled
            // rule pick a layout from which side exists. When the rules are fulfilled, no branch
            // matches and nothing is written.
            if (result.isFaildOperation()) {
                //Failed to retrieve data, report type of fault
                Map<String, AttributeInfo> objA = null;
                Map<String, AttributeInfo> objB = null;

                if (entityComparerResult != null) {
                    objA = entityComparerResult.getObjectA();
                    objB = entityComparerResult.getObjectB();
                }

                elementToWrite = createFailedElement(result.getIdentifier(), objA, objB);

            } else if (entityComparerResult == null) {
                // Failed to retrieve data, report type of fault
                elementToWrite = createEntityNotFoundElement(result.getIdentifier());

            } else if (!entityComparerResult.isRulesFulFilled()) { //Decides what to do
                // Both sides exist, so both attribute sets are dumped for comparison.
                if ((entityComparerResult.getObjectA() != null) && (entityComparerResult.getObjectB() != null)) {
                    // On both ends, evaluate mismatch
                    elementToWrite = createAttributeMismatchElement(result.getIdentifier(), entityComparerResult.getObjectA(),
                            entityComparerResult.getObjectB());
                } else if (entityComparerResult.getObjectA() == null) {
                    //first object does not exist
                    elementToWrite = createUniqueEntityElement(result.getIdentifier(), entityComparerResult.getObjectB(), 1);
                } else if (entityComparerResult.getObjectB() == null) {
                    //second object does not exist
                    elementToWrite = createUniqueEntityElement(result.getIdentifier(), entityComparerResult.getObjectA(), 0);
                } else {
                    LOGGER.warn("Unknown comparison fault for identifier: " + result.getIdentifier());
                }
            }

            // Stays null for entities whose rules are fulfilled, so matching entities leave no
            // trace in the file.
            if (elementToWrite != null) {
                //Write result of some sort to the file
                this.continuousXmlFileWriter.writeXmlFile(elementToWrite);
            }

        } catch (final Exception e) {
            // Any exception, including one from the writer, is logged and not rethrown, so the
            // caller goes on with the next result.
            LOGGER.error("Failed to add content to result file.", e);
        }
    }

    /**
     * Creates an element representing a failed retrieval of information
     *
     * @param key
     * Identifier of the element
     * @param objA
     * Data from first environment
     * @param objB
     * Data from second environment
     *
     * @return the failed element
     */
    protected Element createFailedElement(final String key, final Map<String, AttributeInfo> objA,
            final Map<String, AttributeInfo> objB) throws Exception {
        // Uses the same two-dump shape as a mismatch but is marked type FAILED; both dump elements
        // are always present and stay empty for a side whose data is null.
        final Element ccElement = this.rootDocument.createElement("CC");
        ccElement.setAttribute(this.keyName, key);
        ccElement.setAttribute("type", "FAILED");
        // Structure is the same as normal CC but instead of comparing attributes the failure is reported

        final Element dumpElementA = this.rootDocument.createElement("dump");
        dumpElementA.setAttribute(this.refName, REF_A0);
        if (objA != null) {
            appendEntityToElement(objA, dumpElementA);
        }
        ccElement.appendChild(dumpElementA);

        final Element dumpElementB = this.rootDocument.createElement("dump");
        dumpElementB.setAttribute(this.refName, REF_A1);
        if (objB != null) {
            appendEntityToElement(objB, dumpElementB);
        }
        ccElement.appendChild(dumpElementB);

        return ccElement;
    }

    /**
     * Failed to find the entity identified by key on any of the environments
     *
     * @param key
     * Identifier of the entity
     * @return the result element
     */
    protected Element createEntityNotFoundElement(final String key) {
        // Carries no attribute data, only empty datasource placeholders for A0 and A1, unlike the
        // dump elements of the other layouts.
        final Element ccElement = this.rootDocument.createElement("CC");
        ccElement.setAttribute(this.keyName, key);
        ccElement.setAttribute("notfound", "true");

        final Element dumpElementA = this.rootDocument.createElement("datasource");
        dumpElementA.setAttribute(this.refName, REF_A0);
        ccElement.appendChild(dumpElementA);

        final Element dumpElementB = this.rootDocument.createElement("datasource");
        dumpElementB.setAttribute(this.refName, REF_A1);
        ccElement.appendChild(dumpElementB);

        return ccElement;
    }

    /**
     * Entity does only exist in one environment
     *
     * @param key
     * Identifier of the entity
     * @param resultObj
     * The retrieved entity information
     * @param i
     * Index of found entity
     *
     * @return the result element
     */
    protected Element createUniqueEntityElement(final String key, final Map<String, AttributeInfo> resultObj, final int i)
            throws Exception {
        // The caller passes the side that exists, so exactly one dump element is written.
        final Element ccElement = this.rootDocument.createElement("CC");
        ccElement.setAttribute(this.keyName, key);
        ccElement.setAttribute("uniqueentity", "true");

        final Element dumpElement = this.rootDocument.createElement("dump");
        // For example i = 1, used by writeResult when only the second object exists, gives ref
        // "A1".
        dumpElement.setAttribute(this.refName, "A" + i);
        appendEntityToElement(resultObj, dumpElement);
        ccElement.appendChild(dumpElement);
        return ccElement;
    }

    /**
     * Array-based variant used by writeUniqueDetailes; the dump element is attached through the
     * parent argument of createElement instead of an explicit appendChild.
     */
    protected Element createUniqueEntityElement(final String identifier, final String[] attribNames,
            final String[] attribValues, final String ref) {
        final Element ccElement = createElement("CC", null, null);
        ccElement.setAttribute(this.keyName, identifier);
        ccElement.setAttribute("uniqueentity", "true");
        final Element dumpElement = createElement("dump", null, ccElement);
        dumpElement.setAttribute(this.refName, ref);
        appendDataAttributes(attribNames, attribValues, dumpElement);

        return ccElement;
    }

    /**
     * Two entities where found but attributes where not the same
     *
     * @param key
     * Identifier of entities
     * @param objectA
     * Data from first environment
     * @param objectB
     * Data from second environment
     *
     * @return the result element
     */
    protected Element createAttributeMismatchElement(final String key, final Map<String, AttributeInfo> objectA,
            final Map<String, AttributeInfo> objectB) throws Exception {
        // Expects both maps to be non-null; writeResult only calls it when both sides exist.
        final Element ccElement = this.rootDocument.createElement("CC");
        ccElement.setAttribute(this.keyName, key);
        ccElement.setAttribute("entitiesmismatch", "true");

        final Element dumpElementA = this.rootDocument.createElement("dump");
        dumpElementA.setAttribute(this.refName, REF_A0);
        appendEntityToElement(objectA, dumpElementA);
        ccElement.appendChild(dumpElementA);

        final Element dumpElementB = this.rootDocument.createElement("dump");
        dumpElementB.setAttribute(this.refName, REF_A1);
        appendEntityToElement(objectB, dumpElementB);
        ccElement.appendChild(dumpElementB);

        return ccElement;
    }

    /**
     * creates a simple element with the given arguments
     *
     * @param name
     * @param value
     * @param parent
     * @return the newly created element
     */
    protected Element createElement(final String name, final String value, final Element parent) {

        try {
            // The element is created first and attached to the parent, if any, before its text is
            // added, so the parent sees it in call order.
            final Element element = this.rootDocument.createElement(name);
            if (parent != null) {
                parent.appendChild(element);
            }
            // A null value produces an empty element instead of an empty text node.
            if (value != null) {
                final Text valueNode = this.rootDocument.createTextNode(value);
                element.appendChild(valueNode);
            }
            return element;
        } catch (final DOMException e) {
            // The error is logged with the name and value and then rethrown, so the caller still
            // fails for an invalid name.
            LOGGER.error("Failed to create result element name: " + name + " with value " + value);
            throw e;
        }
    }

    /**
     * Name and value arrays are paired by index, so attribValues must be at least as long as
     * attribNames or an ArrayIndexOutOfBoundsException follows. A null value gives an empty
     * element.
     */
    void appendDataAttributes(final String[] attribNames, final String[] attribValues, final Element dumpElement) {
        for (int i = 0; i < attribNames.length; i++) {
            createElement(attribNames[i], attribValues[i], dumpElement);
        }
    }

    /**
     * Writes each map entry as a child element named after its key, going down recursively for
     * nested attributes, and returns the same parent it was given. Child order follows the map's
     * key iteration order.
     */
    protected Element appendEntityToElement(final Map<String, AttributeInfo> bean, final Element parentElement) throws Exception {
        // Creates nodes with the parent's own document, so the new children can be appended to it
        // without importing them.
        final Document myRootDocument = parentElement.getOwnerDocument();

        // Bean has same attributes, here only the key is used in the XML
        final Iterator<String> iter = bean.keySet().iterator();
        while (iter.hasNext()) {
            final String key = iter.next();
            final AttributeInfo attribute = bean.get(key);
            // A child map is checked before values, so an attribute with both is written only as a
            // nested element. Its entries become grandchildren through the recursive call.
            if ((attribute != null) && (attribute.getChild() != null)) { //complex attribute
                final Element complexChild = myRootDocument.createElement(key);
                parentElement.appendChild(complexChild);
                final Map<String, AttributeInfo> child = attribute.getChild();
                appendEntityToElement(child, complexChild);
            } else if ((attribute != null) && (attribute.getValues() != null)) { //multi-valued attributes with simple type
                final List<?> values = attribute.getValues();
                final Iterator<?> iter2 = values.iterator();
                while (iter2.hasNext()) {
                    final Element valueChild = myRootDocument.createElement(key);
                    final Object o = iter2.next();
                    if (o != null) { //multi-valued attributes with simple type like <primonlyint8>-95</primonlyint8>
                        final Node textNode = myRootDocument.createTextNode(o.toString());
                        valueChild.appendChild(textNode);
                    }
                    parentElement.appendChild(valueChild);
                }
            } else { //no value, written as an empty element
                final Element emptyChild = myRootDocument.createElement(key);
                parentElement.appendChild(emptyChild);
            }
        }

        return parentElement;
    }

    @Override
    public void close() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Writing footer in file " + this.resultFile.getName());
        }

        // The stream is closed even when the footer fails.
        try {
            // The footer is written before the stream is closed.
            final Element footerElement = createFooterElement();

            this.continuousXmlFileWriter.writeXmlFile(footerElement);
        } catch (final Exception e) {
            LOGGER.error("Failed to write footer on result file " + this.resultFile.getName(), e);
        } finally {
            try {
                // A failure to close is logged and not rethrown, so close never throws to its
                // caller.
                this.continuousXmlFileWriter.close();
            } catch (final Exception e) {
                LOGGER.error("Failed to close result file " + this.resultFile.getName(), e);
            }
        }
    }

    /**
     * Created a footer as a XML-element
     *
     * @return the footer element
     */
    protected Element createFooterElement() {

        final Element footerElement = this.rootDocument.createElement("Footer");

        //Start time
        final Element startElement = this.rootDocument.createElement("StartTime");
        // Start time is the construction moment, formatted to the second.
        final Text startText =
                this.rootDocument.createTextNode(DateUtil.format(this.startTime, "yyyy-MM-dd HH:mm:ss"));
        startElement.appendChild(startText);
        footerElement.appendChild(startElement);

        //End time
        final Element endElement = this.rootDocument.createElement("EndTime");
        // End time is taken at the moment close builds the footer, not when the last entity was
        // written.
        final Text endText = this.rootDocument.createTextNode(DateUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
        endElement.appendChild(endText);
        footerElement.appendChild(endElement);

        return footerElement;
    }

    @Override
    public void writeHeader(final Order order) throws ParserConfigurationException, IOException, TransformerException {
        // Opens the output stream; its choice of compression also decides which path
        // getResultFileAbsolutePath reports.
        final Writer streamWriter = getWriter();

        this.continuousXmlFileWriter = new ContinuousXmlFileWriter(streamWriter);
        // "raw_result" is passed to init before the first element is written.
        this.continuousXmlFileWriter.init("raw_result");

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Writing result header in result file " + this.resultFile.getAbsolutePath());
        }

        final Element headerElement = createHeaderElement(order);
        // The header is the first element written after init; result elements follow it.
        this.continuousXmlFileWriter.writeXmlFile(headerElement);
    }

    Writer getWriter() throws IOException {
        OutputStreamWriter writer = null;
        // ResultFileUtils decides whether to compress. If so, the data goes into compressedFile,
        // passing the result file's own name along. Otherwise it goes straight to resultFile. Both
        // branches encode as UTF-8.
        if (ResultFileUtils.compressedResultFile()) {
            this.compressedFile = ResultFileUtils.getCompressedFileFor(this.resultFile);

            final ZipOutputStream out = ResultFileUtils.getCompressedOutputStreamFor(this.compressedFile,
                    this.resultFile.getName());
            writer = new OutputStreamWriter(out, "UTF-8");
        } else {
            final FileOutputStream fis = new FileOutputStream(this.resultFile);
            writer = new OutputStreamWriter(fis, "UTF-8");
        }
        return writer;
    }

    /**
     * Creates a header as a XML element
     *
     * @param order
     * The current order, used to create header information
     * @return the header element
     */
    protected Element createHeaderElement(final Order order) {
        final Element headerElement = this.rootDocument.createElement("Header");

        // Only an AnalysisOrder has a specification to report.
        if (order instanceof AnalysisOrder) { //Create information available for Analysis order
            createElement("Specification", ((AnalysisOrder) order).getOrderSpecification().getIdentifier(), headerElement);
        }

        createElement("OrderId", order.getIdentifier(), headerElement);

        // Sources go directly under Header for an AnalysisOrder, but inside a ComparedFiles
        // wrapper for a DeviationOrder.
        Element parentEl = headerElement;
        List<InputData> idList = null;

        // An order that is neither type leaves idList null and is rejected below.
        if (order instanceof AnalysisOrder) {
            idList = ((AnalysisOrder) order).getInputDataList();
        } else if (order instanceof DeviationOrder) {
            idList = ((DeviationOrder) order).getInputDataList();
            parentEl = createElement("ComparedFiles", null, headerElement);
        }

        // Two entries are read below, so fewer than two is refused.
        if ((idList == null) || idList.size() < 2) {
            throw new IllegalArgumentException("Missing data sources in order " + order.getIdentifier());
        }

        // Only the first two inputs are reported, tagged A0 and A1 in list order; any further
        // entries are ignored.
        appendDataSource(REF_A0, idList.get(0), parentEl);
        appendDataSource(REF_A1, idList.get(1), parentEl);

        return headerElement;
    }

    protected void appendDataSource(final String refId, final InputData inputData, final Element parentElement) {
        final DataSource dataSource = inputData.getDataSource();
        // A service source becomes a Source element holding the resource identifier as text, with
        // the ref in id and the data model's definition class name in type.
        if (dataSource instanceof ServiceBasedDataSource) {
            final ServiceBasedDataSource source = (ServiceBasedDataSource) dataSource;
            final String dataSourceName = source.getResourceIdentifier();
            final String dataModel = inputData.getDataModel().getDefinitionClassName();

            final Element sourceElement = createElement("Source", dataSourceName, parentElement);
            sourceElement.setAttribute("id", refId);
            sourceElement.setAttribute("type", dataModel);
        } else if (dataSource instanceof DumpSource) {
            final DumpSource source = (DumpSource) dataSource;
            final String dataSourceName = source.getActualDumpSource();

            final Element comparedFileElement = createElement("ComparedFiles", dataSourceName, parentElement);
            comparedFileElement.setAttribute("id", refId);
        } else {
            // Other source types are only logged, so the header is still written without an entry
            // for that ref.
            LOGGER.error("Invalid data Source " + dataSource);
        }
    }

    @Override
    public void writeUniqueDetailes(final String identifier, final String[] attribNamesA, final String[] attribValuesA,
            final String[] attribNamesB, final String[] attribValuesB, final double[][] result)
            throws TransformerException, IOException {

        Element element = null;
        // Exactly one side is expected to have values; a null value array marks the side that is
        // missing, and the other side is dumped with its ref.
        if (attribValuesA == null) {
            // B > A
            element = createUniqueEntityElement(identifier, attribNamesB, attribValuesB, REF_A1);
        } else if (attribValuesB == null) {
            // A > B
            element = createUniqueEntityElement(identifier, attribNamesA, attribValuesA, REF_A0);
        } else {
            // Two non-null value arrays are refused because a unique entity exists on one side
            // only.
            throw new IllegalArgumentException("Expected one unique post for " + identifier);
        }

        this.continuousXmlFileWriter.writeXmlFile(element);
    }

    @Override
    public void writeDeviationDetails(final String identifier, final String[] attribNamesA, final String[] attribValuesA,
            final String[] attribNamesB, final String[] attribValuesB, final boolean[][] result)
            throws TransformerException, IOException {

        // Goes through the overridable createAttributeMismatchElement, so a subclass can change
        // the mismatch layout without touching this method.
        final Element element =
                createAttributeMismatchElement(identifier, attribNamesA, attribValuesA, attribNamesB, attribValuesB, result);
        this.continuousXmlFileWriter.writeXmlFile(element);
    }

    protected Element createAttributeMismatchElement(final String key, final String[] attribNamesA,
            final String[] attribValuesA, final String[] attribNamesB, final String[] attribValuesB,
            final boolean[][] result) {
        // Same CC and entitiesmismatch shape as the map-based variant, but filled from parallel
        // arrays.
        final Element missmatchEl = createElement("CC", null, null);
        missmatchEl.setAttribute(this.keyName, key);
        missmatchEl.setAttribute("entitiesmismatch", "true");

        final Element dumpA = createElement("dump", null, missmatchEl);
        dumpA.setAttribute(this.refName, REF_A0);
        // Each side loops over its own names array, so the two sides may differ in length; each
        // values array must be at least as long as its names array.
        for (int i = 0; i < attribNamesA.length; i++) {
            createElement(attribNamesA[i], attribValuesA[i], dumpA);
        }
        final Element dumpB = createElement("dump", null, missmatchEl);
        dumpB.setAttribute(this.refName, REF_A1);
        for (int i = 0; i < attribNamesB.length; i++) {
            createElement(attribNamesB[i], attribValuesB[i], dumpB);
        }
        return missmatchEl;
    }

    @Override
    public String getResultFileAbsolutePath() {
        String path = null;
        // The compressed file comes first because, when compression is on, the data lands there.
        // Before writeHeader it is still null, so the plain path is returned.
        if (this.compressedFile != null) {
            path = this.compressedFile.getAbsolutePath();
        } else if (this.resultFile != null) {
            path = this.resultFile.getAbsolutePath();
        }

        return path;
    }

}
