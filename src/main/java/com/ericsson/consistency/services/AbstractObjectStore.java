/*
 * File-based ObjectStore base that keeps each object as a file in one root directory, named by its
 * identifier plus a suffix given by the subclass. setRootDirectory must run before any listing,
 * lookup or delete, since each of these reads rootDirectory. Listing, deletion and existence
 * checks work from file names here, while reading and writing contents are left to the subclass's
 * getObject and saveObject; listObjects joins the two by passing each matching file name to
 * getObject.
 */
package com.ericsson.consistency.services;

import com.ericsson.consistency.utils.SuffixFileNameFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractObjectStore implements ObjectStore {

	private static final Log				LOGGER				= LogFactory.getLog(XMLBeanObjectStoreImpl.class);

	private String							suffix				= null;
	private File							rootDirectory		= null;

	/**
	 * Package-private, so only subclasses in this package can supply the suffix.
	 */
	AbstractObjectStore(final String suffix) {
		this.suffix = suffix;

	}

	public void setRootDirectory(final String rootDirectory) {
		final File tmp = new File(rootDirectory);

		// The result of mkdirs is not checked; the isDirectory test below catches both a failed
		// creation and a path that names an existing plain file.
		if (!tmp.exists()) {
			tmp.mkdirs();
		}

		if (!tmp.isDirectory()) { // NOPMD
			throw new IllegalArgumentException(tmp.getAbsolutePath()
					+ " is not a directory.");
		}

		this.rootDirectory = tmp;

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Changed rootDirectory to "
					+ this.rootDirectory.getAbsolutePath());
		}
	}

	public File getRootDirectory() {
		return rootDirectory;
	}

	/**
	 * Lists the identifiers of all stored objects. The identifier is the
	 * filename without the store suffix and should equal the identifier given
	 * at storing.
	 * 
	 * @see com.ericsson.consistency.services.ObjectStore#listIdentifiers()
	 */
	public List<String> listIdentifiers() throws ObjectStoreException {
		final File[] files = rootDirectory.listFiles();
		final ArrayList<String> listOfIdentifiers = new ArrayList<String>();
		String identifier = null;

		for (File file : files) {
			if (file.isFile()) {
				// Cuts the last four characters, which for a four-character suffix such as ".obj"
				// turns "report.obj" into "report"; files without the suffix are listed under
				// their full name.
				if (file.getName().endsWith(suffix)) {
					identifier = file.getName().substring(0,
							file.getName().length() - 4);
				} else {
					identifier = file.getName();
				}
				listOfIdentifiers.add(identifier);
			} else {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Found a directory in storage "
							+ file.getAbsolutePath() + ".");
				}
			}
		}

		return listOfIdentifiers;
	}

	public List<?> listObjects() throws ObjectStoreException {
		final ArrayList<Object> listOfObjects = new ArrayList<Object>();

		final SuffixFileNameFilter fileNameFilter = new SuffixFileNameFilter(
				suffix);
		final File[] files = rootDirectory.listFiles(fileNameFilter);

		if (files != null) {
			Object obj;

			for (File file : files) {
				if (file.isFile()) {
					try {
						// Passes the full file name, suffix included; a file that getObject fails
						// to read is logged and left out, so the list can be shorter than the set
						// of matching files.
						obj = getObject(file.getName());
						listOfObjects.add(obj);
					} catch (ObjectStoreException e) {
						LOGGER.warn("Failed append file "
								+ file.getAbsolutePath()
								+ " to list of objects.");
					}
				}
			}
		}

		return listOfObjects;
	}

	@Override
	public List<String> listFiles(final String filter) {
		final SuffixFileNameFilter fileNameFilter = new SuffixFileNameFilter(
				filter + suffix);
		final File[] files = rootDirectory.listFiles(fileNameFilter);
		final List<String> identifiers = new ArrayList<String>();
		String name;
		for (final File file : files) {
			// replace drops every occurrence of filter plus suffix, so with filter "_v1" and
			// suffix ".obj", "plan_v1.obj" yields "plan".
			name = file.getName().replace(filter + suffix, "");
			identifiers.add(name);
		}
		return identifiers;
	}

	@Override
	public abstract Object getObject(String identifier)
			throws ObjectStoreException;

	@Override
	public abstract void saveObject(String identifier, Object obj,
			boolean overwrite) throws ObjectStoreException;

	/**
	 * Deletes a stored object.
	 * 
	 * @see com.ericsson.consistency.services.ObjectStore#deleteObject(java.lang.String)
	 */
	public void deleteObject(final String identifier)
			throws ObjectStoreException {
		final File[] files = rootDirectory.listFiles();
		int deletedFiles = 0;
		for (File fileToDelete : files) {
			// Matches the exact file name of identifier plus the subclass suffix, with no case
			// folding.
			if (fileToDelete.getName().equals(
					identifier + getStoreSuffix())) {
				if (fileToDelete.delete()) {
					deletedFiles++;
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Object "
								+ fileToDelete.getAbsolutePath()
								+ " is deleted");
					}
				} else {
					LOGGER.info("Failed to delete "
							+ fileToDelete.getAbsolutePath());
				}
			}
		}
		// Throws both when no file matched and when a matching file could not be deleted.
		if (deletedFiles == 0) {
			throw new ObjectStoreException("No deleted objects for "
					+ identifier);
		}
	}

	/**
	 * Returns the suffix which this store using for storage. <br/>
	 * Reserved only for internal use.
	 * 
	 * @return the store suffix
	 */
	abstract String getStoreSuffix();

	@Override
	public boolean exists(final String identifier) throws ObjectStoreException {
		// Appends the suffix unconditionally, so an identifier that already ends in it, such as
		// "a.obj", is looked up as "a.obj.obj".
		final File fileToGet = new File(rootDirectory, identifier + suffix);
		return fileToGet.exists();
	}
}
