/*
 * ListView that fills itself from a list of strings through OptionArrayAdapter, keeping the
 * constructing context for building that adapter.
 */
package com.sylano.vivid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

public class DaqOptionsList extends ListView {

	Context context;
	
	
	public DaqOptionsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
	}

	public DaqOptionsList(Context context) {
		this(context, null);
	}
	
	public void setBasicAdapter(List<String> values) {
		// A null list removes the adapter, leaving the list empty; otherwise a new adapter
		// replaces any previous one on each call.
		if (values == null) {
			this.setAdapter(null);
		} else {
			this.setAdapter(new OptionArrayAdapter(context, values));
		}
		
		
	}
	
}
