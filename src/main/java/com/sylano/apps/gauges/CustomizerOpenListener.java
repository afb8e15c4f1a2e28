/*
 * Opens a GaugeDialog when its button is clicked. The customizer is passed as both of the first
 * two arguments, and the dialog is seeded with the customizer's current text colour.
 */
package com.sylano.apps.gauges;

import android.view.View;

import com.sylano.inclinometer.GaugeCustomizer;

final class CustomizerOpenListener implements View.OnClickListener {
    final GaugeCustomizer customizer;
    
    CustomizerOpenListener(GaugeCustomizer customizer) {
        this.customizer = customizer;
    }
    
    @Override
    public final void onClick(View v) {
        new GaugeDialog(customizer, customizer, customizer.textColor).show();
    }
}
