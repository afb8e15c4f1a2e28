/*
 * Line graph that draws several series over the axes inherited from NewLineGraphGauge; each series
 * is a queue of points held by a PidQueueHolder in lineSeries. Its scale is fixed at 0 to 100, and
 * unlike the parent's drawing it never appends currentValue, so the series must be filled
 * elsewhere.
 */
package com.sylano.gauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Queue;

public class MultiLineGraphGauge extends NewLineGraphGauge {

    /**
     * Raw list; drawBase casts each element to PidQueueHolder, so anything else added here fails
     * with ClassCastException at draw time.
     */
    ArrayList lineSeries = new ArrayList();

    public MultiLineGraphGauge(Context context) {
        super(context);
        initRange();
    }

    public MultiLineGraphGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRange();
    }

    public MultiLineGraphGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRange();
    }

    private void initRange() {
        maxValue=100.0;
        minValue=0.0;
        updateScale();
    }

    @Override
    public void setLimits(double min, double max) {
        // limits stay at the fixed range set in the constructor
    }

    @Override
    protected final void drawBase(Canvas canvas) {
        float graphRight = plotRightRatio * viewWidth;
        float graphHeightPixels = viewHeight * (plotTopRatio-plotBottomRatio);

        if(viewWidth!=0) {
            scrollStep=viewWidth*(plotRightRatio-plotLeftRatio)/maxTicks;
        }
        drawAxes(canvas);
        for(Object lo : lineSeries){
            PidQueueHolder pidHolder = (PidQueueHolder) lo;
            // The holder's index is passed as the colour for that series, drawn fully opaque.
            linePaint.setColor(0xFF000000 | pidHolder.getIndex());
            PointF lastPoint=null;
            boolean first = true;
            // Points are not pixels: x counts scroll steps left of the plot's right edge and y is
            // a 0..1 fraction of plot height, e.g. with viewHeight 200 a y of 0.5 lands at 140 -
            // 0.5 * 120 = 80.
            for(PointF p: (Queue<PointF>) pidHolder.queue){
                if(!first){
                    float leftX = graphRight-lastPoint.x*scrollStep;
                    float rightX =graphRight- p.x*scrollStep;
                    float bottomY=viewHeight*plotTopRatio-p.y*graphHeightPixels;
                    float topY=viewHeight*plotTopRatio-lastPoint.y*graphHeightPixels;
                    canvas.drawLine(leftX, topY, rightX, bottomY, linePaint);
                }else{
                    first=false;
                }
                lastPoint=p;
            }
        }
    }
}
