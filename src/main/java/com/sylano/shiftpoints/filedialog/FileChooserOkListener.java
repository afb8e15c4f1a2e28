/*
 * Handles the file chooser's OK button by passing the checked file to the dialog's listener. It
 * dismisses the dialog when the listener accepts the file and shows an error toast when it
 * refuses.
 */
package com.sylano.shiftpoints.filedialog;

import android.view.View;
import android.widget.Toast;

import com.sylano.shiftpoints.R;

import java.io.File;

final class FileChooserOkListener implements View.OnClickListener {
	final FileChooserDialog dialog;
	
	FileChooserOkListener(FileChooserDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		if (dialog.listener != null) {
			try {
				// The File may be null, for example when no row is checked or no adapter is set; a
				// NullPointerException from the listener lands in the catch below.
				if (dialog.listener.onFileChosen((File)dialog.fileList.getItemAtPosition(dialog.fileList.getCheckedItemPosition())))
				{
					Toast.makeText(dialog.context, dialog.context.getResources().getString(R.string.file_chooser_selected), Toast.LENGTH_SHORT).show();
					// The dialog closes only on a true return; false keeps it open for another
					// pick.
					dialog.dismiss();
				}
				else
					Toast.makeText(dialog.context, dialog.context.getResources().getString(R.string.file_chooser_list_error), Toast.LENGTH_SHORT).show();
			}
			catch (NullPointerException ex) {
				Toast.makeText(dialog.context, "Invalid option", 1000).show();
				ex.printStackTrace();
			}
			catch (IndexOutOfBoundsException ex) {
				Toast.makeText(dialog.context, "Invalid option", 1000).show();
				ex.printStackTrace();
			}
		}
	}
}
