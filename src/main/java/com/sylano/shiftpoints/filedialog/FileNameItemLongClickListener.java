/*
 * Long-pressing a row in the file-name dialog copies that file name into the name field. Returning
 * true consumes the press so no normal click follows.
 */
package com.sylano.shiftpoints.filedialog;

import android.view.View;
import android.widget.AdapterView;

final class FileNameItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FileNameDialog dialog;
	
	FileNameItemLongClickListener(FileNameDialog dialog) {
		this.dialog = dialog;
	}
	
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.nameField.setText((String)parent.getItemAtPosition(position));
		return true;
	}
}
