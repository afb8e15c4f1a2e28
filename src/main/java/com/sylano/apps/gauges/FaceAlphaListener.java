/*
 * Seek bar listener that applies the chosen face alpha to the gauge customizer and its preview.
 */
package com.sylano.apps.gauges;

import android.widget.SeekBar;

import com.sylano.inclinometer.GaugeCustomizer;

final class FaceAlphaListener implements SeekBar.OnSeekBarChangeListener {
    
    final GaugeCustomizer customizer;
    
    private FaceAlphaListener(GaugeCustomizer customizer) {
        this.customizer = customizer;
    }
    
    FaceAlphaListener(GaugeCustomizer customizer, byte b) {
        this(customizer);
    }
    
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
  
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
     
    }

    /**
     * Acts only when the thumb is released, so the preview updates once per drag rather than on
     * every progress step. The value goes into customizer.faceAlpha first and is then pushed to
     * the preview.
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        customizer.faceAlpha = seekBar.getProgress();
        customizer.preview.setFaceAlpha(customizer.faceAlpha);
    }

}
