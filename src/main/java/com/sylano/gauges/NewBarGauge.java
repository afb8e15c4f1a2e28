/*
 * Abstract base for bar gauges that share a tick scale and a fixed drawing order. setLimits turns
 * the limits into rounded tick values through ScaleTicks, then widens the tick step until at most
 * maxTicks steps fit. Subclasses read those fields in drawTicks, drawBar and drawValues, which
 * drawBase calls in that order. Bar colour is set with setColor; a gradient requested with
 * setShader before the bar has a size is kept in pendingShader and shaderColor for the subclass to
 * apply while drawing.
 */
package com.sylano.gauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.sylano.vivid.ScaleTicks;

abstract public class NewBarGauge extends GaugeBase {
    protected double targetValue = 0.0f;
    protected float minValue3 = 0.0f;
    protected float maxValue3 = 0.0f;
    protected float tickStep = 0.0f;
    protected float tickMax = 0.0f;
    protected String tickFormat;
    protected float tickScale = 0.0f;
    protected float barLength = 0.0f;
    protected float barThickness = 0.3f;
    protected float barOffset = 0.75f;
    protected float barStartRatio = 0.2f;
    protected float barInset = 0.08f;
    protected float barEndRatio = 0.6f;
    protected float valueRange = 0.0f;
    protected int tickCount = 0;
    protected final RectF barRect = new RectF();
    protected float unusedOffset = 0;
    protected int maxTicks;

    protected Paint barPaint;
    protected Paint labelPaint;
    protected Paint valuePaint;

    public NewBarGauge(Context context) {
        super(context);
        barPaint = new Paint();
        labelPaint = new Paint();
        valuePaint = new Paint();
        backgroundPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        maxTicks = 10;
    }

    public NewBarGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint = new Paint();
        labelPaint = new Paint();
        valuePaint = new Paint();
        backgroundPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        maxTicks = 10;
    }

    public NewBarGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        barPaint = new Paint();
        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        valuePaint = new Paint();
        backgroundPaint = new Paint();
        maxTicks = 10;
    }

    /**
     * Maps currentValue to its fraction of the tick range without clamping, e.g. 25 on a 0 to 100
     * scale gives 0.25. A zero range, or a value at the lower tick, gives 0.009 instead of 0, so a
     * thin sliver of bar stays visible.
     */
    final protected float valueFraction() {
        float f = (float) (currentValue - minValue3);
        if (valueRange != 0.0) {
            f = f / valueRange;
        } else {
            f = 0.0f;
        }
        if (f == 0.0f) {
            f = 0.009f;
        }
        return f;
    }

    @Override
    final protected void drawBase(Canvas canvas) {
        drawTicks(canvas);
        drawBar(canvas);
        drawValues(canvas);
    }

    abstract protected void drawTicks(Canvas canvas);

    abstract protected void drawBar(Canvas canvas);

    abstract protected void drawValues(Canvas canvas);

    public void setColor(int color) {
        barPaint.setColor(color);
    }

    /**
     * No-op here; subclasses override it to build a gradient.
     */
    public void setShader(int color) {
    }

    @Override
    public void setLimits(double min, double max) {
        super.setLimits(min, max);
        ScaleTicks st = ScaleTicks.forRange((float) minValue, (float) maxValue);

        minValue3 = st.firstTick;
        maxValue3 = st.lastTick;
        tickStep = st.majorStep;
        tickMax = st.minorStep;
        tickFormat = st.format;

        if (minValue3 < 0)
            valueRange = -1 * minValue3 + maxValue3;
        else
            valueRange = maxValue3 - minValue3;

        // Example: a 0 to 100 range with a step of 10 gives 10 steps; with maxTicks 5 the step
        // doubles to 20, giving 5 steps and a tickScale of 0.2.
        tickCount = (int) (valueRange / tickStep);
        while (tickCount > maxTicks) {
            tickStep *= 2;
            tickCount = (int) (valueRange / tickStep);
        }
        tickScale = tickStep / valueRange;
    }

    boolean pendingShader = false;
    int shaderColor;

    protected Paint backgroundPaint;
}
