/*
 * Click handler for the file chooser's cancel button; any click cancels the dialog it was built
 * with.
 */
package com.sylano.shiftpoints.filedialog;

import android.view.View;

final class FileChooserCancelListener implements View.OnClickListener {
	final FileChooserDialog dialog;
	
	FileChooserCancelListener(FileChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View arg0) {
		dialog.cancel();
	}
}
