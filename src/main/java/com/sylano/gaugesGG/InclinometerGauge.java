/*
 * Round gauge turned a quarter turn so its scale reads as an inclinometer. The mirrored attribute
 * picks +90 or -90 degrees. drawTicks, drawLogo and drawHand each wrap their drawing in that same
 * rotation, so the ticks, logo and hand stay lined up. Rim, face rings, titles and the face cache
 * are drawn by GaugeRoundCenter unchanged, and these overrides are final. mirrored comes from the
 * first attribute of the InclinometerGauge styleable; the one-argument constructor leaves it
 * false.
 */
package com.sylano.gaugesGG;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.sylano.vivid.R;
import com.sylano.vivid.ScaleTicks;

/**
 * Displays a round face Inclinometer gauge
 * 
 */
@SuppressWarnings("UnusedDeclaration")
public class InclinometerGauge extends GaugeRoundCenter {


    boolean mirrored = false;
    public InclinometerGauge(Context context) {
        super(context);
    }

    public InclinometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InclinometerGauge);
        // Index 0 is the first attribute declared in R.styleable.InclinometerGauge. It defaults to
        // false when absent.
        mirrored = a.getBoolean(0, false);
    
        }
    }

    public InclinometerGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InclinometerGauge);
            mirrored = a.getBoolean(0, false);
        
            }
    }
    
    @Override
    protected final void drawRim(Canvas c) {

    	
    	super.drawRim(c);
    	
    }

    @Override
    protected final void drawFaceRings(Canvas c) {
        super.drawFaceRings(c);
    }

    @Override
    protected final void drawTicks(final Canvas c) {

    	
    	// The sign sets the turn direction. drawLogo and drawHand use the same ±90 so they match
    	// this frame.
    	float mirroredInt = (mirrored ? 90 : -90);
    	
    	c.save(Canvas.MATRIX_SAVE_FLAG);
    	c.rotate(mirroredInt, 0.5f, 0.5f);
    	
    	
        /*
         * Draw the tick marks in a temporary rotated coord system so we can just
         * draw them from the starting angle
         */


        final float initialMajorInnerY;
        final float initialMajorOuterY;
        final float initialMinorInnerY;
        final float textOffset;
        
        final float maxValue;
        final float minValue;

	  
        // Positions are in unit coordinates around the centre (0.5, 0.5). The major tick starts
        // 0.1 inside the rim top and its outer end sits 0.025 nearer the rim; minor ticks stop
        // 0.015 from the rim top.
        initialMajorInnerY = rimBounds.top + 0.100f;
        initialMajorOuterY = initialMajorInnerY - 0.025f;
        initialMinorInnerY = initialMajorInnerY - 0.015f;
        textOffset = -0.015f;
        maxValue = this.maxValue;
        minValue = this.minValue;
        

        final float initInnerY;
        final float innerY;
        final float outerY;
        final float scaleOffset;
        final float rimInset;

        // With a non-zero labelMode, the ticks move to 0.02 inside the rim and labels are drawn in
        // a second pass outside them. With labelMode 0, each major tick gets its label inside the
        // rotated frame.
        if (labelMode != 0) {
            initInnerY = rimBounds.top + 0.020f;
            innerY = initInnerY + 0.025f;
            outerY = initInnerY + 0.045f;
            scaleOffset = 0.035f;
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
        	rimBounds.left + rimInset,
            initInnerY,

            rimBounds.right - rimInset,
            rimBounds.bottom - rimInset
        );
        
        final Paint p = new Paint();

        p.setStyle(Paint.Style.STROKE);

        p.setAntiAlias(true);
        p.setTextSize(0.05f);
        p.setTypeface(Typeface.SANS_SERIF);
        p.setTextAlign(Paint.Align.CENTER);
        
        float currentValue;
		
		// start so that the center value sits at the top
		c.save(Canvas.MATRIX_SAVE_FLAG);
		// Turns back so the tick holding centerValue lands at 12 o'clock. For example, min 0,
		// center 50, 5 per tick and 9 degrees per tick give a turn of -90; after 10 ticks of +9
		// the value 50 is at the top.
		c.rotate(degreesPerTick*(-1*((centerValue-minValue)/valuePerTick)), 0.50f, 0.50f);
		if (tickCount > 0) {
		for (int i = 0; i <= tickCount; i++) {
			currentValue = tickToValue(i);

			// Every (majorStep / valuePerTick)-th tick is major; a quotient under 1 makes every
			// tick major.
			if ((valuePerTick > 0f) && (i % Math.max(1, (int)(majorStep / valuePerTick)) == 0)) {

			    // Major ticks outside minValue..maxValue are skipped entirely, but the rotation
			    // still advances.
			    if ((currentValue >= minValue) && (currentValue <= maxValue)) {
			        if ((alarmLow <= currentValue) || (alarmHigh >= currentValue)) {
			            p.setColor(alarmTickColor);
			        } else {
			            p.setColor(majorTickColor);
			        }
				
				p.setStrokeWidth(majorTickWidth);
				
				// Each tick is drawn as a vertical line at x 0.5; the accumulated rotation places
				// it around the dial.
				c.drawLine(0.5f, initInnerY, 0.5f, outerY, p);

				if (labelMode == 0) {
					// an unformattable value is drawn as an empty label
					String txt = "";
					// The empty string is kept if formatting throws.
					try {
						txt = ScaleTicks.formatValue(
								currentValue, this.scaleFormat);
					} catch (Exception e) {
					}

					if ((alarmLabelColor != Integer.MAX_VALUE)&&
						((alarmLow <= currentValue) || (alarmHigh >= currentValue))) {
						p.setColor(alarmLabelColor);
					}
					else {
						p.setColor(labelColor);
					}

					p.setStrokeWidth(labelStrokeWidth);

					// keep the label upright against the gauge rotation
					c.save();
					c.rotate(-1.0f * mirroredInt, 0.5f, 0.5f);
					c.drawText(txt, 0.5f, outerY + scaleOffset, p);
					c.restore();
				}
				}
			}
			else if ((currentValue >= minValue) && (currentValue <= maxValue)) {

			    if ((alarmLow <= currentValue) || (alarmHigh >= currentValue)) {
			        p.setColor(alarmTickColor);
			    } else {
			        p.setColor(minorTickColor);
			    }
				
				p.setStrokeWidth(minorTickWidth);
				// Minor ticks whose value is an exact multiple of half majorStep are drawn as long
				// as a major tick. With majorStep 10, values 5 and 15 reach outerY. The exact
				// float comparison only matches values that are precisely such multiples.
				if (currentValue % ((float)majorStep*0.5f) == 0f) {

				    c.drawLine(0.5f, initInnerY, 0.5f, outerY, p);
				} else {
					
				    c.drawLine(0.5f, initInnerY, 0.5f, innerY, p);
				}
			}


			// Advances one tick. After the loop the canvas has turned (tickCount+1) ×
			// degreesPerTick past the centring turn.
			c.rotate(degreesPerTick, 0.5f, 0.5f);
		}
	}	
		p.setColor(this.outerRingColor);
		p.setStrokeWidth(this.outerRingWidth);
		c.drawOval(outerRim, p);
		// Pops the centring rotation and the per-tick rotations, leaving only the ±90 frame from
		// the first save.
		c.restore();
		
		// labels placed outside the ticks, kept upright against the gauge rotation
		
		if (labelMode != 0) {

			// Second label pass. Positions come from valueToAngle rather than from canvas
			// rotation.
			for (int i = 0; i <= tickCount; i++) {
				currentValue = tickToValue(i);				
				
				if ((valuePerTick != 0f) && (i % (majorStep/valuePerTick)) == 0) {
					if ((currentValue >= minValue) && (currentValue <= maxValue)) {
	
						final double textRotationRadians = Math
								.toRadians(valueToAngle(currentValue));
						// Radius from the centre to the label line. For example, outerY 0.3 and
						// scaleOffset 0.035 give 0.165.
						final double sx = 0.5 - (outerY + scaleOffset);
	
						// An angle of 0 gives x 0 and y equal to the radius, placing the label
						// straight above the centre at outerY + scaleOffset.
						final float x = (float) (Math.sin(textRotationRadians) * sx);
						final float y = (float) (Math.cos(textRotationRadians) * sx);
					
						final String label = String.valueOf(currentValue);
	
						
						String txt = ScaleTicks.formatValue(
								currentValue, this.scaleFormat);
	
						if ((alarmLabelColor != Integer.MAX_VALUE)&&
	        				((alarmLow <= currentValue) || (alarmHigh >= currentValue))) {
	        				
							p.setColor(alarmLabelColor);
	
						}
						else {

							p.setColor(labelColor);
						}
	
						p.setStrokeWidth(labelStrokeWidth);
	
						c.save();
						c.rotate(-1.0f * mirroredInt, 0.5f + x, 0.5f - y + (0.05f / 3f));
						// The baseline drops by a third of the 0.05 text size so the text sits
						// roughly centred on the computed point.
						c.drawText(txt, 0.5f + x, 0.5f - y + (0.05f / 3f), p);
						
						c.restore();
	
					}
				}
	
		}
			
			
		}
        
        // Pops the ±90 turn saved at the start of the method.
        c.restore();

    }

    @Override
    protected final void drawTitles(Canvas c) {

    	super.drawTitles(c);
    	
    }

    @Override
    protected final void drawLogo(Canvas c) {

        // Same ±90 turn as drawTicks, so the logo lines up with the turned scale.
        c.save(Canvas.MATRIX_SAVE_FLAG);
        
        if (mirrored)
        	c.rotate(90f, 0.5f, 0.5f);
        else
        	c.rotate(-90f, 0.5f, 0.5f);
        
        super.drawLogo(c);

        c.restore();

    }

    @Override
    protected final void drawHand(Canvas c) {

        // The hand uses the same ±90 turn, so the needle points at the turned ticks.
        c.save(Canvas.MATRIX_SAVE_FLAG);

        if (mirrored)
        	c.rotate(90f, 0.5f, 0.5f);
        else
        	c.rotate(-90f, 0.5f, 0.5f);

        super.drawHand(c);
        c.restore();
        

    }

    @Override
    protected final void drawFaceCache(Canvas c) {

    	super.drawFaceCache(c);


    }

    @Override
    public void onDraw(Canvas c) {
    	super.onDraw(c);
    }
    
}
