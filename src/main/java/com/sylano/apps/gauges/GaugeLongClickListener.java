/*
 * Long press on a gauge that stores its view id as screen.selectedId and opens dialog 2.
 * GaugeMenuListener and CustomizeGaugeTask later read that selected id.
 */
package com.sylano.apps.gauges;

import android.view.View;

final class GaugeLongClickListener implements View.OnLongClickListener {
    
    final GaugeScreen screen;

    private GaugeLongClickListener(GaugeScreen screen) {
        this.screen = screen;
    }
    
    GaugeLongClickListener(GaugeScreen screen, byte b) {
        this(screen);
    }
    
    @Override
    public final boolean onLongClick(View view) {
        if (!screen.dragging) {
            screen.selectedId = view.getId();
            screen.showDialog(2);
            return true;
        } else {
            // While a gauge is being dragged, false is returned and the long press is left
            // unhandled.
            return false;
        }
    }

}
