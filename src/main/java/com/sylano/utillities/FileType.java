package com.sylano.utillities;

/**
 * File types and their extensions.
 */
public enum FileType {

	/** The stock. */
	STOCK(".adv"),
	/** The torque. */
	TORQUE(".trq"),
	/** The shift. */
	SHIFT(".sft");

	/** The extension. */
	public String extension = "";

	/**
	 * Instantiates a new file type.
	 * 
	 * @param name
	 *            the extension
	 */
	FileType(String name) {
		// Each extension keeps its leading dot, so it is appended directly to a base name.
		this.extension = name;
	}
}
