/*
 * Dialog that lists one directory's files, narrowed by the given filter, and lets the user pick
 * one. The constructor inflates the layout and attaches the OK and cancel listeners, which read
 * this dialog's fields when clicked. The list itself is filled afresh on each start. The OK
 * listener takes the checked row of fileList and passes that File to listener.
 */
package com.sylano.shiftpoints.filedialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.sylano.shiftpoints.R;

import java.io.File;
import java.io.FilenameFilter;

public final class FileChooserDialog extends AlertDialog {
	Context context;
	ViewGroup view;
	Button cancelButton;
	Button okButton;
	ListView fileList;
	File[] fileEntries;
	OnFileChosenListener listener;
	/**
	 * The path becomes the dialog title only while this is true; it starts false.
	 */
	boolean showTitle = false;
	FilenameFilter filter;
	public String path;
	
	public FileChooserDialog(Context con, String startPath, FilenameFilter filter, OnFileChosenListener listener) {
		super(con, true, null);
		context = con;
		this.filter = filter;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (ViewGroup)inflater.inflate(R.layout.filechooserdialog, null);
		this.setView(view);
		
		cancelButton = (Button)view.findViewById(R.id.filechooser_cancel);
		okButton = (Button)view.findViewById(R.id.filechooser_ok);
		fileList = (ListView)view.findViewById(R.id.filechooser_list);
		
		cancelButton.setOnClickListener(new FileChooserCancelListener(this));
		okButton.setOnClickListener(new FileChooserOkListener(this));
		
		if (showTitle)
			this.setTitle(startPath);
		path = startPath;
		this.listener = listener;
	}
	
	public final void onStart() {
		path = path;
		if (showTitle)
			this.setTitle(path);
		
		// A blocking spinner shows while the directory is read and is dismissed at the end of
		// onStart.
		ProgressDialog d = ProgressDialog.show(context , null, context.getResources().getString(R.string.common_loading), true, false);
		
		String state = Environment.getExternalStorageState();
		// Files are listed only when external storage is mounted, read-write or read-only;
		// otherwise any earlier adapter is left in place.
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			fileEntries = new File(path).listFiles(filter);
			// listFiles returns null for a path that is not a readable directory, so the list
			// shows empty instead.
			if (fileEntries == null)
				fileEntries = new File[0];
			fileList.setAdapter(new FileListAdapter(this, context, fileEntries, fileList));
		}
		
		d.dismiss();
	}

	
}
