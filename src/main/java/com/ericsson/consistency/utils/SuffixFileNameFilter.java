package com.ericsson.consistency.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name ends with the given suffix.
 */
public class SuffixFileNameFilter implements FilenameFilter {

	private final String suffix;

	public SuffixFileNameFilter(final String suffix) {
		this.suffix = suffix;
	}

	@Override
	public boolean accept(final File dir, final String name) {
		// Case-sensitive, and the directory is ignored; an empty suffix accepts every name.
		return name.endsWith(suffix);
	}
}
