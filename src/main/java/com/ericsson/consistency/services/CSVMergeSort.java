package com.ericsson.consistency.services;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Allows merge sorting of CSV files even if the size of the CSV file is larger
 * that what fits into a java heap. This sorter assumes that all columns in a
 * cvs-file have the same delimiter (comma as default).
 * This class uses a internal TreeMap in order to do sorting in chunks, the sorted chunks
 * are compressed with ZIP and stored in a temp directory.
 * Lastly then all chunks are merged.
 * 
 * By default the maximum size of the in memory sort chunk buffer is set to 5 MB.
 * The default temporary file directory is specified by the system property
 * java.io.tmpdir, its value should be a directory dedicated for temporary files.
 * 
 * Usage of this sorter:
 * <pre>
 * try {
 *   CSVMergeSort sorter = new CSVMergeSort("somePath/tempdir");
 *   int someColumn = 3;
 *   String orginalFilePath = "someDir/orignalCsvFile.csv";
 *   String backupFilePath = "someDir/backup/orignalCsvFile-original.csv";
 *   sorter.sort(new File(backupFilePath), new File(orginalFilePath), someColumn);
 * } catch (IOException e) {
 *   e.printStackTrace();
 * }
 * </pre>
 */
public class CSVMergeSort {
  private static final Log LOGGER = LogFactory.getLog(CSVMergeSort.class);
  private static final String NL = System.getProperty("line.separator");
  /** Holds the sorted lines, those with the same value in the sort column in read order. */
  private SortedMap<String, List<String>> bufferMap = null;
  /** Current size of the buffered lines in characters. */
  private long bufferSize = 0;
  /** Buffer size that triggers a flush to temp file. */
  private long maxBufferSize = 5 * 1000000; // should be as big as possible in order not to spread to many temp files
  private File compressedTempBuffer = null;
  private Writer tempWriter = null;
  private final File tempDir;
  private int bufferIndex = 0;
  private ZipOutputStream tempBufferZipOutStream = null;
  private String delimiter = ",";
  private boolean containsCvsHeader = false;
  private String csvFileHeader = null;
  
  /**
   * Creates a instance that do sort large files with temporary sort file(s) placed in the supplied
   * directory. 
   * @param tempDir the directory to place temporary files during sorting.
   */
  public CSVMergeSort(File tempDir) {
    this.tempDir = tempDir;
  }
  
  /**
   * Creates a instance that do sort large files with temporary sort file(s) placed in the supplied
   * directory. 
   * @param tempDirPath the directory to place temporary files during sorting.
   */
  public CSVMergeSort(String tempDirPath) {
    this(new File(tempDirPath));
  }
  
  /** 
   * Uses system property java.io.tmpdir as directory to place temporary files.
   */
  CSVMergeSort() {
    this(System.getProperty("java.io.tmpdir"));
  }
  
  /**
   * Gets the column delimiter currently in use. Default is ",".
   * @return the column delimiter
   */
  public String getDelimiter() {
    return delimiter;
  }
  
  /**
   * Sets the delimiter for columns in the cvs-file.
   * @param delimiter the new delemiter
   */
  public void setDelimiter(String delimiter) {
    this.delimiter = delimiter;
  }

  /**
   * Returns the bufer size that triggers a flush to a temprary sort file.
   * Default is set to 5 MB.
   * @return the buffer size in bytes
   */
  public long getMaxBufferSize() {
    return maxBufferSize;
  }
  
  /**
   * Sets the maximum size for the chunks that are to be sorted in memory.
   * @param maxBufferSize the new size in bytes
   */
  public void setMaxBufferSize(long maxBufferSize) {
    this.maxBufferSize = maxBufferSize;
  }
  
  /**
   * Gets the directory to be used for storage of temporary sort files.
   * @return the sort file directory
   */
  public File getTempDir() {
    return tempDir;
  }

  /**
   * By default csv-file are threaded as if all rows contain data. E.g. the first row
   * is not threated as a header that should be kept intact.
   * @return True if CSV file has header, else false.
   */
  public boolean isContainsCvsHeader() {
    return containsCvsHeader;
  }
  
  /**
   * Sets if the cvs-file contains a header. A header will not take part in the sort
   * operation and will be found at top of resulting file (only exists if flag is set).
   * @param containsCvsHeader true if file has header, else false.
   */
  public void setContainsCvsHeader(boolean containsCvsHeader) {
    this.containsCvsHeader = containsCvsHeader;
  }

  /**
   * Sort large cvs-files using the specified column as index.
   * Note that the input file is replaced with the sorted result.
   *  
   * @param csvFile input CSV
   * @param colIndex the column used as index value for the sort
   * @throws IOException if input read/output write error occurs
   */
  public void sort(File csvFile, int colIndex) throws IOException {
    // The sorted result goes to a temp file first, and a move then replaces the input, so the
    // input is only overwritten after the whole sort has succeeded.
    File tempMergedFile = File.createTempFile("merged", ".csv", tempDir);
    try {
      sort(csvFile, tempMergedFile, colIndex);
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Replacing orginal file " + csvFile.getAbsolutePath()  + " with " + tempMergedFile.getAbsolutePath());
      }
      
      Files.move(tempMergedFile.toPath(), csvFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } finally {
      // After a successful move this finds nothing and does nothing. It only removes the temp file
      // when the sort or the move failed.
      Files.deleteIfExists(tempMergedFile.toPath());
    }
  }
  
  /**
   * Sort large cvs-files using the specified column as index.
   * 
   * @param sourceCsv input CSV file
   * @param targetCsv output CSV file with rows sorted after column index
   * @param colIndex the column used as index value for the sort
   * @throws IOException if input read/output write error occurs
   */
  public void sort(File sourceCsv, File targetCsv, int colIndex) throws IOException {
    File tempMergedFile = File.createTempFile("merged", ".csv", tempDir);
    try {
      // The sort closes both streams when it succeeds; these closes cover a failed sort.
      try (InputStream source = new FileInputStream(sourceCsv); OutputStream target = new FileOutputStream(tempMergedFile)) {
        sort(source, target, colIndex);
      }
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Moving temporary file " + tempMergedFile.getAbsolutePath() + " to " + targetCsv.getAbsolutePath() + ".");
      }
      
      Files.move(tempMergedFile.toPath(), targetCsv.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } finally {
      Files.deleteIfExists(tempMergedFile.toPath());
    }
  }

  /**
   * Sort large cvs-files using the specified column as index. Note that the sort
   * fases should be managed in this order:
   * <ol>
   * <li>Spread of the CVS-file into small chunks and store these chunks as sorted
   * files in a temporary directory.
   * </li>
   * <li>Read the temporary sort files and read the next line in the sort index from
   * all temp sort files and then put the smallest of these in the outstream and
   * read the line from the stream that contains the smallest line. Unit all lines
   * from all temp sort files has been transfered to out stream.
   * </li>
   * <li>Cleanup-up of all temp files.</li>
   * </ol>
   * @param csvInputStream the input stream that contains the CSV-file.
   * @param destinationStream the resulting sorted CVS-file 
   * @param colIndex the column used as index value for the sort
   * @throws IOException if input read/output write error occurs
   */
  public void sort(InputStream csvInputStream, OutputStream destinationStream, int colIndex) throws IOException {
    // All sort state lives in instance fields and is reset here, so one instance can run only one
    // sort at a time.
    setupEnvironment();
    BufferedReader reader = new BufferedReader(new InputStreamReader(csvInputStream));
    String line = null;
    try {
      if (containsCvsHeader) {
        // The header is read before the loop, so it is never counted in bufferSize, never keyed
        // and never sorted. It is written back first during the merge.
        csvFileHeader = reader.readLine();
      }
      int heapCheckIndex = 0;
      while ((line = reader.readLine()) != null) {
        // This counts characters, not bytes, so maxBufferSize only roughly limits the memory used.
        bufferSize += line.length();
        String indexValue = getColValue(line, colIndex);
        bufferMap.computeIfAbsent(indexValue, key -> new ArrayList<String>()).add(line);
        // The free heap is checked on the first line and then once every 5000 lines (index 0,
        // 5000, 10000...). The size limit is checked on every line.
        if (isTimeToFlushToFile(heapCheckIndex%5000 == 0)) {
          flushToTempFile();
        }
        heapCheckIndex++;
      }
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Nr of read lines: " + heapCheckIndex);
      }

      reader.close();
      // This writes the last partial chunk. If the previous line triggered a flush, the entry is
      // empty, and the merge skips empty entries.
      flushToTempFile();
      // Closing the writer finishes the zip file, including its central directory, which ZipFile
      // needs before it can open it.
      tempWriter.close(); // close priorto mergeing of temp buffer with sorted output.
      tempWriter = null;
      // The temp zip holds sorted chunks whose keys follow TreeMap's natural String order, the
      // same order the merge comparator uses.
      mergeTempBuffer(destinationStream, colIndex);
    } finally {
      cleanUp(); 
    }
  }
  
  /**
   * Merge the sorted parts of the temporary sort buffer into the supplied output
   * stream. 
   * @param destination the stream to write the merged result to
   * @param colIndex the column used as index value for the sort
   * @throws IOException if the temporary buffer can't be read
   */
  private void mergeTempBuffer(OutputStream destination, int colIndex) throws IOException {
    // Each zip entry is one sorted chunk. The merge reads all of them at the same time.
    ZipFile tempZipfile = new ZipFile(compressedTempBuffer);
    Writer mergeWriter = getWriter(destination);
    try {
      CSVTempSortMerger merger = new CSVTempSortMerger(tempZipfile, colIndex);
      Iterator<String> iterator = merger.iterator();
      // The header is written only when it was read. It goes above all the merged lines.
      if (containsCvsHeader && csvFileHeader != null) {
        mergeWriter.write(csvFileHeader + NL);
      }
      while (iterator.hasNext()) {
        mergeWriter.write(iterator.next() + NL);
      }
    } finally {
      try {
        tempZipfile.close();
      } catch (Exception e) {
        LOGGER.info("Failed to clean up after sorting merge.");
      }
      // The writer is closed here, which also closes the destination stream; a failure to write
      // out its buffer fails the sort.
      mergeWriter.close();
    }
  }
  
  /**
   * Output is always UTF-8, the same encoding used for the temp chunks.
   */
  Writer getWriter(OutputStream destination) throws UnsupportedEncodingException
  {
    return new OutputStreamWriter(destination, "UTF-8");
  }

  /**
   * Removing all temp data objects. The sort method has done it's work and returned. 
   */
  private void cleanUp() {
    // tempWriter is still set here only if sort() failed before its normal close. On success it is
    // already null.
    if (tempWriter != null) {
      try {
        tempWriter.close();
      } catch (Exception e) {
        LOGGER.debug("Failed to close zipfile writer for temp file " + compressedTempBuffer.getAbsolutePath());
      }
    }
    // Deleting the temp zip also removes every chunk, because they all live in this single file.
    if (compressedTempBuffer != null) {
      if (!compressedTempBuffer.delete()) {
        LOGGER.warn("Failed to delete " + compressedTempBuffer.getAbsolutePath());
      }
    }
  }
  
  /**
   * Flushed the sorted chunk of data stored within the internal treemap.  
   * @throws IOException if failed to flush to temp file.
   */
  private void flushToTempFile() throws IOException {
    // This guards against a flush being called before sort() has set up the temp zip.
    if (compressedTempBuffer == null) {
      setupEnvironment();
    }
    // bufferIndex starts at 0 in each sort, so entry names part_0.csv, part_1.csv... are unique
    // within the zip.
    ZipEntry zipEntry = new ZipEntry("part_" + bufferIndex++ + ".csv");
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Adding new entry [" + zipEntry.getName() + "] into temporary sorting buffer.");
    }
    tempBufferZipOutStream.putNextEntry(zipEntry);
    // TreeMap values come out in ascending key order, so each entry is written already sorted.
    Iterator<List<String>> iterator = bufferMap.values().iterator();
    while (iterator.hasNext()) {
      for (String value : iterator.next()) {
        tempWriter.write(value);
        tempWriter.write(NL);
      }
    }
    // The writer is flushed before closeEntry so its buffered characters end up in this entry and
    // not the next one.
    tempWriter.flush(); 
    tempBufferZipOutStream.closeEntry();
    // A fresh map per chunk keeps only one chunk in memory.
    bufferMap = new TreeMap<String, List<String>>();
    bufferSize = 0;
  }
  
  /**
   * Sets up the environment needed to sort a chunk of the cvs-file under operation. 
   * @throws IOException if no temp file could be created.
   */
  private void setupEnvironment() throws IOException {
    bufferSize = 0;
    bufferIndex = 0;
    bufferMap = new TreeMap<String, List<String>>();
    // Create temp file and open channel.
    compressedTempBuffer = File.createTempFile("mergesort", ".zip", tempDir);
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Creating temporary compressed sorting buffer " + compressedTempBuffer.getAbsolutePath());
    }
    OutputStream fout = new FileOutputStream(compressedTempBuffer);
    tempBufferZipOutStream = new ZipOutputStream(fout);
    // UTF-8 here must match the charset the chunks are read back with during the merge.
    tempWriter = new OutputStreamWriter(tempBufferZipOutStream, "UTF-8");
  }

  /**
   * We decide to flush to file if maxBufferSize is exceeded, or if the
   * heap is checked and found to be low (then maxBufferSize is lowered
   * to 80% of the current buffer size).
   * @param checkHeapSize if set the free heap size is checked as well
   * @return true if the heap is low or the size is higher than max buffer size.
   */
  private boolean isTimeToFlushToFile(boolean checkHeapSize) {
    boolean timeToFlush = false;
    if (bufferSize > maxBufferSize) {
      timeToFlush = true;
    } else if (checkHeapSize) {
      timeToFlush = lowHeapSize();
      if (timeToFlush) {
        // The lowered limit stays in place for every later chunk of this instance. For example, a
        // heap warning at bufferSize 4,000,000 sets maxBufferSize to 3,200,000.
        maxBufferSize = (long)(bufferSize*0.8);
        System.gc();
        Thread.yield();
      }
    }
    
    return timeToFlush;
  }
   
  /**
   * Returns true if heap size is low.
   * @return true if free memory is less than 10% of the maximum heap size
   */
  private boolean lowHeapSize() {
    Runtime runtime = Runtime.getRuntime();
    long heapMaxSize = runtime.maxMemory(); //heap max size, a.k.a -Xmx
    // Usable heap is the free part of the current heap plus the part not yet allocated. For
    // example, max 1000 MB, total 600 MB and free 50 MB gives 450 MB.
    long realFree = runtime.freeMemory() + (heapMaxSize - runtime.totalMemory());
    // This is low when usable heap is under a tenth of the max, e.g. under 100 MB with a 1000 MB
    // max.
    return realFree < heapMaxSize/10; //hardcoded to 10%
  }
  
  /**
   * Gets a instance of this class that is setup to merge the contents
   * of the supplied ZipFile.
   * @param zipFile a zip file that contains zip entries with a valid CSV file.
   */
  class CSVTempSortMerger implements Iterable<String> {
    private ZipFile zipFile = null;
    private int colIndex;
    
    CSVTempSortMerger(ZipFile zipFile, int colIndex) {
      this.zipFile = zipFile;
      this.colIndex = colIndex;
    }

    private PriorityQueue<ZipEntryCsvReader> init() throws IOException {
      // The queue head is always the reader whose buffered line has the smallest column value. 10
      // is only the initial capacity.
      PriorityQueue<ZipEntryCsvReader> pq = new PriorityQueue<ZipEntryCsvReader>(10, new ZipEntryCsvReaderComparator());
      Enumeration<? extends ZipEntry> entries = zipFile.entries(); 
      while (entries.hasMoreElements()) {
        ZipEntry ze = entries.nextElement();
        InputStream is = zipFile.getInputStream(ze);
        ZipEntryCsvReader r = new ZipEntryCsvReader(new BufferedReader(new InputStreamReader(is, "UTF-8")), colIndex);
        // hasMoreLines reads one line ahead. Only readers holding a line may enter the queue,
        // because the comparator needs a non-null value.
        if (r.hasMoreLines()) {
          pq.add(r);
        } else {
          r.close();
        }
      }
      return pq;
    }

    @Override
    public Iterator<String> iterator() {
      // Each call opens new streams on all entries. The IOException is wrapped because iterator()
      // cannot throw a checked exception.
      try {
        PriorityQueue<ZipEntryCsvReader> pq = init();
        return new MergIterator(pq);
      } catch (IOException e) {
        throw new RuntimeException("Failed to initiate merege of temprary sorted files.");
      }
    }

    class MergIterator implements Iterator<String> {
      private PriorityQueue<ZipEntryCsvReader> pq = null;

      public MergIterator(PriorityQueue<ZipEntryCsvReader> pq)
      {
        this.pq = pq;
      }

      public boolean hasNext()
      {
        return !pq.isEmpty();
      }

      public void remove()
      {
        // Not implemented 
      }
      
      public String next()
      {
        // The reader is removed from the queue before it advances, then re-added, so its new key
        // is reordered. Changing the key while the reader is still in the queue would corrupt the
        // heap order.
        ZipEntryCsvReader reader = pq.poll();
        String line = reader.getNextLine();
        // A reader that is out of lines is closed and not re-added. Once all readers are closed,
        // hasNext returns false.
        if (reader.hasMoreLines()) {
          pq.add(reader);
        } else {
          try {
            reader.close();
          } catch (IOException e) {
            LOGGER.debug("Failed to close zipentru reader.");
          }
        }
        return line;
      }
    }
        
    class ZipEntryCsvReader {
      private BufferedReader bufferedReader = null;
      private String nextLine = null;
      private String nextComparableValue = null;
      private int colIndex = 0;
      
      public ZipEntryCsvReader(BufferedReader bufferedReader, int colIndex) {
        this.bufferedReader = bufferedReader;
          this.colIndex = colIndex;
      }
         
      public void close() throws IOException
      {
        nextLine = null;
        nextComparableValue = null;
        bufferedReader.close();
      }
      
      /**
       * This advances the reader and replaces the buffered line. On end of input or a read error
       * it returns false and stores nothing new.
       */
      public boolean hasMoreLines() {
        boolean hasNext = false;
        try {
          // Each call consumes a line. getNextLine returns the line read by the most recent call.
          nextLine = bufferedReader.readLine();
          if (nextLine != null) {
            nextComparableValue = getColValue(nextLine, colIndex);
            hasNext = true;
          }
        } catch (Exception e) {
          LOGGER.warn("Failed to read line from sorting merge buffer.", e);
        }
        return hasNext;
      }

      public String getNextLine()
      {
        return nextLine;
      }

      public String getNextComparableValue()
      {
        return nextComparableValue;
      }
    }

    class ZipEntryCsvReaderComparator implements Comparator<ZipEntryCsvReader> {
      @Override
      public int compare(ZipEntryCsvReader rA, ZipEntryCsvReader rB)
      {
        String valA = rA.getNextComparableValue(); 
        String valB = rB.getNextComparableValue();
        // Comparison is plain String order, not numeric. For example, "10" sorts before "9".
        return valA.compareTo(valB);
      }
    }
  }
  
  /**
   * Returins the value of the specified column in the specified line.
   * @param cvsLine
   * @param colIndex
   * @return the column value specified by colIndex, 0 stands for first column
   * in the cvs-file. 
   */
  final String getColValue(String cvsLine, int colIndex) {
    String value = null;
    
    // Column 0 is the first column. A negative index is always rejected.
    if (colIndex < 0) {
      throw new IllegalArgumentException(colIndex + " is not an allowed column value.");
    }
    
    if (colIndex == 0) {
      int endIndex = cvsLine.indexOf(delimiter);
      if (endIndex > -1) {
        value = cvsLine.substring(0, endIndex); 
      } else {
        value = cvsLine;
      }
    } else {
      int nextFrom = 0;
      // Each pass skips past the next delimiter. For "a,b,c", column 1 gives "b" and column 2
      // gives "c".
      for (int i = 0; i<colIndex; i++) {
        nextFrom = cvsLine.indexOf(delimiter, nextFrom) + 1;
        // indexOf returned -1, so there are fewer delimiters than needed. For "a,b,c", column 3
        // throws here.
        if (nextFrom == 0) {
          throw new IndexOutOfBoundsException("Column " + colIndex + " is higer than the number of existing columns (" + (i+1) + "}.");
        } 
      }
      int endIndex = cvsLine.indexOf(delimiter, nextFrom); 
      if (endIndex > -1) {
        value = cvsLine.substring(nextFrom, endIndex);
      } else {
        // The last column runs to the end of the line. An empty field, as in "a,,c" column 1,
        // gives "".
        value = cvsLine.substring(nextFrom);
      }
    }
    
    return value;
  }
  
}
