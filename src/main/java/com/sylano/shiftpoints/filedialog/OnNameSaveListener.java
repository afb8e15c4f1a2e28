/*
 * Save callback for the typed name; true closes the dialog.
 */
package com.sylano.shiftpoints.filedialog;

public interface OnNameSaveListener {
	public boolean onNameSaved(String name);
}
