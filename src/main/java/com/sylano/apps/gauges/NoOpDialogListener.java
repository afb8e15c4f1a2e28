package com.sylano.apps.gauges;

import android.content.DialogInterface;

/**
 * Dialog click listener that ignores the click, giving a dialog button with no action of its own.
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final GaugeScreen screen;
    
    NoOpDialogListener(GaugeScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    
    }
}
