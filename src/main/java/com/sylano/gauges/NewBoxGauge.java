/*
 * Text-only gauge: the value as a large whole number with its units below, and the title along the
 * bottom edge.
 */
package com.sylano.gauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class NewBoxGauge extends GaugeBase {

    protected Paint valuePaint;
    protected Paint unitPaint;

    public NewBoxGauge(Context context) {
        super(context);
        valuePaint = new Paint();
        unitPaint = new Paint();
    }

    public NewBoxGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint = new Paint();
        unitPaint = new Paint();
    }

    public NewBoxGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        valuePaint = new Paint();
        unitPaint = new Paint();
    }

    @Override
    protected final void drawNeedle(Canvas canvas) {
        // The title sits at the left margin, 10 px above the bottom, at a tenth of the view
        // height.
        paint.setTextSize(viewHeight * 0.1f);
        paint.setColor(Color.WHITE);
        canvas.drawText(titleText, (viewWidth * marginFactor), viewHeight - 10, paint);
    }

    @Override
    protected final void drawBase(Canvas canvas) {

        //note: label (title) is automatically drawn in the drawNeedle method
        valuePaint.setColor(Color.WHITE);
        // Value text is half the view height and right-aligned so its last digit ends at 85% of
        // the width; units sit left-aligned from 65% of the width.
        valuePaint.setTextSize(viewHeight / 2.0f);
        valuePaint.setTextAlign(Paint.Align.RIGHT);

        // The cast truncates toward zero, so 87.9 shows as 87 and -2.7 as -2.
        String sValue = Integer.toString((int) currentValue);
        canvas.drawText(sValue, viewWidth * 0.85f, viewHeight * 0.6f, valuePaint);

        unitPaint.setColor(Color.WHITE);
        unitPaint.setTextAlign(Paint.Align.LEFT);
        unitPaint.setTextSize(viewHeight / 8.0f);
        canvas.drawText(units, viewWidth * 0.65f, viewHeight * 0.8f, unitPaint);
    }
}
