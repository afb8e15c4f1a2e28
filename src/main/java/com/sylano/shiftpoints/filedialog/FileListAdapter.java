/*
 * Adapter that shows each File in the chooser list as its name plus last-modified time, and
 * highlights the row the list reports as checked. The base ArrayAdapter creates or recycles the
 * row view and fills its text view; this class then overwrites that text.
 */
package com.sylano.shiftpoints.filedialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylano.shiftpoints.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class FileListAdapter extends ArrayAdapter<Object> {
	final FileChooserDialog dialog;
	Context context;
	ListView listView;
	int itemTextId;
	int dateViewId;
	int itemLayoutId;
	
	public FileListAdapter(FileChooserDialog dialog, Context context, File[] fileEntries, ListView listView) {
		super(context, R.layout.filechooserdialogitem, R.id.filechooser_item_text, fileEntries);
		this.dialog = dialog;
		this.listView = listView;
		this.context = context;
		itemTextId = R.id.filechooser_item_text;
		dateViewId = R.id.filechooser_item_date;
		itemLayoutId = R.layout.filechooserdialogitem;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		// super.getView fills the item text with File.toString(), the full path; the text is
		// replaced with the bare name below.
		View itemView = (View)super.getView(position, convertView, parent);
		TextView itemText = (TextView)itemView.findViewById(itemTextId);
		TextView dateView = (TextView)itemView.findViewById(dateViewId);
		
		File f = (File)getItem(position);
		itemText.setText(f.getName());
		// The background is set in both branches because a recycled row may still carry the
		// highlight of another position.
		if (listView.getCheckedItemPosition() == position)
			itemView.setBackgroundColor(context.getResources().getColor(R.color.file_chooser_selected_row));
		else
			itemView.setBackgroundColor(context.getResources().getColor(R.color.file_chooser_normal_row));
		Date date = new Date(f.lastModified());
		// hh is the 12-hour field, so a time of 14:05:09 shows as 02:05:09.
		dateView.setText((new SimpleDateFormat("dd-MM-yyyy hh:mm:ss")).format(date));
		return itemView;
	}
	
}
