/*
 * Draws a gauge whose scale covers a 90-degree sweep. refreshFace renders the fixed parts into
 * faceBitmap at unit scale: a gradient wedge, a rim offset from it, tick marks with labels, and
 * the bottom title. drawRim reuses the arcPath that drawFaceBackground creates, so the two must
 * run in that order. onDraw copies the bitmap, prints handTarget as text and draws the hand on a
 * canvas turned -45 degrees. setScaleRoundNewValues fills the step, divisor and angle fields that
 * drawScaleMarks reads.
 */
package com.sylano.gaugesMM;

import android.content.Context;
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

public class QuarterGauge extends GaugeRoundCenter {

	public QuarterGauge(Context context) {
		super(context);

	    readAttributes(context, null);
	
	}

	public QuarterGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public QuarterGauge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		readAttributes(context, attrs);	}
	
    /**
     * Created by drawFaceBackground, then reset and refilled by drawRim on each face refresh.
     */
    public Path arcPath;

	@Override
	protected final void drawFaceBackground(Canvas canvas) {
		arcPath = new Path();
        Paint facePaint = new Paint();
        facePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        facePaint.setShader(new LinearGradient(0.4f, 0, 0.6f, 1.0f, faceGradientStart, faceGradientEnd, Shader.TileMode.CLAMP));
        Paint rimPaint = new Paint();
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(0.01f);
	    
	    // Arc from 170 to 280 degrees, running from just below the left of centre round to just
	    // right of the top. Canvas angles run clockwise from the positive x axis. A line in to
	    // (0.60, 0.575) then closes a wedge.
	    arcPath.addArc(outerBounds, 170, 110);
	    // With useCenter false this fills only the segment between the arc and its chord. The path
	    // fill below adds the rest of the wedge down to the inner point.
	    canvas.drawArc(outerBounds, 170, 110, false, facePaint);
	    arcPath.lineTo(0.60f, 0.575f);
	    canvas.drawPath(arcPath, facePaint);
	    canvas.drawPath(arcPath, rimPaint);

        
       }

	@Override
	protected final void drawRim(Canvas canvas) {
		arcPath.reset();
        Paint rimPaint = new Paint();
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(0.005f);
		// Same size as outerBounds, moved 0.02 right and 0.03 down.
		RectF r = new RectF(outerBounds);
		r.bottom += 0.03;
		r.left += 0.02;
		r.right += 0.02;
		r.top += 0.03;
	    arcPath.addArc(r, 176, 100);
	    arcPath.lineTo(0.574f, 0.555f);
	    // Filled with the inherited rimPaint first, then outlined with the thin local stroke.
	    canvas.drawPath(arcPath, this.rimPaint);
	    canvas.drawPath(arcPath, rimPaint);
        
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
		// After this, 1.0 equals the smaller view side, so all drawing coordinates run from 0 to
		// 1.
		c.scale(uw, uw);
		drawFaceBackground(c);
		drawRim(c);
		drawScaleMarks(c);
		drawTitles(c);
	}

	@Override
	protected final void drawScaleMarks(Canvas canvas) {
		float sr;
		float er_long;
		float er_short;
		float er_value;
		float sm_len = 0f;
		float textSize = 0.05f;
		// Labels shrink from 0.05 to 0.03 once maxValue passes 100.
		if (maxValue > 100) {
			textSize = 0.03f;
		}
		// these locals are constants, used in loop
		if (labelStyle == 0) {
		   // Style 0: ticks start 0.1 below innerBounds.top and reach outward. Majors are 0.025
		   // long, ending at er_short; minors are 0.015 long, ending at er_long; labels sit at
		   // er_value further out. With top t, sr = t+0.1, er_short = t+0.075 and er_value =
		   // t+0.06.
		   sr = innerBounds.top + 0.1f;
		   er_long = sr - 0.015f;
		   er_short = sr - 0.025f;
		   er_value = er_short - 0.015f;
		} else {
			// Other styles: ticks reach inward from t+0.02 and labels sit inside them. With
			// textSize 0.05, er_value = t+0.065+0.025+0.01 = t+0.1.
			sm_len = 0.01f;
			sr = innerBounds.top + 0.02f;
			er_long = sr + 0.025f;
			er_short = sr + 0.045f;
		    er_value = er_short + (textSize/2 + sm_len);
		}
			
		RectF innerBound = new RectF();
		float factor = 0.1f;
		if (labelStyle != 0) 
		    factor = 0.02f;
		innerBound.set(innerBounds.left+factor, sr, innerBounds.right-factor, innerBounds.bottom-factor);
		
		String scaleString;

	    // set up Paint
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextAlign(Paint.Align.CENTER);

	
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// Each tick is drawn as a vertical line above the centre. Turning -90 first points tick 0
		// to the left, and every step then turns the canvas clockwise by degreesPerStep.
		canvas.rotate(-90f, 0.5f, 0.5f);
		
		// scaleSteps is 0 when the range is smaller than one step, and then no ticks are drawn.
		if (scaleSteps > 0) {
		for (int i = 0; i <= scaleSteps; i++) {	
			float value = indexToValue(i);
			// setScaleRoundNewValues makes valueStep half of majorTickInterval, so this ratio is 2
			// and every second step is a major tick.
			if (i % (majorTickInterval / valueStep) == 0) {
				if (value >= minValue && value <= maxValue) {
					// A value counts as warning when it is at least warnMin or at most warnMax;
					// only the other values get majorTickColor.
					if (!(warnMin <= value || warnMax >= value)) {
						paint.setColor(majorTickColor);
					} else {
						paint.setColor(warnTickColor);
					}
					paint.setStrokeWidth(majorTickWidth);
				    // Work with straight lines pointing to rotation center in unit coords.
					canvas.drawLine(0.5f, sr, 0.5f, er_short, paint);
					// Style 0 labels are drawn in the rotated frame, so each one is turned along
					// its tick.
					if (labelStyle == 0) {
						// Integer.MAX_VALUE in warnLabelColor turns off warning colouring of
						// labels.
						scaleString = ScaleTicks.formatValue(value, labelFormat);
					
						// Mod the color for any colored zones we want to highlight
						if (warnLabelColor!= Integer.MAX_VALUE && (warnMin <= value || warnMax >= value)) {
							paint.setColor(warnLabelColor);
						} else {
							paint.setColor(labelColor);
						}
						paint.setStrokeWidth(labelStrokeWidth);
					    canvas.drawText(scaleString, 0.5f, er_value, paint);
				    }			
				}
				
			} else {
				if (value >= minValue && value <= maxValue) {
					if (warnMin <= value || warnMax >= value) {
					    paint.setColor(warnTickColor);
					} else {
						paint.setColor(minorTickColor);
					}
		            paint.setStrokeWidth(minorTickWidth);
					canvas.drawLine(0.5f, sr, 0.5f, er_long, paint);
				}
		    }
			
			canvas.rotate(degreesPerStep, 0.5f, 0.5f);
		}
		}
		paint.setColor(rimOutlineColor);
		paint.setStrokeWidth(rimOutlineWidth);

	    // Drops the accumulated tick rotation. The -45 turn below is outside the save and is
	    // undone at the end of the method.
	    canvas.restore();	
	    canvas.rotate(-45, 0.5f, 0.5f);
	    // Only style 1 places labels here, so other non-zero styles get ticks without labels.
	    if (labelStyle == 1) {
	    	float[] coords = new float[2];
	    	for (int i = 0; i <= scaleSteps; i++) {	
				float value = indexToValue(i);

				if (i % (majorTickInterval / valueStep) == 0) {
					if (value >= minValue && value <= maxValue) {
						float ang = valueToAngle(value);
						// r is the distance from the centre to the label. With ang measured
						// clockwise from straight up, x = 0.5 + r·sin(ang) and y = 0.5 −
						// r·cos(ang), so ang 0 puts the label straight above the centre.
						// textSize/3 moves the baseline down so the text sits nearer that point.
						double x_dist = 0.5 - (er_value);
						float x_coord = (float)( x_dist * Math.cos(Math.toRadians(ang)) );
						float y_coord = (float)( x_dist * Math.sin(Math.toRadians(ang)) );
						scaleString = ScaleTicks.formatValue(value, labelFormat);
						
						// Mod the color for any colored zones we want to highlight
						if (warnLabelColor!= Integer.MAX_VALUE && (warnMin <= value || warnMax >= value)) {
							paint.setColor(warnLabelColor);
						} else {
							paint.setColor(labelColor);
						}
						paint.setStrokeWidth(labelStrokeWidth);
						coords[0] = 0.5f + y_coord;
						coords[1] = 0.5f - x_coord + textSize/3;
					    canvas.drawText(scaleString, coords[0], coords[1], paint);
					}
				}
			}
	    }
		
		canvas.rotate(45, 0.5f, 0.5f);			
    }

	@Override
	protected final void drawTitles(Canvas canvas) {
		if (bottomText == null || bottomText=="") return;
	    canvas.drawText(bottomText, 0.35f, 0.35f, labelPaint);
	    
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		
		// The face bitmap is drawn in pixels before the unit scale. A moving hand jumps straight
		// to handTarget, with no animation.
		float drawingWidth = Math.min(getWidth(), getHeight());
		
		canvas.save(Canvas.MATRIX_SAVE_FLAG); 
		drawFaceBitmap(canvas);
		// scale canvas to unit size
		canvas.scale(drawingWidth, drawingWidth);		
 
        boolean showBackground = this.showBackground;
    	if (isHandMoving()) {
    		handPosition = handTarget;
    	}

     	String textString;

		// TODO: work on scaling this to fit the face.
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(digitalTypeface);
		textPaint.setTextSize(0.08f);
		textString = String.valueOf(handTarget);
		// The readout shows handTarget to two decimals, e.g. 12.5 as 12.50.
		textString = String.format("%.2f",handTarget);
	
		canvas.drawText(textString, 0.27f, 0.45f, textPaint);
		// Turns the unit canvas -45 degrees about the centre before drawHand, the same turn used
		// for style 1 labels. The restore below undoes both the scale and the turn.
		canvas.rotate(-45, 0.5f, 0.5f);
		

		drawHand(canvas);

        canvas.restore();
 		
		
	}
	
    @Override
    public void setScaleRoundNewValues(float minRange, float maxRange, 
    		float valueStart, float tickInterval, int labelType) {
    	// A minor tick falls halfway between majors: tickInterval 10 gives valueStep 5.
    	majorTickInterval = tickInterval;
    	valueStep = majorTickInterval * 0.5f;
    	// The scale sweep in degrees.
    	scaleDivisions = 90f;
        minValue = minRange;
        maxValue = maxRange;
    	// The range per degree picks valueDivisor: a range of 0 to 900 gives 10, so 1000. At 1000
    	// or more, the divisor keeps its old value.
    	float m_scale =  (maxValue - minValue) / scaleDivisions;
    	if (m_scale < 1) {
    		valueDivisor = 1;
    	} else if (m_scale < 10) {
    		valueDivisor = 100;
    	} else if (m_scale < 100) {
    		valueDivisor = 1000;
    	} else if (m_scale < 1000) {
    		valueDivisor = 10000;
    	}
        // A zero tickInterval falls back to steps of 20 with majors every 40.
        if (valueStep != 0) {
            scaleSteps = (int) ((maxValue - minValue) / valueStep);            	
        } else {
        	valueStep = 20f;
        	majorTickInterval = 2f * valueStep;
            scaleSteps = (int) ((maxValue - minValue) / valueStep);
        }
        // Example: a range of 0 to 100 with tickInterval 10 gives 20 steps of 4.5 degrees.
        degreesPerStep = scaleDivisions/scaleSteps;
        
        // Midpoint of the range, e.g. 50 for 0 to 100.
        centerValue = (maxValue - minValue)/2F+minValue;
	    
    }

}
