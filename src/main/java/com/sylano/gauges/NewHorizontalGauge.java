/*
 * Horizontal bar gauge: a scale of labelled ticks across the top, a bar filling from the left or
 * from zero, and the value with its units below. It reuses the NewBarGauge layout fields as
 * fractions of the view, replaces their defaults in initDefaults, and draws in the parent's order
 * of ticks, bar and values. A gradient requested through setShader before the bar has a size is
 * deferred and applied on the next drawBar.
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

public class NewHorizontalGauge extends NewBarGauge {
    public NewHorizontalGauge(Context context) {
        super(context);
        backgroundPaint.setColor(Color.argb(51, 204, 204, 204));
        barPaint.setColor(Color.argb(255, 85, 85, 85));
        initDefaults();
    }

    public NewHorizontalGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.argb(51, 204, 204, 204));
        barPaint.setColor(Color.argb(255, 85, 85, 85));
        initDefaults();
    }

    public NewHorizontalGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundPaint.setColor(Color.argb(51, 204, 204, 204));
        barPaint.setColor(Color.argb(255, 85, 85, 85));
        initDefaults();
    }

    /**
     * Here barStartRatio and barInset are the left and right x fractions of the scale, barOffset
     * and barThickness are the bar's top and height as fractions of the view height, and
     * barEndRatio is the y fraction of the tick labels. setLimits reads maxTicks, so this value
     * only affects limits set after the constructor.
     */
    private void initDefaults(){
        // Set the bar and tick layout
        barThickness=0.2f;
        barOffset = 0.3f;
        barStartRatio = 0.1f;
        barInset=0.8f;
        barEndRatio=0.2f;
        maxTicks=5;
    }

    @Override
    protected final void drawNeedle(Canvas canvas) {
        paint.setFakeBoldText(true);

        paint.setTextSize(viewHeight * 0.1f);
        paint.setColor(Color.WHITE);
        // If title text fits in the space allocated, use it. Otherwise use the label
        if( labelPaint.measureText(titleText)*2< viewWidth)
            canvas.drawText(titleText, (viewWidth * marginFactor), viewHeight - 10,paint);
        else
            canvas.drawText(labelText, (viewWidth * marginFactor), viewHeight - 10, paint);
    }

    @Override
    protected final void drawTicks(Canvas canvas) {
        float tickValue = minValue3;
        float tickPosX = viewWidth * barStartRatio;

        // Example: viewWidth 500 gives a 350 px span, and with tickScale 0.2 the ticks fall 70 px
        // apart from x 50 to 400, with tickCount + 1 labels.
        float tickSpanX = viewWidth * (barInset-barStartRatio);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawLine(viewWidth * barStartRatio, viewHeight * barEndRatio + 8, viewWidth * barInset, viewHeight * barEndRatio + 8, labelPaint);

        for(int i=0; i<=tickCount; ++i){
            canvas.drawText(ScaleTicks.formatValue(tickValue, tickFormat), tickPosX, viewHeight*barEndRatio, labelPaint);
            canvas.drawLine(tickPosX, viewHeight * barEndRatio + 8, tickPosX, viewHeight * barEndRatio + 15, labelPaint);
            tickValue+=tickStep;
            tickPosX+=tickSpanX*tickScale;
        }
    }

    @Override
    protected final void drawBar(Canvas canvas) {
        barLength = viewHeight * barThickness;
        barRect.top = viewHeight * barOffset;
        barRect.bottom = barRect.top + barLength;
        // With a negative lower tick the bar starts at the zero point, e.g. a -50 to 100 scale on
        // width 500 puts its left edge at 50 + 350 * 50/150 ≈ 166.7 px.
        if(minValue3>=0.0f)
            barRect.left = viewWidth * barStartRatio;
        else
            barRect.left = viewWidth * barStartRatio + viewWidth * (barInset-barStartRatio) * (-1*minValue3/valueRange);
        barRect.right = viewWidth * barStartRatio + viewWidth * (barInset-barStartRatio) * valueFraction();
        // A NaN edge skips the whole bar, background included, for this frame.
        if (Float.isNaN(barRect.left) || Float.isNaN(barRect.right)  || Float.isNaN(barRect.top) || Float.isNaN(barRect.bottom)) {
            return;
        }
        // Applying a deferred gradient here, after barRect is set, makes it match the bar's
        // current top and bottom.
        if (pendingShader) {
            setShader(shaderColor);
        }
        RectF barBackgroundRect = new RectF(barRect);
        barBackgroundRect.left=viewWidth * barStartRatio;
        barBackgroundRect.right= viewWidth * barStartRatio + viewWidth * (barInset-barStartRatio);

        canvas.drawRect(barBackgroundRect, backgroundPaint);
        canvas.drawRect(barRect, barPaint);
    }

    @Override
    protected final void drawValues(Canvas canvas) {
        valuePaint.setTextSize(viewHeight*0.2f);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.format(formatString, currentValue), viewWidth*0.60f, viewHeight*0.75f, valuePaint);
        canvas.drawText(units, viewWidth*0.90f, viewHeight*0.75f, valuePaint);
    }

    @Override
    public void setShader(int color) {
        shaderColor = color;
        if (barLength != 0 && !Float.isNaN(barRect.left)  && !Float.isNaN(barRect.right)  && !Float.isNaN(barRect.top) && !Float.isNaN(barRect.bottom)) {
            // The gradient runs vertically from the bar's top to its bottom over six stops; the
            // outer two are fixed and the middle ones are derived by masking the given colour.
            int[] gradientColors = new int[] { 0xffeeeeee, 0xf0888888 & color, 0xf0aaaaaa & color , color, 0xf0333333 & color, 0xffeeeeee };
            LinearGradient gradient = new LinearGradient(barRect.left, barRect.top, barRect.left,
                    barRect.bottom, gradientColors, null, Shader.TileMode.CLAMP);
            barPaint.setShader(gradient);
            pendingShader = false;
        }else{
            shaderColor=color;
            pendingShader=true;
        }
    }
}
