/*
 * Stores the clicked list position as the screen's gauge style, then passes the dialog to
 * GaugeScreen.showPidList with the flag set to true.
 */
package com.sylano.apps.gauges;

import android.content.DialogInterface;

final class ChoiceIndexListener implements DialogInterface.OnClickListener {
    
    final GaugeScreen screen;
    
    private ChoiceIndexListener(GaugeScreen screen) {
        this.screen = screen;
    }
    
    ChoiceIndexListener(GaugeScreen screen, byte b) {
        this(screen);
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The style is set first, so it is already on the screen when showPidList is called.
        screen.gaugeStyle = which;
        GaugeScreen.showPidList(screen, dialog, true);
    }
}
