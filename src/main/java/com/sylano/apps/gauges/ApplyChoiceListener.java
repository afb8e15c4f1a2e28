/*
 * Dialog click handler that passes the clicked dialog to GaugeScreen.showPidList for its screen,
 * with the flag set to true.
 */
package com.sylano.apps.gauges;

import android.content.DialogInterface;

final class ApplyChoiceListener implements DialogInterface.OnClickListener {
    
    final GaugeScreen screen;
    
    private ApplyChoiceListener(GaugeScreen screen) {
        this.screen = screen;
    }
    
    /**
     * Package-visible entry point that forwards only the screen to the private constructor.
     */
    ApplyChoiceListener(GaugeScreen screen, byte b) {
        this(screen);
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GaugeScreen.showPidList(screen, dialog, true);
    }
}
