/*
 * Vertical bar gauge: a tick scale at the right of the bar, a bar rising from the bottom or from
 * zero, and the value and units beneath. It keeps NewBarGauge's default layout fractions:
 * barOffset and barInset are the bottom and top y fractions of the scale, barStartRatio and
 * barThickness are the bar's left x and width, and barEndRatio is the x of the scale line.
 * Gradients requested before the first drawBar are deferred until barLength is known.
 */
package com.sylano.gauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.sylano.vivid.ScaleTicks;

public class NewVerticalBarGauge extends NewBarGauge {
    public NewVerticalBarGauge(Context context) {
        super(context);
        backgroundPaint.setColor(Color.argb(51, 204, 204, 204));
        barPaint.setColor(Color.argb(255, 85, 85, 85));
    }

    public NewVerticalBarGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.argb(255, 85, 85, 85));
        backgroundPaint.setColor(Color.argb(51, 204, 204, 204));
    }

    public NewVerticalBarGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        barPaint.setColor(Color.argb(255, 85, 85, 85));
        backgroundPaint.setColor(Color.argb(51, 204, 204, 204));
    }

    @Override
    protected final void drawNeedle(Canvas canvas) {
        paint.setTextSize(viewHeight * 0.05f);
        paint.setColor(Color.WHITE);
        canvas.drawText(labelText, (viewWidth * marginFactor), viewHeight - 10, paint);
    }

    @Override
    protected final void drawTicks(Canvas canvas) {
        float tickValue = minValue3;
        float tickPosY = viewHeight * barOffset;

        // Example: viewHeight 600 gives a span of 600 * 0.67 = 402 px, so with tickScale 0.1 ticks
        // rise 40.2 px apart from y 450.
        float tickSpanY = viewHeight * (barOffset-barInset);
        canvas.drawLine(viewWidth * barEndRatio-5, viewHeight * barOffset, viewWidth * barEndRatio-5, viewHeight * barInset, labelPaint);
        for(int i=0; i<=tickCount; ++i){
            canvas.drawText(ScaleTicks.formatValue(tickValue, tickFormat), viewWidth*barEndRatio, tickPosY+0.25f*labelPaint.getTextSize(), labelPaint);
            canvas.drawLine(viewWidth * barEndRatio-5, tickPosY, viewWidth * barEndRatio -10, tickPosY, labelPaint);
            tickValue+=tickStep;
            tickPosY-=tickSpanY*tickScale;
        }
    }

    @Override
    protected final void drawBar(Canvas canvas) {
        barLength = viewWidth * barThickness;
        // With a negative lower tick, the bar's base sits at the zero point instead of the scale
        // bottom.
        if(minValue3>=0.0f)
            barRect.bottom = viewHeight * barOffset ;
        else
            barRect.bottom = viewHeight * barOffset - viewHeight * (barOffset-barInset) * ((int)valueRange!=0?Math.abs(minValue3/valueRange):0.0f);
        // Example: viewHeight 600 and a fraction of 0.5 put the top at 450 - 402 * 0.5 = 249 px.
        barRect.top = viewHeight * barOffset-viewHeight * (barOffset-barInset) * valueFraction();
        barRect.left = viewWidth * barStartRatio;
        barRect.right = barRect.left + barLength;
        RectF barBackground = new RectF(barRect);
        barBackground.top=viewHeight*barInset;
        barBackground.bottom=viewHeight*barOffset;

        if (pendingShader)
            setShader(shaderColor);

        canvas.drawRect(barBackground, backgroundPaint);
        canvas.drawRect(barRect, barPaint);
    }

    /**
     * Created at field initialization, which runs after the parent constructor, so it is ready
     * whichever constructor is used.
     */
    protected Paint unitPaint = new Paint();
    @Override
    protected final void drawValues(Canvas canvas) {
        // Value text is smaller when the upper limit is above 1000, where values can have more
        // digits.
        if(maxValue>1000.0)
            valuePaint.setTextSize(viewWidth * 0.18f);
        else
            valuePaint.setTextSize(viewWidth * 0.22f);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.format(formatString, currentValue), viewWidth*0.75f, viewHeight*0.85f, valuePaint);

        unitPaint.setColor(Color.WHITE);
        unitPaint.setTextSize(viewHeight*0.03f);
        canvas.drawText(units, viewWidth*0.6f, viewHeight*0.9f, unitPaint);
    }

    @Override
    public void setShader(int color) {
        // barLength is only set by drawBar, so calls before the first draw are stored and retried
        // there. This gradient runs horizontally across the bar's width.
        if (barLength!=0) {
            int[] gradientColors = new int[] { 0xffeeeeee, 0xf0888888 & color, 0xf0aaaaaa & color , color, 0xf0333333 & color, 0xffeeeeee };
            LinearGradient gradient = new LinearGradient(barRect.left, barRect.bottom, barRect.right,
                    barRect.bottom, gradientColors, null, Shader.TileMode.CLAMP);
            barPaint.setShader(gradient);
            pendingShader = false;
        }else{
            shaderColor=color;
            pendingShader=true;
        }
    }

}
