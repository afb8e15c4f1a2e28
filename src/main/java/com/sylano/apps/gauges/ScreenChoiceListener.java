/*
 * Closes the dialog, turns the clicked entry into a gauge size with GaugeScreen.gaugeSizeForIndex
 * and resizes the selected gauge to that size.
 */
package com.sylano.apps.gauges;

import android.content.DialogInterface;

final class ScreenChoiceListener implements DialogInterface.OnClickListener {
    
    final GaugeScreen screen;

    private ScreenChoiceListener(GaugeScreen screen) {
        this.screen = screen;
    }
    
    ScreenChoiceListener(GaugeScreen screen, byte b) {
        this(screen);
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {         
        dialog.dismiss();
        // The size is stored on the screen before resizeSelectedGauge runs, because that call
        // takes no argument.
        screen.gaugeSize = GaugeScreen.gaugeSizeForIndex(screen, which);
        screen.resizeSelectedGauge();
        
    }
    
}
