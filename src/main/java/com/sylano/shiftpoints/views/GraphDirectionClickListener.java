/*
 * Handles the graph's UP and DOWN buttons as toggles between the current shift group and its up or
 * down sub-group. The pressed button's label holds the state: it reads BOTH while its sub-group
 * shows, and the other button's label is reset. With no current group nothing happens; a null
 * sub-group leaves the graph as is, though the labels still change.
 */
package com.sylano.shiftpoints.views;

import android.view.View;
import android.widget.Button;

import com.sylano.shiftpoints.objects.ShiftGroup;
import com.sylano.vivid.R;

final class GraphDirectionClickListener implements View.OnClickListener {
	final GraphScreenView graphView;

	GraphDirectionClickListener(GraphScreenView graphView) {
		this.graphView = graphView;
	}


	@Override
	public final void onClick(View v) {
		Button b = (Button) v;
		ShiftGroup showGroup = null;
		if (graphView.currentGroup != null) {
			switch (b.getId()) {
			case R.id.graph_up:
				Button down = (Button) graphView.findViewById(R.id.graph_down);
				down.setText("DOWN");
				if (((String) b.getText()).trim().equals("UP")) {
					showGroup = graphView.currentGroup.upGroup;
					b.setText("BOTH");
				} else {
					showGroup = graphView.currentGroup;
					b.setText("UP");
				}
				break;
			case R.id.graph_down:
				Button up = (Button) graphView.findViewById(R.id.graph_up);
				up.setText("UP");
				if (((String) b.getText()).trim().equals("DOWN")) {
					showGroup = graphView.currentGroup.downGroup;
					b.setText("BOTH");
				} else {
					showGroup = graphView.currentGroup;
					b.setText("DOWN");
				}
				break;
			}
			if (showGroup != null) {
				graphView.showGroup(showGroup);
			}
		}
	}

}
