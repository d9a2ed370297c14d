package com.ericsson.consistency.services;

import java.util.List;

/**
 * Interface specifying a simple store for backup of especially Configuration Check objects.
 * We do not see any needs for higher level functions like search etc.
 */
public interface ObjectStore {
  /**
   * Lists the identifiers used by objects stored by this implementation.  
   * @return a list of identifiers.
   * @throws ObjectStoreException if failure to retrive the objects or identifier
   * of objects being stored.
   */
  List<String> listIdentifiers() throws ObjectStoreException;
  
  /**
   * Lists the objects stored by this implementation.  
   * @return a list of all stored objects
   * @throws ObjectStoreException if failure to retrive the objects or identifier
   * of objects being stored.
   */
  List<?> listObjects() throws ObjectStoreException;
  
  /**
   * Gets a list of all files in root directory of this object store.
   * @return a list of all files in root directory of this object store.
   */
  List<String> listFiles(String filter);

  /**
   * Gets a the object associated to specified identifier. 
   * @param identifier the identification of the object to fetch.
   * @return the object
   * @throws ObjectStoreException if the object is not found or can't be read.
   */
  Object getObject(final String identifier) throws ObjectStoreException;
  
  /**
   * Saves the specifed object under the specified identifier. The identifier is to be
   * used when calling the {@link #getObject(String)}
   * @param identifier an identification of the object to save.
   * @param obj the object to save
   * @param overwrite if set and there is a object with this identification, this
   * object will overwrite any existing object associated to same identifier.
   * @throws ObjectStoreException if overwriting is not set and a object with same
   * identifier exist, or if failed to store the object.
   */
  void saveObject(final String identifier, final Object obj, boolean overwrite) throws ObjectStoreException; 
  
  /**
   * Deletes a the object associated to specified identifier. 
   * @param identifier the identification of the object to delete.
   * @throws ObjectStoreException if the object is not found or can't be deleted.
   */
  void deleteObject(String identifier) throws ObjectStoreException;
  
  /**
   * Checks if specfied identifier exist as a stored object or not. 
   *
   * @param identifier the identification of the object to look for.
   * @return true if the identifier exist, else false.
   * @throws ObjectStoreException on i/o problems
   */
  boolean exists(String identifier) throws ObjectStoreException;
}
