/*
 * Draws a fixed button-like panel. refreshFace paints into faceBitmap a gradient rectangle over
 * the top half, a rim, and a rounded gradient plate showing extraText in large monospace. onDraw
 * only copies that bitmap, and setScaleRoundNewValues does nothing, so range values do not change
 * the picture.
 */
package com.sylano.gaugesMM;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class SquareButtonGauge extends GaugeRoundCenter {

	public SquareButtonGauge(Context context) {
		super(context);

	    readAttributes(context, null);
	
	}

	public SquareButtonGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public SquareButtonGauge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		readAttributes(context, attrs);	}
	

	@Override
	protected final void drawFaceBackground(Canvas canvas) {
        Paint facePaint = new Paint();
        facePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        facePaint.setShader(new LinearGradient(0.4f, 0, 0.6f, 1.0f, faceGradientStart, faceGradientEnd, Shader.TileMode.CLAMP));
        Paint rimPaint = new Paint();
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(0.005f);
	    
	    // The face covers the top half of the unit square.
	    canvas.drawRect(0.001f , 0.001f , 1f , 0.5f, facePaint);
	    canvas.drawRect(0.001f , 0.001f, 1f , 0.5f, rimPaint);

        
       }

	@Override
	protected final void drawRim(Canvas canvas) {
        Paint rimPaint = new Paint();
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(0.005f);
        float left=0.05f; float right = 1f;
		// Hiding titles shifts the rim left, to span x 0.001 to 0.95.
		if (!showTitles) {
			left = 0.001f; right = 0.95f;
		}
        
		// Inherited rimPaint first, then the thin local outline.
		canvas.drawRect(left, 0.05f , right, 0.45f, this.rimPaint);
	    canvas.drawRect(left, 0.05f , right, 0.45f, rimPaint);


	    Paint facePaint = new Paint();
	    facePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    facePaint.setShader(new LinearGradient(0.4f, 0, 0.6f, 1.0f, faceGradientStart, faceGradientEnd, Shader.TileMode.CLAMP));
	    // TODO: work on scaling text to fit the face.
	    textPaint.setColor(Color.BLACK);
	    // These settings change the shared textPaint and stay in effect for any later drawing with
	    // it.
	    textPaint.setTypeface(Typeface.MONOSPACE);
	    textPaint.setTextSize(0.2f);
	    textPaint.setTextAlign(Paint.Align.CENTER);
	    // center on rim 
	    if (showTitles) {
	    	// The plate is 0.8 wide and 0.3 tall with a 0.08 corner radius. Centre-aligned text at
	    	// x 0.525 sits on its centre, (0.125+0.925)/2. Without titles the plate and text move
	    	// 0.05 left, centring on 0.475.
	    	canvas.drawRoundRect(new RectF(0.125f, 0.1f, 0.925f, 0.4f), 0.08f, 0.08f, facePaint);
	    	canvas.drawText(extraText, 0.525f, 0.32f, textPaint);
	    }
	    else {
	    	canvas.drawRoundRect(new RectF(0.075f, 0.1f, 0.875f, 0.4f), 0.08f, 0.08f, facePaint);
	    	canvas.drawText(extraText, 0.475f, 0.28f, textPaint);
	    }

        
       }

	@Override
	public final void refreshFace() {
		resetFace();
		if (faceBitmap == null) {
			return;
		}
		Canvas c = new Canvas(faceBitmap);
		// scale canvas to unit size
		float uw = Math.min(getWidth(), getHeight());
		c.scale(uw, uw);
		drawFaceBackground(c);
		drawRim(c);
	}

	@Override
	protected final void drawScaleMarks(Canvas canvas) {
    }

	@Override
	protected final void drawTitles(Canvas canvas) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		
		float drawingWidth = Math.min(getWidth(), getHeight());
		
		canvas.save(Canvas.MATRIX_SAVE_FLAG); 
		drawFaceBitmap(canvas);
		// scale canvas to unit size
		canvas.scale(drawingWidth, drawingWidth);		

        boolean showBackground = this.showBackground;

        // Nothing is drawn after the unit scale, so only the face bitmap appears; restore drops
        // the scale.
        canvas.restore();
	}
	
    /**
     * Range and tick values are ignored.
     */
    @Override
    public void setScaleRoundNewValues(float minRange, float maxRange, 
    		float valueStart, float tickInterval, int labelType) {
    }

}
