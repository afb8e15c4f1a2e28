/*
 * Button click handler that reads the customizer's face index and then ends the gauge customizer
 * through its finishWithResult method.
 */
package com.sylano.apps.gauges;

import android.view.View;

import com.sylano.inclinometer.GaugeCustomizer;

final class CustomizerApplyListener implements View.OnClickListener {
    final GaugeCustomizer customizer;
    
    private CustomizerApplyListener(GaugeCustomizer customizer) {
        this.customizer = customizer;
    }
    
    /**
     * Package-visible entry point that forwards only the customizer.
     */
    CustomizerApplyListener(GaugeCustomizer customizer, byte b) {
        this(customizer);
    }
    
    @Override
    public final void onClick(View v) {
        GaugeCustomizer gaugeCustomizer = customizer;
        int faceNumber = customizer.faceIndex;
        gaugeCustomizer.finishWithResult();
    }
}
