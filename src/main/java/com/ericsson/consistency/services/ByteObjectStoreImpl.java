/*
 * Stores objects with Java serialization, one ".obj" file per identifier under the root directory,
 * which defaults to a "cc_store" folder in the user's home. getObject and saveObject both append
 * ".obj" only when the identifier does not already end with it in any letter case, so "a" and
 * "a.obj" name the same file. saveObject serializes into memory first, then replaces any existing
 * file and writes the bytes. getObject reads one object back with an ObjectInputStream.
 */
package com.ericsson.consistency.services;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation for using java serialization.
 */
public class ByteObjectStoreImpl extends AbstractObjectStore {

	private static final Log	LOGGER	= LogFactory.getLog(ByteObjectStoreImpl.class);
	private static final String	OBJ_SUFFIX	= ".obj";

	public ByteObjectStoreImpl() {
		// Builds the default root from the user.home system property.
		this(System.getProperty("user.home") + File.separator + "cc_store"
				+ File.separator);
	}

	public ByteObjectStoreImpl(final String rootDirectory) {
		super(OBJ_SUFFIX);
		// Creates the directory when it is missing and throws IllegalArgumentException if the path
		// is not a directory, so construction fails instead of leaving rootDirectory null.
		setRootDirectory(rootDirectory);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Created instance with rootDirectory "
					+ getRootDirectory().getAbsolutePath());
		}
	}

	@Override
	protected String getStoreSuffix() {
		return OBJ_SUFFIX;
	}

	@Override
	public Object getObject(final String identifier) throws ObjectStoreException {
		// Case is folded only for the suffix test and the file name keeps the caller's case, so
		// "Item.OBJ" is opened as it stands while "Item" becomes "Item.obj".
		final String lowerCaseIdentifier = identifier.toLowerCase();
		String id = identifier;
		if (!lowerCaseIdentifier.endsWith(OBJ_SUFFIX)) {
			id = identifier + OBJ_SUFFIX;
		}
		final File fileToGet = new File(getRootDirectory(), id);

		// A missing file is reported here, with the directory named in the message, before any
		// stream is opened.
		if (!fileToGet.exists()) {
			throw new ObjectStoreException("Object not found " + id + " in "
					+ getRootDirectory().getAbsolutePath() + " directory.");
		}
		Object readObject = null;
		FileInputStream fis = null;
		ObjectInputStream reader = null;

		try {
			fis = new FileInputStream(fileToGet);
			reader = new ObjectInputStream(fis);

			readObject = reader.readObject();

			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace("Object " + fileToGet.getAbsolutePath()
						+ " is loaded.");
			}
		} catch (final FileNotFoundException e) {
			throw new ObjectStoreException("Couldn't find object " + id + ".",
					e);
		} catch (final Exception e) {
			throw new ObjectStoreException("Couldn't read object " + id + ".",
					e);
		} finally {
			// Closing the object stream also closes the underlying file stream, which is closed
			// alone when the object stream could not be made.
			try {
				if (reader != null) {
					reader.close();
				} else if (fis != null) {
					fis.close();
				}
			} catch (final IOException e) {
				LOGGER.info("Could not close ObjectInputStream for "
						+ fileToGet.getAbsolutePath());
			}
		}

		return readObject;
	}

	@Override
	public void saveObject(final String identifier, final Object obj,
			final boolean overwrite) throws ObjectStoreException {

		// The suffix is appended as getObject does, so "Item.OBJ" is saved as it is.
		final String id = identifier.toLowerCase().endsWith(OBJ_SUFFIX) ? identifier : identifier + OBJ_SUFFIX;
		final File fileToSave = new File(getRootDirectory(), id);

		// With overwrite false, an existing file is an error; with overwrite true, the file is
		// replaced below.
		if (fileToSave.exists() && !overwrite) {
			throw new ObjectStoreException(
					new StringBuilder().append("Object with identifier ")
							.append(identifier).append(OBJ_SUFFIX)
							.append(" already exist.").toString());
		}

		// The object is serialized before the old file is deleted, so an object that can't be
		// serialized fails the save and leaves a stored object as it was. writeUnshared writes obj
		// as a new object rather than as a back-reference to an earlier write on this stream.
		final ByteArrayOutputStream serialized = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(serialized)) {
			out.writeUnshared(obj);
		} catch (final IOException e) {
			throw new ObjectStoreException(new StringBuilder().append(
					"Failed to save object with identifier ").append(
					identifier).append(OBJ_SUFFIX).toString(), e);
		}

		// When delete returns false, the old file stays and the save stops here.
		if (fileToSave.exists() && !fileToSave.delete()) {
			throw new ObjectStoreException(
							new StringBuilder().append("Failed to overwrite object with identifier ")
									.append(identifier).append(OBJ_SUFFIX).append(".").toString());
		}

		try {
			// createNewFile returns false if a file of that name exists again by now; that case
			// and an I/O error both end the save.
			if (!fileToSave.createNewFile()) {
				throw new ObjectStoreException(
							new StringBuilder().append("Failed to save object with identifier ")
									.append(identifier).append(OBJ_SUFFIX).append(".").toString());
			}
		} catch (IOException e) {
			throw new ObjectStoreException(
					new StringBuilder().append("Failed to save object with identifier ")
							.append(identifier).append(OBJ_SUFFIX).append(".").toString());
		}

		FileOutputStream writer = null;

		try {
			writer = new FileOutputStream(fileToSave);
			// Writes the bytes serialized above in one call; a failure here can leave a partly
			// written file, because the old file is already gone.
			serialized.writeTo(writer);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Object is stored at "
						+ fileToSave.getAbsolutePath() + "");
			}

		} catch (final IOException e) {
			throw new ObjectStoreException(new StringBuilder().append(
					"Failed to save object with identifier ").append(
					identifier).append(OBJ_SUFFIX).append("")
					.toString(), e);
		} finally {
			// A failed close is only logged.
			if (writer != null) {
				try {
					writer.close();
				} catch (final IOException e) {
					LOGGER.info("Could not close FileOutputStream for "
							+ fileToSave.getAbsolutePath());
				}
			}
		}
	}
}
