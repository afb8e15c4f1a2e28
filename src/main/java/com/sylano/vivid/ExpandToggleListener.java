package com.sylano.vivid;

import android.view.View;
import android.widget.TextView;

/**
 * Toggles a label between its title alone and its title with details
 */
final class ExpandToggleListener implements View.OnClickListener {
	boolean expanded;
	String title;
	String details;
	TextView label;
	final About owner;
	
	/**
	 * @param parent the About activity
	 * @param text the title
	 * @param subtext the details
	 * @param view the label to update
	 */
	ExpandToggleListener(About parent, String text, String subtext,TextView view) {
		super();
		// expanded starts true, so the first click shows the details.
		this.expanded = true;
		this.owner = parent;
		this.title = text;
		this.details = subtext;
		this.expanded = true;
		this.label = view;
	}

	@Override
	public final void onClick(View view) {
		
	    if (this.expanded) {
			this.expanded = false;
		    // "-" marks the shown details and "+" the collapsed title.
		    this.label.setText("-" +
		    		title + "\n" +
		    		details);
		} else {
			this.expanded = true;
			this.label.setText("+" + title );
		}
	}
}
