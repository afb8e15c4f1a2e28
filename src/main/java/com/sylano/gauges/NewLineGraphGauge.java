/*
 * Scrolling line graph of currentValue. Each drawBase call shifts the stored points one step left,
 * drops the oldest, appends the current value at the plot's right edge and joins the points with
 * lines. Points are kept in pixel coordinates, so the graph advances once per draw, not once per
 * value change. setLimits and updateScale derive the rounded tick scale used by drawAxes and the
 * point height; drawAxes is also shared with MultiLineGraphGauge.
 */
package com.sylano.gauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.sylano.vivid.ScaleTicks;

import java.util.LinkedList;
import java.util.Queue;

public class NewLineGraphGauge extends GaugeBase {
    Paint linePaint;
    Paint gridPaint;
    Path path;
    /**
     * Raw queue of PointF in pixel coordinates, oldest first; scrollPoints trims it to maxTicks -
     * 1 before each append, so at most maxTicks points are drawn.
     */
    Queue points;

    private float margin = 0.15f;
    private int pointLimit=10;

    protected float scrollStep = 0;
    protected float minValue2 = 0.0f;
    protected float maxValue2 = 0.0f;
    protected float tickStep = 0.0f;
    protected String tickFormat;
    protected float tickMax = 0.0f;
    protected float pixelScale = 0.0f;
    protected float valueRange = 0.0f;
    protected int tickCount = 0;
    protected int maxTicks =15;

    protected float plotTopRatio=0.7f;
    protected float plotBottomRatio=0.1f;
    protected float plotRightRatio=0.8f;
    protected float plotLeftRatio=0.05f;

    public NewLineGraphGauge(Context context) {
        super(context);
        points = new LinkedList<PointF>();
        linePaint = new Paint();
        gridPaint = new Paint();
        path = new Path();
        linePaint.setColor(Color.RED);
        gridPaint.setColor(Color.WHITE);
    }

    public NewLineGraphGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        points = new LinkedList<PointF>();
        linePaint = new Paint();
        gridPaint = new Paint();
        path = new Path();
        linePaint.setColor(Color.RED);
        gridPaint.setColor(Color.WHITE);
    }

    public NewLineGraphGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        points = new LinkedList<PointF>();
        linePaint = new Paint();
        gridPaint = new Paint();
        path = new Path();
        linePaint.setColor(Color.RED);
        gridPaint.setColor(Color.WHITE);
    }

    /**
     * Trimming first means the shift only touches points that stay.
     */
    private void scrollPoints() {
        while(points.size()>maxTicks-1){
            points.poll();
        }
        for(Object o : points){
            PointF p = (PointF) o;
            p.x-=scrollStep; // taking floats here can creep fractions of pixels into the edges of the scroll
        }
    }

    /**
     * Same scheme as the bar gauges: ScaleTicks gives rounded first and last ticks, the step
     * doubles until tickCount is at most maxTicks, and pixelScale is the fraction of plot height
     * per tick, e.g. 0 to 100 with step 10 gives 0.1.
     */
    protected final void updateScale() {
        ScaleTicks st = ScaleTicks.forRange((float) minValue, (float) maxValue);
        minValue2 = st.firstTick;
        maxValue2 = st.lastTick;
        tickStep = st.majorStep;
        tickMax = st.minorStep;
        tickFormat = st.format;

        valueRange = maxValue2-minValue2;
        tickCount = (int)(valueRange/tickStep);
        while(tickCount>maxTicks){
            tickStep *= 2;
            tickCount = (int)(valueRange/tickStep);
        }
        pixelScale = tickStep / valueRange;
    }


    @Override
    protected final void drawNeedle(Canvas canvas) {
        paint.setFakeBoldText(true);
        paint.setTextSize(viewHeight * 0.1f);
        paint.setColor(Color.WHITE);
        canvas.drawText(titleText, (viewWidth * marginFactor), viewHeight - 10,paint);
    }

    @Override
    protected void drawBase(Canvas canvas) {

        // Create the new point coordinates inside the widget area
        linePaint.setStrokeWidth(2.0f);

        if(viewWidth!=0) {
            // Example: viewWidth 400 gives 400 * 0.75 / 15 = 20 px per step.
            scrollStep=viewWidth*(plotRightRatio-plotLeftRatio)/maxTicks;
        }
        double v=currentValue;
        PointF p = new PointF();
        float plotPixelsTop=viewHeight*plotTopRatio;
        float plotPixelLength=viewHeight * (plotTopRatio-plotBottomRatio);
        // Example: viewHeight 200 puts the plot's bottom line at 140 px and its height at 120 px,
        // so a value of 25 on a 0 to 100 scale maps to 140 - 0.25 * 120 = 110. A zero range pins
        // the point to the bottom line.
        p.y = plotPixelsTop - (valueRange!=0? (float) (currentValue - minValue2) / valueRange : 0.0f)*plotPixelLength;
        p.x = viewWidth * plotRightRatio; // start at the far right of the widget

        scrollPoints(); // remove first then scoot over
        points.add(p);
        path = new Path();
        drawAxes(canvas);

        PointF prevPoint=null;
        boolean firstPoint=true;
        for(Object o : points){
            PointF aPoint = (PointF) o;
            if(!firstPoint){
                canvas.drawLine(prevPoint.x, prevPoint.y, aPoint.x, aPoint.y, linePaint);
            }else{
                firstPoint=false;
            }
            prevPoint=aPoint;
        }
    }

    protected final void drawAxes(Canvas canvas) {
        float gridValue = minValue2;

        float gridY = viewHeight * plotTopRatio; // start at the lowest tick
        float gridSpacingY = viewHeight * (plotTopRatio-plotBottomRatio);

        // Draw horizontal axis
        canvas.drawLine(viewWidth * plotRightRatio + 5, viewHeight * plotTopRatio, viewWidth * plotLeftRatio, viewHeight * plotTopRatio, gridPaint);
        // Draw vertical axis
        canvas.drawLine(viewWidth * plotRightRatio + 5, viewHeight * plotTopRatio, viewWidth * plotRightRatio + 5, viewHeight * plotBottomRatio, gridPaint);
        // Labels climb from the bottom line by pixelScale * plot height per tick. They sit 15 px
        // right of the plot, with the baseline lowered by a quarter of the text size to centre
        // them on each tick mark.
        for (int i = 0; i <= tickCount; i++) {

            canvas.drawText(ScaleTicks.formatValue(gridValue, tickFormat), viewWidth * plotRightRatio + 15, gridY + 0.25f * gridPaint.getTextSize(), gridPaint);
            canvas.drawLine(viewWidth * plotRightRatio + 5, gridY, viewWidth * plotRightRatio + 10, gridY, gridPaint);
            gridValue += tickStep;
            gridY -= pixelScale * gridSpacingY;
        }
     }

    @Override
    public void setLimits(double min, double max) {
        // The scale is rebuilt after the base stores the new limits, since updateScale reads
        // minValue and maxValue.
        super.setLimits(min, max);
        updateScale();
    }
}
