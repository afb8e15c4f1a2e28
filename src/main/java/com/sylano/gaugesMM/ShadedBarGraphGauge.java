/*
 * Draws a vertical bar that grows upward as the value rises. refreshFace paints a gradient panel,
 * a rim rectangle and the bottom title into faceBitmap at unit scale. onDraw copies that bitmap,
 * then draws a green-to-red gradient bar whose height follows handPosition. No scale marks are
 * drawn.
 */
package com.sylano.gaugesMM;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

public class ShadedBarGraphGauge extends GaugeRoundCenter {

	public ShadedBarGraphGauge(Context context) {
		super(context);

	    readAttributes(context, null);
	
	}

	public ShadedBarGraphGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public ShadedBarGraphGauge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		readAttributes(context, attrs);	}
	
    /**
     * Reused on every frame; onDraw replaces its shader each time.
     */
    Paint barPaint = new Paint();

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
	
    
	    // The panel covers the left half of the unit square.
	    canvas.drawRect(0 , 0 , 0.5f , 1.0f, facePaint);
	    canvas.drawRect(0 , 0 , 0.5f , 1.0f, rimPaint);

        
       }

	@Override
	protected final void drawRim(Canvas canvas) {
        Paint rimPaint = new Paint();
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(0.005f);
        float left=0.05f; float right = 0.5f;
		// Without titles the rim moves 0.05 left, to span x 0 to 0.45.
		if (!showTitles) {
			left = 0; right = 0.45f;
		}
		// Inherited rimPaint fill first, then the thin local outline.
		canvas.drawRect(left, 0.05f , right, 0.95f, this.rimPaint);
	    canvas.drawRect(left, 0.05f , right, 0.95f, rimPaint);
        
        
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
		drawTitles(c);
	}

	@Override
	protected final void drawScaleMarks(Canvas canvas) {
    }

	@Override
	protected final void drawTitles(Canvas canvas) {
		if (bottomText == null || bottomText=="") return;
	    canvas.drawText(bottomText, 0.25f, 0.12f, labelPaint);	    
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		
		float drawingWidth = Math.min(getWidth(), getHeight());
		
		canvas.save(Canvas.MATRIX_SAVE_FLAG); 
		drawFaceBitmap(canvas);
		// scale canvas to unit size
		canvas.scale(drawingWidth, drawingWidth);		
 
        boolean showBackground = this.showBackground;
    	if (isHandMoving()) {
    		// No animation here: a moving hand jumps straight to its target.
    		handPosition = handTarget;
    	}
    	
    	// Ratio is measured from minValue and clamped to the range 0 to 1.
    	float ratio = (handPosition - minValue)/ (maxValue-minValue);
    	// Example: a range of 0 to 200 with handPosition 50 gives 0.25, and 250 is clamped to 1.
    	if (ratio > 1f) { ratio = 1f; };
    	if (ratio < 0f) { ratio = 0f; }
    	float top, bottom;
    	
    	// These are passed as the bar's left and right edges: x 0.15 to 0.45 with titles and 0.05
    	// to 0.35 without, matching the rim shift.
    	if (showTitles) {
    		bottom = 0.45f;
    		top = 0.15f;
    	} else {
    		bottom = 0.35f;
    		top = 0.05f;
    	}

        barPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Green at y 0.15 shading to red at y 0.9, held at those colours beyond that span.
        barPaint.setShader(new LinearGradient(0.5f, 0.15f, 0.5f, 0.9f, 0xff00ff00, 0xffff0000, Shader.TileMode.CLAMP));
        // The bar spans y 0.9 up to 0.15+0.75·(1−ratio). Ratio 0 gives no height, 1 reaches 0.15,
        // and 0.25 reaches 0.7125.
        canvas.drawRect(top, 0.9f, bottom, 0.15f+0.75f*(1-ratio), barPaint);
        
        canvas.restore();
	}
}
