package com.ericsson.consistency;

import com.ericsson.consistency.check.Constants;
import com.ericsson.consistency.engine.ProcessEvent;
import com.ericsson.consistency.engine.ProcessEventListener;
import com.ericsson.consistency.extraction.DumpRetrieverException;
import com.ericsson.consistency.model.DataSource;
import com.ericsson.consistency.model.DumpSource;
import com.ericsson.consistency.model.ExtractionOrder;
import com.ericsson.consistency.model.ExtractionReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Abstract implementation of DataSourceHandler interface.
 * 
 * This abstract class provides the retrieval of all data sources and executes
 * the start(), process(), and finish() in this order.
 * 
 * 
 */
@Deprecated
public abstract class AbstractDataSourceHandler implements DataSourceHandler {

    /**
     * DumpSource contains the variable actualDumpSource which will point to the
     * actual dumpfiles name (e.g. CV9_2013-07-13_17.30.52.csv). The dumpfile
     * should be stored in the dumpstore directory.
     */
    private DumpSource dumpSource = null;
    /**
     * DataSources given which should be extracted which should be extracted by
     * the concrete implementation of the start(), process(), finish() methods
     */
    private List<DataSource> dataSources = null;
    /**
     * The DataSource currently being processed.
     */
    private DataSource currentDataSource = null;
    /**
     * A identifier taken from the extraction order or set by the setter. This
     * is used to generate the dump file name.
     */
    private String identifier = null;

    private ProcessEventListener processEventListener = null;

    private boolean aborted = false;

    private String dataModelClass = null;

    private ExtractionReport extractionReport = null;

    private File tempFile = null;
    private File dumpFile = null;

    private static final Log LOGGER = LogFactory
            .getLog(AbstractDataSourceHandler.class);

    /**
     * Executes the start(), process(), and finish() for all datasources.
     */
    @Override
    public void run() {

        try {
            init();
            resolveDumpSourceFileName();
            // start() sees the first data source as current, so setup such as opening a connection
            // can use it before the loop runs. An empty data source list throws here and ends in
            // the catch block.
            this.currentDataSource = this.getDataSources().get(0);
            start();

            // The order is read before processing so that the data source list, which process()
            // may update, can be written back to it after finish().
            ExtractionOrder eo = (ExtractionOrder) extractionReport.getOrder();
            // process() takes no argument and reads getCurrentDataSource(), so the field must be
            // set before each call.
            for (DataSource dataSource : this.getDataSources()) {
                currentDataSource = dataSource;
                process();

            }
            finish();
            // Update data model version information
            eo.setDataSources(this.getDataSources());
            extractionReport.setOrder(eo);

            // The dump source is pointed at the final dump file before the move, replacing the
            // temp path set in resolveDumpSourceFileName().
            dumpSource.setActualDumpSource(this.dumpFile.getAbsolutePath());
            dumpSource.setDataModel(eo.getDataModel());

            // renameTo returns false instead of throwing, for example across file systems, so the
            // copy below is the fallback. A failure of copyFile throws into the catch block, which
            // removes the temp file.
            if (!this.tempFile.renameTo(dumpFile)) {
                // We could not rename the temp file, maybe because it is
                // stored in another file system (different from
                // dumpstore). In this case we must copy the contents
                // of the temp file to the dump file
                copyFile(this.tempFile, this.dumpFile);
                // If it worked the temp file can safely be deleted.
                if (!this.tempFile.delete()) {
                    // A leftover temp file is only logged, because the dump file already holds the
                    // full content.
                    LOGGER.info("Failed to delete temp file ["
                            + this.tempFile.getAbsolutePath() + "]");
                }

            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Dumpfile is stored at ["
                        + this.dumpFile.getAbsolutePath()
                        + "]");
            }

        } catch (Exception e) {
            LOGGER.fatal(e.getMessage(), e);
            // 100 is the event code used for every failure of a run. The listener must be set, or
            // this line throws a NullPointerException out of run().
            ProcessEvent event = new ProcessEvent(100,
                    e.getMessage());
            getProcessEventListener().handleEvent(event);
            // The temp file is null when the failure happened before resolveDumpSourceFileName()
            // created it.
            if (tempFile != null) {
                try {
                    Files.deleteIfExists(tempFile.toPath());
                } catch (IOException ex) {
                    LOGGER.warn("Failed to remove temp file "
                            + tempFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * This method will be called before processing the extractionorder. F.e.
     * for a initial connection to the datasource
     */
    public abstract void start() throws DumpRetrieverException;

    /**
     * In this method the extraction for each data source is implemented.
     */
    public abstract void process() throws DumpRetrieverException;

    /**
     * This method will be called after processing the extractionorder. F.e. to
     * close the initial connection to the datasource
     */
    public abstract void finish() throws DumpRetrieverException;

    /**
     * Getter and Setter
     *
     */

    public void setDumpSource(DumpSource dumpSource) {
        this.dumpSource = dumpSource;
        if (LOGGER.isDebugEnabled()) {
            // A null dump source throws a NullPointerException here, but only when debug logging
            // is on.
            LOGGER.debug("Dumpstore Path: "
                    + this.dumpSource.getActualDumpSource());
        }
    }

    public File getDumpSourceFile() {
        return new File(this.getDumpSource().getActualDumpSource());
    }

    public DumpSource getDumpSource() {
        return dumpSource;
    }

    public void setDataSources(List<DataSource> dataSources) {
        this.dataSources = dataSources;
        if (LOGGER.isDebugEnabled()) {
            // A null list throws here, but only when debug logging is on.
            for (DataSource dataSource : dataSources) {
                LOGGER.debug("Datasource path: "
                        + dataSource.getDataSourceLocation());
            }
        }
    }

    public File getDataSourceFile(DataSource dataSource) {
        return new File(dataSource.getDataSourceLocation());
    }

    public List<DataSource> getDataSources() {
        return this.dataSources;
    }

    public DataSource getCurrentDataSource() {
        return this.currentDataSource;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void setProcessEventListener(
            ProcessEventListener processEventListener) {
        this.processEventListener = processEventListener;
    }

    public ProcessEventListener getProcessEventListener() {
        return this.processEventListener;
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    public File getDumpFile() {
        return dumpFile;
    }

    public void setDumpFile(File dumpFile) {
        this.dumpFile = dumpFile;
    }

    @Override
    public void abort() {
        this.aborted = true;
    }

    public boolean isAborted() {
        return this.aborted;
    }

    @Override
    public void setReport(ExtractionReport extractionReport) {
        this.extractionReport = extractionReport;
    }

    public String getDataModelClass() {
        return this.dataModelClass;
    }

    /**
     * Common functions used by the derived classes of this abstract class.
     *
     */

    /**
     * Initializes the DataSourceHandler.
     *
     */
    protected void init() {
        // Requires setReport() to have been called, and the report to hold sources and an
        // ExtractionOrder, or run() fails at once.
        this.setDumpSource(this.extractionReport.getSources().getDumpSource());
        this.setDataSources(this.extractionReport.getSources()
                .getDataSources());
        ExtractionOrder eo = (ExtractionOrder) this.extractionReport.getOrder();
        this.dataModelClass = eo.getDataModel().getDefinitionClassName();
        this.identifier = eo.getIdentifier();
    }

    /**
     * This method generates a file name based on the identifier from the
     * extraction order and the dedicated timestamp
     *
     * @return a generated filename. May be absolute when the extraction request
     *         has an absolute path
     * @throws IOException
     *             If an I/O error occurs while generating the dump source file
     *             name
     */
    protected File generateDumpSourceFileName() throws IOException {

        StringBuilder sb = new StringBuilder();

        // Second resolution: two runs with the same identifier in the same second get the same
        // dump file name.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd_HH.mm.ss");
        // A null identifier yields "null_" as the prefix. Example: identifier CV9 gives
        // CV9_2013-07-13_17.30.52.csv.
        sb.append(this.identifier + "_");
        sb.append(sdf.format(System.currentTimeMillis()));
        sb.append(".csv");

        return new File(sb.toString());

    }

    /**
     * This method generates unambiguous filename based on the dump source name
     *
     * @param dumpSourceLocation
     *            path to the dump source
     * @return a new name for the temp file.
     * @throws IOException
     *             If an I/O error occurs while generating the temp file
     */
    protected File generateTempFileName(String dumpSourceLocation)
            throws IOException {
        File tempDir = new File(Constants.TEMP_DIR);
        // The mkdirs result is ignored; if the directory is still missing, createTempFile throws
        // an IOException.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // createTempFile adds a unique part between the prefix and ".part", so concurrent runs
        // never share a temp file. It throws IllegalArgumentException for a prefix shorter than
        // three characters.
        return File.createTempFile(dumpSourceLocation, ".part", tempDir);
    }

    /**
     * This method will set the detailed logic for resolving the dump source
     * name, a method for setup the temporary dump source name and for storing
     * the result as the dump source. If the dump source file name is absolute,
     * no further transformation will be necessary.
     *
     * @throws IOException
     *             If an I/O error occurs while generating the dump source file
     *             name and the temp source file name
     *
     */
    protected void resolveDumpSourceFileName() throws IOException {

        File dumpSourceFile = generateDumpSourceFileName();
        // A relative name is placed in the dump store directory. An absolute name is kept as it
        // is.
        if (!dumpSourceFile.isAbsolute()) {
            dumpSourceFile = createFileWithParentAndChild(
                    Constants.DUMP_STORE_DIRECTORY,
                    dumpSourceFile.getName());
        }
        this.dumpFile = dumpSourceFile;
        // The temp name is taken from the final file name, so a leftover .part file shows which
        // dump it belonged to.
        tempFile = generateTempFileName(dumpSourceFile.getName());

        // While extraction runs, the dump source points at the temp file; run() switches it to the
        // final file after the move.
        this.dumpSource.setActualDumpSource(this.tempFile.toString());
    }

    /**
     * Copies one file to another
     *
     * @param source
     *            File that should be copied
     * @param dest
     *            File the content of the source should be copied to
     * @throws IOException
     */
    protected static void copyFile(File source, File dest) throws IOException {
        if (!dest.exists()) {
            // FileOutputStream creates or truncates the file anyway, so an existing destination is
            // overwritten.
            dest.createNewFile();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(dest);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream. With a non-empty buffer it never returns 0, so > 0
            // ends only at end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        finally {
            // Errors on close are swallowed, so a failed flush of the output on close goes
            // unreported.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * These file factories are protected so that subclasses can change how paths are built.
     */
    protected File createFileWithParentAndChild(String parent, String child) {
        return new File(parent, child);
    }

    protected File createFile(File parent, String child) {
        return new File(parent, child);
    }

    protected File createFileWithPathname(String pathName) {
        return new File(pathName);
    }

}
