package com.aldania.core.util;

import devinfo.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Filters files based on their extension
 */
public class ExtensionNameFilter implements FilenameFilter {
	public final String extension;

	/**
	 * @param extension A file extension with or without the leading dot (.)
	 */
	public ExtensionNameFilter(String extension) {
		// Normalizes to a leading dot, so "pdf" and ".pdf" both match "x.pdf" and a bare name
		// ending in "pdf" does not.
		if (extension.startsWith(".")) {
			this.extension = extension;
		} else {
			this.extension = StringUtils.concat(".", extension);
		}
	}

	@Override
	public final boolean accept(File dir, String name) {
		if (LptUtil.isEmptyOrBlank(name)) {
			return false;
		}
		// Only the file name is lowercased, so an extension given in uppercase never matches.
		return name.toLowerCase(Locale.US).endsWith(extension);
	}
}
