package com.ericsson.consistency.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * Copies the source file to the target file, replacing the target if it exists.
	 *
	 * @param source file to be copied
	 * @param target where to copy the file to
	 * @throws IOException if the source can't be read or the target can't be written
	 */
	public static void copy(final File source, final File target) throws IOException {
		// Without REPLACE_EXISTING an existing target would throw FileAlreadyExistsException. File
		// attributes are not copied.
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
