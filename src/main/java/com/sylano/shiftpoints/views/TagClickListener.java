/*
 * Shows on the graph the shift group stored as a clicked view's tag; views whose tag is null or
 * not a ShiftGroup are ignored.
 */
package com.sylano.shiftpoints.views;

import android.view.View;

import com.sylano.shiftpoints.objects.ShiftGroup;

final class TagClickListener implements View.OnClickListener {

    final GraphScreenView graphView;

    TagClickListener(GraphScreenView graphView) {
        this.graphView = graphView;
    }


    @Override
    public final void onClick(View v) {
        Object o = v.getTag();
        if (o != null && o instanceof ShiftGroup) {
            graphView.showGroup((ShiftGroup) o);
        }
    }
}
