package com.ericsson.consistency.services;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Simple implementation of an object store that uses a persisent store
 * in file system. It stores Java Beans as XML encoded files in the
 * supplied root directory. Note that when using this local file
 * implementation that only same JVM runtime level can be
 * assumed to be able to read previously stored objects.
 * The default constructor stores files under the following
 * path: {HOME_DIR}/cc_store/
 */
public class XMLBeanObjectStoreImpl extends AbstractObjectStore  {

  private static final Log LOGGER = LogFactory.getLog(XMLBeanObjectStoreImpl.class);
  private static final String XML_SUFFIX = ".xml";
  private final boolean fullIdentifierMatchOnDelete;
  
  /**
   * Creates an instance with root directory {HOME_DIR}/cc_store/ and
   * full identifier matching on delete.
   */
  public XMLBeanObjectStoreImpl() {
    this(System.getProperty("user.home") + File.separator + "cc_store" + File.separator, true);
  }
  
  /**
   * Constructs a simple XML object storing object store implementation. 
   * Since this implementation persists objects to file system, an object store
   * root directory needs to be specified with a valid path.
   * @param rootDirectory the local file system path to using for root storage. 
   * @param fullIdentifierMatchOnDelete if set then deletion of any objects
   * with a specified identifier will only be deleted if the identifier full
   * match the name of one or more objects.
   */
  public XMLBeanObjectStoreImpl(final String rootDirectory, final boolean fullIdentifierMatchOnDelete) {
    super(XML_SUFFIX);
    this.fullIdentifierMatchOnDelete = fullIdentifierMatchOnDelete;
    setRootDirectory(rootDirectory);
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Created instance with rootDirectory " + getRootDirectory().getAbsolutePath());
    }
  }
  
  @Override
  protected String getStoreSuffix() {
    return XML_SUFFIX;
  }

  /**
   * Resolves the specified file name against the root directory and makes sure
   * that the result is located below the root directory.
   * @param id the file name of the object
   * @return the file of the object
   * @throws ObjectStoreException if the name points outside the root directory.
   */
  private File resolveObjectFile(final String id) throws ObjectStoreException {
    // Both paths are normalized, so identifiers like "../x" or "." cannot reach outside the root
    // or the root itself.
    File file = new File(getRootDirectory(), id);
    Path rootPath = getRootDirectory().getAbsoluteFile().toPath().normalize();
    Path filePath = file.getAbsoluteFile().toPath().normalize();
    // Only a file strictly below the root is accepted. Equality is rejected because the root is a
    // directory, not an object.
    if (!filePath.startsWith(rootPath) || filePath.equals(rootPath)) {
      throw new ObjectStoreException("Invalid object identifier " + id + ".");
    }
    return file;
  }

  @Override
  public Object getObject(final String identifier) throws ObjectStoreException  {
    // The suffix check ignores case, so "Rep.XML" is kept as it is while "rep" becomes "rep.xml".
    String lowerCaseReportFile = identifier.toLowerCase();
    String id = identifier;
    if (!lowerCaseReportFile.endsWith(XML_SUFFIX)) {
      id = identifier + XML_SUFFIX;
    }
    File fileToGet = resolveObjectFile(id);
    if (!fileToGet.exists()) {
      throw new ObjectStoreException("Object not found " + id + " in " + getRootDirectory().getAbsolutePath() + " directory.");
    }
    Object readObject = null;
    XMLDecoder decoder = null;
    try {
      FileInputStream fis = new FileInputStream(fileToGet);
      decoder = new XMLDecoder(fis);
      // The listener rethrows, so a malformed file fails the read instead of returning a partial
      // object. The failure then surfaces as ObjectStoreException.
      decoder.setExceptionListener(new ExceptionListener() {
        @Override
        public void exceptionThrown(Exception e) {
          throw new RuntimeException(e);
        }
      });
      readObject = decoder.readObject();
      decoder.close();
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Object " + fileToGet.getAbsolutePath() + " is loaded.");
      }
    } catch (FileNotFoundException e) {
      throw new ObjectStoreException("Couldn't find object " + id + ".");
    } catch (Exception e) {
      throw new ObjectStoreException("Couldn't read object " + id + ".");
    } finally {
      if (decoder != null) {
        decoder.close();
      }
    }
    return readObject;
  }

  @Override
  public void saveObject(final String identifier, final Object obj, boolean overwrite) throws ObjectStoreException {
    String lowerCaseReportFile = identifier.toLowerCase();
    String id = identifier;
    if (!lowerCaseReportFile.endsWith(XML_SUFFIX)) {
      id = identifier + XML_SUFFIX;
    }
    File fileToSave = resolveObjectFile(id);
    // Without overwrite, an existing file is never replaced.
    if (fileToSave.exists() && !overwrite) {
      throw new ObjectStoreException("Object with identifier " + identifier + XML_SUFFIX + " already exist.");
    }
    // The bean is encoded before the file is created or truncated, so a bean that can't be encoded
    // fails the save and leaves a stored object as it was.
    final ByteArrayOutputStream encoded = new ByteArrayOutputStream();
    final List<Exception> failures = new ArrayList<Exception>();
    XMLEncoder encoder = new XMLEncoder(encoded);
    encoder.setExceptionListener(new ExceptionListener() {
      @Override
      public void exceptionThrown(Exception e) {
        failures.add(e);
      }
    });
    encoder.writeObject(obj);
    encoder.close();
    if (!failures.isEmpty()) {
      throw new ObjectStoreException("Failed to save object with identifier " + identifier + XML_SUFFIX + "", failures.get(0));
    }
    if (!fileToSave.exists()) {
      boolean created = false;
      try {
        // createNewFile returns false if the file already exists, so a file created in the
        // meantime is reported as a failure.
        created = fileToSave.createNewFile();
      } catch (IOException e) {
        throw new ObjectStoreException("Failed to save object with identifier " + identifier + XML_SUFFIX + ".");
      }
      if (!created) {
        throw new ObjectStoreException("Failed to save object with identifier " + identifier + XML_SUFFIX + ".");
      }
    }
    // FileOutputStream truncates the file, so an overwrite replaces the whole previous content.
    try (FileOutputStream fos = new FileOutputStream(fileToSave)) {
      encoded.writeTo(fos);
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Object is stored at " + fileToSave.getAbsolutePath() + "");
      }
    } catch (IOException e) {
      throw new ObjectStoreException("Failed to save object with identifier " + identifier + XML_SUFFIX + "", e);
    }
  }
  
  @Override
  public void deleteObject(String identifier) throws ObjectStoreException {
    if (fullIdentifierMatchOnDelete) {
      super.deleteObject(identifier);
    } else {
      // In prefix mode "rep1" also matches "rep10.xml". Files without the XML suffix are deleted
      // too when the prefix matches.
      File[] files = getRootDirectory().listFiles();
      int deletedFiles = 0;
      for (File fileToDelete : files) {
        if (fileToDelete.getName().startsWith(identifier)) {
          if (fileToDelete.delete()) {
            deletedFiles++;
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Object " + fileToDelete.getAbsolutePath() + " is deleted");
            }
          } else {
            LOGGER.info("Failed to delete " + fileToDelete.getAbsolutePath());
          }
        }
      }
      // This fails when nothing was deleted, whether nothing matched or every delete failed.
      if (deletedFiles == 0) {
        throw new ObjectStoreException("No deleted objects for " + identifier);
      }
    }
  }
  
}
