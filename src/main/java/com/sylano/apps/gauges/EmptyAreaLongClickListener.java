/*
 * Long-press handler for the empty screen area that opens dialog 1 when the screen already holds
 * gauges and dialog 6 when it holds none.
 */
package com.sylano.apps.gauges;

import android.view.View;

public final class EmptyAreaLongClickListener implements View.OnLongClickListener {
    
    final GaugeScreen screen;
    
    public EmptyAreaLongClickListener(GaugeScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final boolean onLongClick(View view) {
        if (!screen.dragging) {
            
            if (screen.gaugeItems.size() != 0) {
                screen.showDialog(1);
            } else {
                screen.showDialog(6);
            }
            // The long press is consumed here. While a gauge is being dragged, false is returned
            // instead, so the long press is left unhandled.
            return true;
        } else {
            return false;
        }
    }
    
}
