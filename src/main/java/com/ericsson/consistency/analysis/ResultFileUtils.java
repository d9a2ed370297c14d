/*
 * Static helpers for result files. parse opens a file by its extension, either a plain .xml
 * directly or the first entry of a .zip, hands the stream to a ResultFileParser, and closes what
 * it opened. The other three decide whether results are compressed, derive the .zip name beside an
 * XML file, and open a zip stream with one entry ready for writing.
 */
package com.ericsson.consistency.analysis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

public final class ResultFileUtils {

    /** Logger object */
    private static final Log LOGGER = LogFactory.getLog(ResultFileUtils.class);

    private ResultFileUtils() {
    }
    
    public static void parse(File resultFile, ResultFileParser parser) throws IOException, ParserConfigurationException, SAXException {
        // Extension tests are case-sensitive, so a name ending in .XML reaches the
        // IllegalArgumentException below.
        if (resultFile.getName().endsWith(".xml")) {
            InputStream inStream = new FileInputStream(resultFile);
            try {
                parser.parse(inStream);
            } finally {
                inStream.close();
            }
        } else if (resultFile.getName().endsWith(".zip")) {
            ZipFile zipFile = null;
            try {
                // Up to three attempts, sleeping 500 ms then 1000 ms after a ZipException, for a
                // zip that may still be in the middle of being written; the third failure is
                // thrown.
                for (int i =1 ; i < 4 ; i++) {
                    try {
                        // A failed attempt closes its ZipFile before the next one opens a new one.
                        zipFile = new ZipFile(resultFile);
                        // Take the first entry in zipped file
                        ZipEntry entry = zipFile.entries().nextElement();
                        // This stream is not closed here; closing the ZipFile also closes the
                        // streams it handed out.
                        InputStream inStream = zipFile.getInputStream(entry);
                        parser.parse(inStream);
                        break;
                    } catch (ZipException ze) {
                        LOGGER.warn(i + " attempt failed to unpack result file " + resultFile.getAbsolutePath());
                        if (zipFile != null) {
                            zipFile.close();
                        }
                        if (i == 3) {
                            throw ze;
                        }
                        try {
                            Thread.sleep(500 * i);
                        } catch (InterruptedException e) {
                            //do nothing
                        }
                    }
                }
            } finally {
                if (zipFile != null) {
                    zipFile.close();
                }
            }
        } else {
            throw new IllegalArgumentException("In known file extension on result file " + resultFile.getAbsolutePath());
        }
    }

    public static boolean compressedResultFile() {
        // Compression is on unless the system property is set; Boolean.valueOf yields true only
        // for "true" in any letter case, so a value such as "yes" turns it off.
        String compressed = System.getProperty("com.ericsson.consistency.analysis.COMPRESSED_RESULT", "true");
        return Boolean.valueOf(compressed);
    }
    
    public static File getCompressedFileFor(File resultXmlFile) {
        String xmlFilename = resultXmlFile.getName();
        // Drops the last four characters whatever they are, e.g. result.xml becomes result.zip; a
        // name shorter than four characters throws StringIndexOutOfBoundsException.
        String zipFileName = xmlFilename.substring(0, xmlFilename.length() - 4) + ".zip";
        // A file with no parent gets the zip name relative to the working directory.
        return new File(resultXmlFile.getParent(), zipFileName);
    }
    
    public static ZipOutputStream getCompressedOutputStreamFor(File copressedFile, String xmlFileName) throws IOException {
        FileOutputStream fis = new FileOutputStream(copressedFile);
        ZipOutputStream out = new ZipOutputStream(fis);
        ZipEntry entry = new ZipEntry(xmlFileName);
        // The stream comes back positioned inside the single entry named xmlFileName; closing it
        // finishes the archive and closes the file stream.
        out.putNextEntry(entry);
        return out;
    }
}
