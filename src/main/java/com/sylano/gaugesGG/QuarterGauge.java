/*
 * Quarter-circle gauge whose scale sweeps 90 degrees, with a two-decimal digital readout beside
 * the hand. drawRim builds arcPath, and drawFaceRings resets and reuses it, so drawRim must run
 * first. resetFaceColors draws rim, rings, ticks and titles into the faceCache bitmap. onDraw
 * paints that cache, then the readout and a hand turned -45 degrees. setScaleRoundNewValues
 * derives the tick spacing, tick count, degrees per tick, precision and centre value that
 * drawTicks reads.
 */
package com.sylano.gaugesGG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.sylano.vivid.ScaleTicks;

/**
 * Displays a quarter circle gauge
 * 
 */
@SuppressWarnings("UnusedDeclaration")
public class QuarterGauge extends GaugeRoundCenter {

    /**
     * Created in drawRim and refilled in drawFaceRings. It is null until drawRim has run.
     */
    public Path arcPath;

    public QuarterGauge(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public QuarterGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    @SuppressWarnings({"UnusedParameters", "UnusedDeclaration"})
    public QuarterGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    @Override
    protected final void drawRim(Canvas c) {

    	// Canvas angles run clockwise from 3 o'clock, so the rim arc runs from 170 to 280 degrees.
    	float mirroredInt =  170f;
    	float mirroredIncr =  110f;
    	
    	arcPath = new Path();
        
        final Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        // make gradient have corner angle

        p.setShader(new LinearGradient(0.4f, 0f, 0.6f, 1.0f, this.rimGradientStart, this.rimGradientEnd, Shader.TileMode.CLAMP));       
        
        
        final Paint innerP = new Paint();
        innerP.setAntiAlias(true);
        innerP.setStyle(Paint.Style.STROKE);
        innerP.setColor(this.rimColor);
        innerP.setStrokeWidth(0.01f);
        
        arcPath.addArc(faceBounds, (float)mirroredInt, mirroredIncr);
        // p keeps the default fill style, so drawArc without the centre fills the chord segment.
        // The path below adds the wedge out to the point near the centre.
        c.drawArc(faceBounds, (float)mirroredInt, mirroredIncr, false, p);
        arcPath.lineTo(0.6f, 0.575f);
        c.drawPath(arcPath, p);
        
        
        // Stroking the same path with innerP outlines the wedge, including its straight edge.
        c.drawPath(arcPath, innerP);//make rim look like rectanguler end
        
        
        
    }

    @Override
    protected final void drawFaceRings(Canvas c) {
        // Throws if drawRim has not yet created arcPath.
        arcPath.reset();

        final Paint innerP;
        innerP = new Paint();
        innerP.setAntiAlias(true);
        innerP.setStyle(Paint.Style.STROKE);                  
        innerP.setColor(this.rimColor);
        innerP.setStrokeWidth(0.005f);
        
        // Every edge moves the same way, so this shifts the face by (0.02, 0.03) without resizing
        // it.
        RectF scaledFace = new RectF(faceBounds);
        scaledFace.bottom += 0.030;
        scaledFace.left += 0.020;
        scaledFace.right += 0.020;
        scaledFace.top += 0.030;
        
        arcPath.addArc(scaledFace, (float)176f, (float)100f);
        arcPath.lineTo(0.574f, 0.555f);
        
        c.drawPath(arcPath, rimShaderPaint);
        c.drawPath(arcPath, innerP);
        

    }
    
    @Override
    public final void resetFaceColors() {
    	
    	// Frees the old bitmap before replacing it. createBitmap rejects a zero width or height,
    	// so this must run after the view has a size.
    	if (faceCache != null) {
    		faceCache.recycle();
    	}
        faceCache = Bitmap.createBitmap(this.getWidth(),
    			this.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas faceCacheCanvas = new Canvas(faceCache);

        // Unit coordinates map to the smaller side. In a 400×300 view the scale is 300, so x 0.5
        // lands at pixel 150.
        final float scale = (float) Math.min(this.getWidth(),
    	    		this.getHeight());
    	
        // draw user visible parts to cache
        faceCacheCanvas.scale(scale, scale);
        this.drawRim(faceCacheCanvas);

        this.drawFaceRings(faceCacheCanvas);
    	
       this.drawTicks(faceCacheCanvas);
        this.drawTitles(faceCacheCanvas);
    }
    
    @Override
    protected final void drawTicks(final Canvas c) {

        /*
         * Draw the tick marks in a temporary rotated coord system so we can just
         * draw them from the starting angle
         */

        final float initialMajorInnerY;
        final float initialMajorOuterY;
        final float initialMinorInnerY;
        final float textOffset;

        initialMajorInnerY = this.rimBounds.top + 0.100f;
        initialMajorOuterY = initialMajorInnerY - 0.025f;
        initialMinorInnerY = initialMajorInnerY - 0.015f;
        textOffset = -0.015f;

        // smaller labels when the scale goes above 100
        final float textSize;
        // For example, a maxValue of 180 gives 0.03 labels, and 100 gives 0.05.
        if (this.maxValue > 100f)
        	textSize = 0.03f;
        else
        	textSize = 0.05f;
        
        final float initInnerY;
        final float innerY;
        final float outerY;
        final float scaleOffset;
        final float rimInset;

        if (this.labelMode != 0) {

            initInnerY = this.rimBounds.top + 0.020f;
            innerY = initInnerY + 0.025f;
            outerY = initInnerY + 0.045f;
            // In outside-label mode, the labels move out by half the text height plus 0.01.
            scaleOffset = textSize / 2f + 0.01f;
            rimInset = 0.020f;
        } else {
            initInnerY = initialMajorInnerY;
            innerY = initialMinorInnerY;
            outerY = initialMajorOuterY;
            scaleOffset = textOffset;
            rimInset = 0.100f;
        }

        final RectF outerRim = new RectF();
        outerRim.set(
        		this.rimBounds.left + rimInset,
                initInnerY,

                this.rimBounds.right - rimInset,
                this.rimBounds.bottom - rimInset
        );
        
        final Paint p = new Paint();

        p.setStyle(Paint.Style.STROKE);
        float currentValue;
        
        
        p.setAntiAlias(true);
        p.setTextSize(textSize);
        p.setTypeface(Typeface.SANS_SERIF);
        p.setTextAlign(Paint.Align.CENTER);
        
        c.save(Canvas.MATRIX_SAVE_FLAG);
        
        // The tick line points up before rotation. Turning -90 puts tick 0 at 9 o'clock, and the
        // 90-degree sweep then ends at 12 o'clock.
        c.rotate(-90f, 0.5f, 0.5f);
        
        if (this.tickCount > 0) {
        for (int i = 0; i <= this.tickCount; i++) {
            currentValue = this.tickToValue(i);

            // With the values set by setScaleRoundNewValues the quotient is 2, so even ticks are
            // major and odd ones minor. A zero valuePerTick would make the float remainder NaN,
            // and every tick would fall through to the minor branch.
            if (i % (this.majorStep / this.valuePerTick) == 0) {

                if ((currentValue >= this.minValue) && (currentValue <= this.maxValue)) {
	                
                    if ((this.alarmLow <= currentValue) || (this.alarmHigh >= currentValue)) {
                        p.setColor(this.alarmTickColor);
                    } else {
                        p.setColor(this.majorTickColor);
                    }
                    
                    p.setStrokeWidth(this.majorTickWidth);
                    
                    c.drawLine(0.5f, initInnerY, 0.5f, outerY, p);
	                if (this.labelMode == 0) {

						String txt = ScaleTicks.formatValue(
								currentValue, this.scaleFormat);
	                
	                    if ((this.alarmLabelColor != Integer.MAX_VALUE)&&
	                    			((this.alarmLow <= currentValue) || (this.alarmHigh >= currentValue))) {
	                    
	                    	p.setColor(this.alarmLabelColor);
	                    }
	                    else {
	                    	
	                      	p.setColor(this.labelColor);	
	                    }
	                
	                    p.setStrokeWidth(this.labelStrokeWidth);
	                    
	                    c.drawText(txt, 0.5f, outerY+ scaleOffset, p);
	                }
                } // tick with a label
            }
            else if ((currentValue >= this.minValue) && (currentValue <= this.maxValue)) {
                
                if ((this.alarmLow <= currentValue) || (this.alarmHigh >= currentValue)) {
                	
                    p.setColor(this.alarmTickColor);
                }
                else
                    p.setColor(this.minorTickColor);
                
                
                p.setStrokeWidth(this.minorTickWidth);
                c.drawLine(0.5f, initInnerY, 0.5f, innerY, p);
            }

            c.rotate(this.degreesPerTick, 0.5f, 0.5f);
        }
        }
        p.setColor(this.outerRingColor);
        p.setStrokeWidth(this.outerRingWidth);
        // Pops the tick rotation. The -45 turn that follows is not saved; it is undone by the +45
        // at the end of the method, so the two calls must stay paired.
        c.restore();
        
        //rotate the other way
        c.rotate(-45f, 0.5f, 0.5f);
             
    // Only labelMode 1 draws outside labels. Other non-zero modes pushed the ticks outward above
    // but draw no labels.
    if (this.labelMode == 1) {

                for (int i = 0; i <= this.tickCount; i++) {
                    currentValue = this.tickToValue(i);
                    
                    if (i % (this.majorStep / this.valuePerTick) == 0) {
                    if ((currentValue >= this.minValue) && (currentValue <= this.maxValue)) {
                        final double textRotationRadians = Math
                                    .toRadians(this.valueToAngle(currentValue));
                        // For example, outerY 0.14 and scaleOffset 0.035 with 0.05 text give a
                        // radius of 0.325.
                        final double sx = 0.5 - (outerY + scaleOffset);

                        final float x = (float) (Math.sin(textRotationRadians) * sx);
                        final float y = (float) (Math.cos(textRotationRadians) * sx);

                        String txt = ScaleTicks.formatValue(
                                currentValue, this.scaleFormat);
	                	
	                    if ((this.alarmLabelColor != Integer.MAX_VALUE)&&
	                    			((this.alarmLow <= currentValue) || (this.alarmHigh >= currentValue))) {
	                    
	                        p.setColor(this.alarmLabelColor);
	                    }
	                    else {
	                    	
	                      	p.setColor(this.labelColor);	
	                    }
	                
	                    p.setStrokeWidth(this.labelStrokeWidth);
		        
							// Drops the baseline by a third of the text size to roughly centre the
							// text on the point.
							c.drawText(txt, 0.5f + x, 0.5f - y + (textSize / 3f), p);
       
                    }
                }
                }
        
    }
    
        c.rotate(45f, 0.5f, 0.5f);

    }
    
    @Override
    protected final void drawTitles(Canvas c) {
        // Only lowerText is drawn, at a fixed spot using labelPaint.
        if ((this.lowerText != null) && (this.lowerText != "")) 
            c.drawText(this.lowerText, 0.35f, 0.35f, this.labelPaint);
    }
    
    @Override
    public final int getBaseOffset() {
    	return 2;
    }
    
    @Override
    protected void onDraw(Canvas c) {
        // The cache is drawn in pixels before scaling; everything after uses unit coordinates.
        final float scale = (float) Math.min(this.getWidth(),
	    		this.getHeight());
        
        c.save(Canvas.MATRIX_SAVE_FLAG);
        drawFaceCache(c);

        c.scale(scale, scale);

        if (this.logoRotates)
        	this.drawLogo(c);
        
        if (this.isHandMoving()) {
    		// The hand jumps to its target instead of easing towards it.
    		handPosition = handTarget;
    	} 
    	textPaint.setColor(Color.WHITE);
    	textPaint.setTypeface(digitalTypeface);
    	textPaint.setTextSize(0.08f);

    	String.valueOf(handTarget);
    	// Rounds to two decimals using the default locale, so 12.345 shows as "12.35" and some
    	// locales use a comma.
    	c.drawText(String.format("%.2f", handTarget), 0.27F, 0.45F, this.textPaint);
    	

    	// Turns the hand frame to match the -45 turn used for the labels in drawTicks; it is
    	// undone by the restore below.
    	c.rotate(-45f, 0.5f, 0.5f);
    	this.drawHand(c);
        
        c.restore();
}
 
    /**
     * maj and c are ignored. Minor ticks sit at half major_tic_inc, and the sweep is fixed at 90
     * degrees.
     */
    @Override
    public void setScaleRoundNewValues(float min, float max, float maj,
    		float major_tic_inc, int c) {
        // set major tick scale
        this.majorStep = major_tic_inc;
        // minor ticks at half the major step
        this.valuePerTick = this.majorStep * 0.5f;
		this.scaleSweep = 90f;
        
        this.minValue = min;
        this.maxValue = max;
        

        // Range per degree. For example, 0..180 gives 2, so precision becomes 100. A result of
        // 1000 or more leaves precision unchanged.
        float vr = (this.maxValue - this.minValue) / this.scaleSweep;
        if (vr<1f)
        	this.precision = 1;
        else if (vr<10f)
        	this.precision= 100;
        else if (vr<100f)
        	this.precision= 1000;
        else if (vr<1000)
        	this.precision= 10000;
        
        
        if (this.valuePerTick != 0f) {
        // For example, 0..100 with major_tic_inc 10 gives 5 per tick, 20 ticks and 4.5 degrees per
        // tick.
        this.tickCount = (int) ((this.maxValue - this.minValue) / this.valuePerTick);
        }
        else {
        // A zero major step falls back to 20 per tick with majors every 40.
        this.valuePerTick = 20f;
        this.majorStep = 2f * this.valuePerTick;
        this.tickCount = (int) ((this.maxValue - this.minValue) / 20f);

        }
        this.degreesPerTick = this.scaleSweep / this.tickCount;

        // Midpoint of the range, for example 50 for 0..100.
        this.centerValue = ((this.maxValue-this.minValue)/2f) + this.minValue;
}


}
