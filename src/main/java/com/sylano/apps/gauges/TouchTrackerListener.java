/*
 * Records where each touch on the screen view goes down in screen.centerX and screen.centerY. If a
 * gauge is being selected at that moment, listening is stopped.
 */
package com.sylano.apps.gauges;

import android.view.MotionEvent;
import android.view.View;

public final class TouchTrackerListener implements View.OnTouchListener {
    
    final GaugeScreen screen;
    
    public TouchTrackerListener(GaugeScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final boolean onTouch(View screenView, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            screen.centerX = event.getX();
            screen.centerY = event.getY();
            
            if (screen.selectingGauge) {
                screen.stopListening();
            }
        }
        
        // Returns false so the view's own touch handling, including long-press detection, still
        // runs.
        return false;
    }
}
