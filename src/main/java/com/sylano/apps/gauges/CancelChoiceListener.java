/*
 * Dialog click handler that passes the clicked dialog to GaugeScreen.showPidList with the flag set
 * to false, in contrast to ApplyChoiceListener.
 */
package com.sylano.apps.gauges;

import android.content.DialogInterface;

final class CancelChoiceListener implements DialogInterface.OnClickListener {
    
    final GaugeScreen screen;
    
    private CancelChoiceListener(GaugeScreen screen) {
        this.screen = screen;
    }
    
    /**
     * Package-visible entry point that forwards only the screen.
     */
    CancelChoiceListener(GaugeScreen screen, byte b) {
        this(screen);
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GaugeScreen.showPidList(screen, dialog, false);
    }
}
