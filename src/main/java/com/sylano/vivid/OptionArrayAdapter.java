/*
 * List adapter for SCOption items. ArrayAdapter builds each row from the option_item layout. The
 * row's text is then set to the option's name and its image to the shared option_icon drawable.
 * The public constructor fixes the layout and view ids, so callers supply only a context and the
 * list.
 */
package com.sylano.vivid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylano.services.xml.SCOption;

import java.util.List;

public final class OptionArrayAdapter extends ArrayAdapter {

	Context context;
	int layoutId;
	int imageViewId;
	int textViewId;

	private OptionArrayAdapter(Context context, int layoutResource, int textViewResourceId, int imageViewResourceId, List objects) {
		super(context, layoutResource, textViewResourceId, objects);
		this.context = context;
		this.layoutId = layoutResource;
		this.textViewId = textViewResourceId;
		this.imageViewId = imageViewResourceId;
	}

	public OptionArrayAdapter(Context context, List objects) {
		this(context, R.layout.option_item, R.id.option_name, R.id.option_icon, objects);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// The superclass reuses convertView and fills the text view from the item's toString; the
		// name set below replaces that text.
		View v = super.getView(position, convertView, parent);
		TextView tv = (TextView)v.findViewById(this.textViewId);
		ImageView iv = (ImageView)v.findViewById(this.imageViewId);
		// Items must be SCOption, or this cast throws ClassCastException.
		SCOption thisItem = (SCOption)this.getItem(position);
		tv.setText(thisItem.getName());
		String iconName = thisItem.getName();
		// Every row gets the same icon, whatever the option.
		iv.setImageDrawable(context.getResources().getDrawable(R.drawable.option_icon));

		return v;
	}
}
