/*
 * Draws a label and five bar parts on top of what the Group base draws, all parts sharing
 * bodyPaint.
 */
package com.sylano.gauges;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A group that draws a label and five GaugeBarDrawers with a shared paint.
 */
public class PowerGroup extends Group {
    Paint bodyPaint;
    Paint labelPaint;
    String label;

    GaugeBarDrawer firstPart;
    GaugeBarDrawer secondPart;
    GaugeBarDrawer thirdPart;
    GaugeBarDrawer fourthPart;
    GaugeBarDrawer fifthPart;

    protected PowerGroup() {
        super(null,null);
    }

    /**
     * The constructor sets none of these fields, so label, both paints and all five parts must be
     * assigned before the first draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(label, 20.0f, 45.0f, labelPaint);
        firstPart.draw(canvas, bodyPaint);
        secondPart.draw(canvas, bodyPaint);
        thirdPart.draw(canvas, bodyPaint);
        fourthPart.draw(canvas, bodyPaint);
        fifthPart.draw(canvas, bodyPaint);
    }

}
