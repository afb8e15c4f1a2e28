/*
 * Empties the gauge screen when its dialog button is pressed. Listening stops first, then every
 * gauge view and item is dropped, the config is cleared and gauge selection is reset.
 */
package com.sylano.apps.gauges;

import android.content.DialogInterface;

final class ClearGaugesListener implements DialogInterface.OnClickListener {
    final GaugeScreen screen;

    ClearGaugesListener(GaugeScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        screen.stopListening();
        screen.gaugeLayout.removeAllViews();
        screen.gaugeItems.clear();
        screen.config.clear();
        GaugeScreen.clearSelectingGauge(screen);
    }
}
