/*
 * Click handler for the file-name dialog's cancel button; any click cancels the dialog.
 */
package com.sylano.shiftpoints.filedialog;

import android.view.View;

final class FileNameCancelListener implements View.OnClickListener {
	final FileNameDialog dialog;
	
	FileNameCancelListener(FileNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}
}
