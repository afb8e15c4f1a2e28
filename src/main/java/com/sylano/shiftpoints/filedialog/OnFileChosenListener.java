/*
 * Callback for a picked file; true lets the chooser close.
 */
package com.sylano.shiftpoints.filedialog;

import java.io.File;

public interface OnFileChosenListener {
	public boolean onFileChosen(File file);
}
