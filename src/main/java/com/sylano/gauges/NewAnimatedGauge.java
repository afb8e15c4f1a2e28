/*
 * Gauge view whose needle and base drawing hooks are empty, so it adds no drawing of its own to
 * the base class.
 */
package com.sylano.gauges;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class NewAnimatedGauge extends GaugeBase {

    public NewAnimatedGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void drawNeedle(Canvas canvas) {

    }

    @Override
    protected final void drawBase(Canvas canvas) {


    }
}
