/*
 * Turns the clicked entry into a gauge size through GaugeScreen.gaugeSizeForIndex, stores it on
 * the screen and then opens dialog 7.
 */
package com.sylano.apps.gauges;

import android.content.DialogInterface;

final class FaceChoiceListener implements DialogInterface.OnClickListener {
    
    final GaugeScreen screen;
    
    private FaceChoiceListener(GaugeScreen screen) {
        this.screen = screen;
    }
    
    FaceChoiceListener(GaugeScreen screen, byte b) {
        this(screen);
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        screen.gaugeSize = GaugeScreen.gaugeSizeForIndex(screen, which);
        screen.showDialog(7);
    }

}
