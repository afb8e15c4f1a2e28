/*
 * Draws a horizontal meter: a red-yellow-green-yellow-red strip with a sliding marker. refreshFace
 * paints the frame, strip, title and side captions into faceBitmap. onDraw copies the bitmap and
 * draws the marker at handPosition, mapped from -1..1 onto x 0.1..0.9. setHandTarget sets a
 * velocity and a timestamp, which onDraw then uses to step handPosition toward the target on each
 * frame.
 */
package com.sylano.gaugesMM;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

/*
 * Slide meter with gradient showing acceleration and deceleration
 * segments.
 */
public class ShadedMeterGraphGauge extends GaugeRoundCenter {

	public ShadedMeterGraphGauge(Context context) {
		super(context);

	    readAttributes(context, null);
	
	}

	public ShadedMeterGraphGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public ShadedMeterGraphGauge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		readAttributes(context, attrs);	}
	
	boolean animating = false;
	/**
	 * 100 times the distance to the target. Its sign gives the direction, and it is 0 once the
	 * target is reached.
	 */
	double handVelocity2 = 0d;
	/**
	 * Time in ms of the last animation step; 0 means none yet.
	 */
	long lastFrameTime = 0;

	static final int[] gradientColors = 
    {
        0xFFFF0000, 0xFFFFFF00,
        0xFF00FF00, 0xFFFFFF00,
        0xFFFF0000
    };
    /**
     * Stop offsets along the strip: red at both ends, green in the middle.
     */
    static final float[] gradientStops = { 0.1f, 0.3f, 0.5f, 0.7f, 0.9f};


 	Paint framePaint = new Paint();
 	Paint gradientPaint = new Paint();

	@Override
	protected final void drawFaceBackground(Canvas canvas) {
	}

	@Override
	protected final void drawRim(Canvas canvas) {
		framePaint.setAntiAlias(true);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(rimColor);
		framePaint.setStrokeWidth(0.005f);  
		// Covers the top half of the unit square: inherited rimPaint first, then the thin
		// framePaint outline.
		canvas.drawRect(0, 0 , 1, 0.5f, rimPaint);
		canvas.drawRect(0, 0 , 1, 0.5f, framePaint);
		
		gradientPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Horizontal gradient across the strip, which runs from x 0.1 to 0.9 and y 0.2 to 0.5.
		gradientPaint.setShader(new LinearGradient(0.1f, 0.5f, 0.9f, 0.5f, gradientColors, gradientStops, Shader.TileMode.CLAMP));
		canvas.drawRect(0.1f, 0.2f, 0.9f, 0.5f, gradientPaint);

        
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
		drawRim(c);
		drawTitles(c);
	}

	@Override
	protected final void drawScaleMarks(Canvas canvas) {
    }

	@Override
	protected final void drawTitles(Canvas canvas) {
		if (bottomText != null && bottomText != "") {
			float width = labelPaint.measureText(bottomText);
			float offset = 0.5f - width/canvas.getWidth()/2;
		    canvas.drawText(bottomText, offset, 0.12f, labelPaint);
		}
		
		// Vertical paths at x 0.01 and 0.95 run from y 0.2 down to 0.5. Each caption therefore
		// reads downward beside one end of the strip.
		Path path = new Path();
		path.moveTo(0.01f, 0.2f);
		path.lineTo(0.01f, 0.5f);
		canvas.drawTextOnPath("Decel", path, 0f, 0f, labelPaint);
		Path path2 = new Path();
		path2.moveTo(0.95f, 0.2f);
		path2.lineTo(0.95f, 0.5f);
		canvas.drawTextOnPath("Accel", path2, 0f, 0f, labelPaint);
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
            	long curTime = System.currentTimeMillis();
            	// Seeding with the current time makes the first step zero-length.
            	if (lastFrameTime == 0) {
            		lastFrameTime = curTime;
            	}
            	// Elapsed time is capped at 100 ms per frame. Each ms adds velocity/100000, and
            	// the velocity is 100 times the distance, so any move takes about 1000 ms of frame
            	// time. Example: target 0.5 from 0 gives velocity 50, which moves 0.05 per 100 ms
            	// frame.
            	double time = Math.min(curTime - lastFrameTime, 100);
            	if (time > 0) {
            		// Moves toward the target and stops once the target is reached.
            		handPosition += (time/100F) *handVelocity2 * 0.001;
            		// Overshoot snaps to the target and stops the motion.
            		if ((handVelocity2 > 0 && handPosition >= handTarget)
            				|| (handVelocity2 < 0 && handPosition <= handTarget)) {
            			handPosition = handTarget;
            			handVelocity2 = 0d;
            		}
            		lastFrameTime = curTime;
            	}
    	}
    	
        
 
        float left, bottom, right;
        bottom = 0.52f;
        // The marker is 0.02 wide, centred on 0.1+0.4·(handPosition+1): -1 gives 0.1, 0 gives 0.5
        // and 1 gives 0.9. It runs from y 0.18 to 0.52, just past the strip.
        left = 0.1f + 0.4f*(handPosition+1);
        right = left+0.01f;
        left = left - 0.01f;
		
        canvas.drawRect(left, 0.18f, right, bottom, labelPaint);
        
        canvas.restore();
	}
	
    @Override
    public void setHandTarget(float target) {
    	// calculate velocity here
        handVelocity2 = (target -handPosition) * 100;
        // The velocity above uses handPosition before super stores the target. Resetting
        // lastFrameTime makes the first step measure from now.
        lastFrameTime = System.currentTimeMillis();
        super.setHandTarget(target);        
    }



}
