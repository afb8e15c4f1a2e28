package com.sylano.utillities;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The Class ExtensionFilter.
 */
public final class ExtensionFilter implements FilenameFilter {

	/** The allow stock. */
	private boolean allowStock = true;

	/** The type. */
	public FileType type = FileType.STOCK;

	/**
	 * Instantiates a new extension filter.
	 * 
	 * @param type
	 *            the type
	 */
	public ExtensionFilter(FileType type) {
		this.type = type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	@Override
	public final boolean accept(File dir, String filename) {
		// Matches only the ending of the trimmed name, case sensitive, so "a.TRQ" does not pass
		// for TORQUE.
		boolean accept = filename.trim().endsWith(type.extension);
		// Only filters made with the marker constructor reject the stock file, named STOCK plus
		// the extension.
		if (allowStock == false
				&& accept
				&& filename.trim().contentEquals(
						"STOCK" + type.extension))
			accept = false;
		return accept;
	}

	/**
	 * Instantiates a new extension filter that rejects the stock file.
	 * 
	 * @param type
	 *            the type
	 */
	public ExtensionFilter(FileType type, byte marker) {
		// The marker's value is never read; passing one only selects this constructor.
		this.type = type;
		allowStock = false;
	}
}
