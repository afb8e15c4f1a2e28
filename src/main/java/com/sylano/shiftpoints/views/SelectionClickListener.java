/*
 * Shows the shift group held in a clicked button's tag, after syncing that group from the
 * currently shown one; the graph then looks it up again by name.
 */
package com.sylano.shiftpoints.views;

import android.view.View;
import android.widget.Button;

import com.sylano.shiftpoints.objects.ShiftGroup;

final class SelectionClickListener implements View.OnClickListener {

    final GraphScreenView graphView;

    SelectionClickListener(GraphScreenView graphView) {
        this.graphView = graphView;
    }


    @Override
    public final void onClick(View v) {
        Button b = (Button) v;
        ShiftGroup g = (ShiftGroup) b.getTag();
        g.syncFrom(graphView.currentGroup);
        graphView.showGroupByKey(g.getName());
    }
}
