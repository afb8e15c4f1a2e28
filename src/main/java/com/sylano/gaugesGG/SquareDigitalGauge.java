/*
 * Rectangular gauge that shows the current value as digits instead of on a scale. renderFace
 * caches only the rim, inner panel and title, because drawTicks draws nothing. onDraw paints that
 * cache, then the value text in unit coordinates. setScaleRoundNewValues keeps only the range, so
 * no tick fields are derived. compact chooses how wide the inner panel is.
 */
package com.sylano.gaugesGG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Displays a square digital gauge showing the current dial position
 * 
 */
@SuppressWarnings("UnusedDeclaration")
public class SquareDigitalGauge extends GaugeRoundCenter {

    /**
     * True gives an inner panel from x 0.05 to 0.85; false widens it to 0.001..0.81.
     */
    public boolean compact = true;
    
    public SquareDigitalGauge(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public SquareDigitalGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    @SuppressWarnings({"UnusedParameters", "UnusedDeclaration"})
    public SquareDigitalGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    @Override
    protected final void drawRim(Canvas c) {

        final Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setShader(new LinearGradient(0.4f, 0f, 0.6f, 1f, this.rimGradientStart, this.rimGradientEnd, Shader.TileMode.CLAMP));        
        
        final Paint innerP = new Paint();
        innerP.setAntiAlias(true);
        innerP.setStyle(Paint.Style.STROKE);
        innerP.setColor(this.rimColor);
        innerP.setStrokeWidth(0.005f);
        // The outer body is filled with the rim gradient, then outlined in rimColor.
        c.drawRect(0.001f, 0.001f, 0.85f, 0.54f, p);
        c.drawRect(0.001f, 0.001f, 0.85f, 0.54f, innerP);
    }

    /**
     * Draw the face of the dial into a cache
     */
    @Override
    public final void renderFace(final boolean fromSurface) {
    	
    	// fromSurface is not used. The old bitmap is freed, and a new one sized to the view is
    	// drawn at min(width, height) scale.
    	if (faceCache != null) {
    		faceCache.recycle();
    	}
        faceCache = Bitmap.createBitmap(this.getWidth(),
    			this.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas faceCacheCanvas = new Canvas(faceCache);

        final float scale = (float) Math.min(this.getWidth(),
    	    		this.getHeight());
    	
        // draw user visible parts to cache
        faceCacheCanvas.scale(scale, scale);
        this.drawRim(faceCacheCanvas);
        this.drawFaceRings(faceCacheCanvas);
        this.drawTitles(faceCacheCanvas);
        
    }    
    
    /**
     * Only the range is stored; the tick arguments and c are ignored because no scale is drawn.
     */
    @Override
    public void setScaleRoundNewValues(float min, float max, float maj, float major_tic_inc, int c) {
        minValue = min;
        maxValue = max;
    }
    
    
    @Override
    protected final void drawFaceRings(Canvas c) {

        final Paint innerP;
        innerP = new Paint();
        innerP.setAntiAlias(true);
        innerP.setStyle(Paint.Style.STROKE);                  
        innerP.setColor(this.rimColor);
        innerP.setStrokeWidth(0.005f);
        final float rimInset = 0.85f; // right edge of the display rect
        final float rimTop = 0.05f;
        		 float rimLeft = 0.050f;
        float rimRight = rimInset;
        if (!this.compact) {
        	rimLeft = 0.001f;
            rimRight = 0.810f;
        }
        
        c.drawRect(rimLeft,rimTop, rimRight, 0.50f, this.rimShaderPaint);
        c.drawRect(rimLeft,rimTop, rimRight, 0.50f, innerP);
    }    
   
    /**
     * Left empty so no tick marks or scale labels are drawn on the digital face.
     */
    @Override
    protected final void drawTicks(final Canvas c) {
    
    }

    @Override
    protected final void drawTitles(Canvas c) {
        // Joins the two titles with a space, so "Oil" and "PSI" become "Oil PSI". Either one alone
        // is drawn without a space.
        String txt ="";
        if ((this.upperText != null) && (this.upperText != "")) {
            txt += this.upperText;
        }
        if ((this.lowerText != null) && (this.lowerText != "")) {
            if (txt.length() > 0)
                txt += " ";
            txt += this.lowerText;
        }
        
        if (txt.length() > 0)
        	c.drawText(txt, 0.25f, 0.12f, this.labelPaint);
    }
    
    @Override
    public final int getBaseOffset() {
    	return 3;
    }
    
    @Override
    protected void onDraw(Canvas c) {
        final float scale = (float) Math.min(this.getWidth(),
	    		this.getHeight());
        
        c.save(Canvas.MATRIX_SAVE_FLAG);
        drawFaceCache(c);

        c.scale(scale, scale);

        if (this.logoRotates)
        	this.drawLogo(c);
        
        if (this.isHandMoving()) {
    		handPosition = handTarget;
    	} 
    	// The text is centred on x 0.43, about the middle of the 0..0.85 body.
    	textPaint.setColor(this.labelColor);
    	textPaint.setTypeface(digitalTypeface);
    	textPaint.setTextSize(0.23f);
    	textPaint.setTextAlign(Paint.Align.CENTER);
    	String ss = String.valueOf(handTarget);
    	
    	// whole numbers only once the value no longer fits with decimals
    	String hs = "";
    	// Above 99.99 the value is truncated, not rounded: 123.7 shows "123". Otherwise it gets
    	// two decimals: 42.567 shows "42.57" and -150.5 shows "-150.50".
    	if (handTarget > 99.99) {
    		
    		hs = String.valueOf((int)handTarget);
    	}
    	else {
    		
    		hs = String.format("%.2f",  handTarget);
    	}
    	    	
    	c.drawText(hs, .43f, 0.45f, this.textPaint);
    	
        c.restore();
 }
}
