/*
 * Draws a gauge whose scale spans 220 degrees centered on the top, on a canvas scaled to a unit
 * square. setScaleRoundNewValues fills the tick fields (step, count, degrees per tick, precision)
 * that drawTicks later walks. onDraw scales the canvas by the shorter view side, then draws the
 * cached face, an optional logo, the target value as text and the hand. The rim, ring, tick and
 * title overrides supply the base gauge's drawing steps using the shared faceBounds and rimBounds.
 */
package com.sylano.gaugesGG;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.sylano.vivid.ScaleTicks;

public class ThreeQuarterGauge extends GaugeRoundCenter{

	
	/*	Scale with a 220 degree sweep
	 */
	
	public ThreeQuarterGauge(Context context) {
		super(context);
		applyAttributes(context, null);
	}

	public ThreeQuarterGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public ThreeQuarterGauge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	@Override
	protected final void drawRim( Canvas canvas ){
		
		
		/*	Draw rim with gradient and outline
		 */
		Paint gradient;
		Paint outline;
		
		gradient = new Paint();
		gradient.setFlags( Paint.ANTI_ALIAS_FLAG );
		// The gradient runs almost top to bottom in unit coordinates and is clamped beyond its end
		// points; with the default fill style and no center, the arc fills the area between its
		// chord and curve.
		gradient.setShader( new LinearGradient( .4f,0, .6f,1f, rimGradientStart, rimGradientEnd, Shader.TileMode.CLAMP ) );
		
		outline = new Paint();
		outline.setAntiAlias( true );
		outline.setStyle( Style.STROKE );
		outline.setColor( rimColor );
		outline.setStrokeWidth( .005f );
		
		// Angles go clockwise from three o'clock, so starting at 153 and sweeping 233 degrees
		// leaves the bottom gap from about 26 to 153 degrees open.
		canvas.drawArc( faceBounds, 153, 233, false, gradient );	
		canvas.drawArc( faceBounds, 153, 233, false, outline );	

	}
	
	
	
	@Override
	protected final void drawFaceRings( Canvas canvas ) {

		/*	Draw rings around face
		 */
		Paint outline;

		outline = new Paint();
		outline.setAntiAlias( true );
		outline.setStyle( Style.STROKE );
		outline.setColor( rimColor );
		outline.setStrokeWidth( .005f );
		
		// The ring covers 155 through 25 degrees, slightly inside the rim arc, filled with the
		// shared rimShaderPaint and then outlined.
		canvas.drawArc( rimBounds, 155, 230, false, rimShaderPaint );
		canvas.drawArc( rimBounds, 155, 230, false, outline );

	}


	@Override
	protected final void drawTicks(Canvas canvas) {
		
		
		/*	Draw tick marks and values around rim
		 */

		float angle;
		// By default ticks start .10 below the rim top and grow outward toward it, minor ones .015
		// long and major ones .025.
		float tickTop = .10f+rimBounds.top;
		float minorTickEnd = tickTop - .015f;
		float majorTickEnd = tickTop - .025f;
		float labelShift;
		float stX;

		if (labelMode != 0) {		// ticks start near the rim, labels below them
			
		// Here ticks point toward the center, minor .025 long and major .045, and labels sit .035
		// beyond the major tick end.
		tickTop = .02f+rimBounds.top;
		minorTickEnd = tickTop + .025f;
		majorTickEnd = tickTop + .045f;
		labelShift = .035f;
		stX = .02f;
		
		} else {           
			
		// A negative shift puts labels just outside the major tick end, toward the rim.
		labelShift = -.015f;
		stX = .10f;
		
		}
		
		RectF  OnRim = new RectF();    // offset inside rim
		OnRim.set( stX + rimBounds.left, tickTop, rimBounds.right - stX, rimBounds.bottom-stX);
 

		

		Paint ticPaint = new Paint();
		ticPaint.setStyle(Style.STROKE);
		ticPaint.setAntiAlias(true);
		ticPaint.setTextSize(0.05f);
		ticPaint.setTypeface( Typeface.SANS_SERIF );		
		ticPaint.setTextAlign( Paint.Align.CENTER );

		canvas.save( Canvas.MATRIX_SAVE_FLAG );
		
		// Each tick is a vertical line at x=.5; rotating by -110 first and then by degreesPerTick
		// after every index spreads them over the 220 degree sweep.
		canvas.rotate( -110f, .5f, .5f );
		
		float degree;
		boolean minor = true;
		
		if (tickCount>0) {		// draw ticks
			
			for( int c=0; c<=tickCount; c++ ){
				
				degree = tickToValue( c );
				// An index is major when it is a multiple of majorStep/valuePerTick, which
				// setScaleRoundNewValues makes 2; e.g. range 0..100 with step 20 gives 10 minor
				// steps of 22 degrees and majors at indices 0, 2, ..., 10.
				minor = ( (c % (majorStep/valuePerTick)) == 0 )? false:true;
		
				if( !minor ){
					// Values outside minValue..maxValue are not drawn, but the rotation still
					// advances for them.
					if( (degree>= minValue) && (degree<=maxValue) ){
						if( (alarmLow<=degree) || (alarmHigh>=degree) ){
							ticPaint.setColor( alarmTickColor );
						}else{
							ticPaint.setColor( majorTickColor );
						}
						ticPaint.setStrokeWidth( majorTickWidth );
						canvas.drawLine( .5f, tickTop, .5f, majorTickEnd, ticPaint );
						
						// labels follow the rotated tick
						if( labelMode == 0 ) {
							String label = ScaleTicks.formatValue( degree, scaleFormat );
							if( (alarmLabelColor!=Integer.MAX_VALUE) && ( (alarmLow<=degree) || (alarmHigh>=degree) ) ){
								ticPaint.setColor( alarmLabelColor );							
							}else{
								ticPaint.setColor( labelColor );
							}
							ticPaint.setStrokeWidth( labelStrokeWidth );
							canvas.drawText( label, .5f, majorTickEnd+labelShift, ticPaint );
						}
					}
				} else if( (degree >= minValue) && (degree<=maxValue) ) {
					if( (alarmLow<=degree) || (alarmHigh>=degree) ){
						ticPaint.setColor( alarmTickColor );
					}else{
						ticPaint.setColor( minorTickColor );
					}
					ticPaint.setStrokeWidth( minorTickWidth );
					canvas.drawLine( .5f, tickTop, .5f, minorTickEnd, ticPaint );
				}	  				

				canvas.rotate( degreesPerTick, .5f, .5f );
			}	  

		}
		
		ticPaint.setColor( outerRingColor );
		ticPaint.setStrokeWidth( outerRingWidth );
		// Restoring drops the tick rotation, so the second label pass draws upright text.
		canvas.restore();
		
		// upright labels placed by angle on an inner circle
		if( labelMode == 1 ){

			for( int c=0; c<=tickCount; c++ ){

				degree = tickToValue( c );
				minor = ( (c % (majorStep/valuePerTick)) == 0 )? false:true;
				
				// Strict bounds leave the two end values unlabeled in this mode.
				if( !minor && (degree> minValue) && (degree < maxValue) ){
					angle = valueToAngle( degree );
					// P and Q place the label on a circle of radius .5 minus the label offset,
					// taking the angle clockwise from the top: cosine gives the upward part, sine
					// the rightward part, and the baseline is then nudged slightly down.
					float P= (float) (Math.cos( Math.toRadians( angle ) ) * (.5-(majorTickEnd+labelShift)));
					float Q= (float) (Math.sin( Math.toRadians( angle ) ) * (.5-(majorTickEnd+labelShift)));

					String label = ScaleTicks.formatValue( degree, scaleFormat );
					if( (alarmLabelColor!=Integer.MAX_VALUE) && ( (alarmLow<=degree) || (alarmHigh>=degree) ) ){
						ticPaint.setColor( alarmLabelColor );							
					}else{
						ticPaint.setColor( labelColor );
					}
					ticPaint.setStrokeWidth( labelStrokeWidth );
					canvas.drawText( label, .5f+Q, .5f-P+.016666668f, ticPaint );
				}
			}
		}
	}


	@Override
	protected final void drawTitles( Canvas canvas ){
		
		/*	Draw title text
		 */
		
		if( lowerText == null || lowerText == "" ){
			return;
		}

		// The title goes at a fixed point right of and just below center, using the shared
		// labelPaint.
		canvas.drawText( lowerText, .73f, .545f, labelPaint );
		
		return;
	}
	
	
	

	@Override
	public final int getBaseOffset() {

		return 1;
	}



	@Override
	protected void onDraw(Canvas canvas) {
		
		/*	Draw gauge 
		 *	---------------------------------------------
		 *	(1)	copies rim, image and text to canvas
		 */
		float width, height;
		// The shorter side keeps the gauge round, and after the scale every later step draws in
		// 0..1 coordinates.
		width = (float)Math.min(getWidth(), getHeight());
		height = width;

		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		
		// The face cache is drawn before the scale, under the unscaled matrix.
		drawFaceCache(canvas);

		canvas.scale(width, height);
		if(logoRotates){
			drawLogo(canvas);
		}

		if( isHandMoving() ) {
			// The position jumps straight to the target, so this method draws no intermediate hand
			// positions.
			handPosition = handTarget;
		}

		textPaint.setColor( Color.WHITE );
		textPaint.setTypeface( digitalTypeface );
		textPaint.setTextSize( .1f );
		
		// Draw numbers 
		String s = String.valueOf( handTarget );
		
		// The target, not the hand position, is printed, e.g. 12.5 shows as 12.50.
		canvas.drawText( String.format( "%.2f", handTarget ), .41f, .65f, textPaint );
		
		// Drawn last, the hand lies over the value text.
		drawHand( canvas );
		canvas.restore();

		return;
	}

	
	@Override
	public void setScaleRoundNewValues( float minValue, float maxValue, 
										float startAngle, float offsetAngle, int tickRatio ){
		
		// offsetAngle is taken as the value between major ticks, and half of it as the value per
		// minor tick.
		this.majorStep = offsetAngle;
		valuePerTick = 0.5f * offsetAngle;					// two minor ticks per major
			
		scaleSweep = 220f;

		this.minValue  = minValue;
		this.maxValue  = maxValue;

		// Precision grows with value per degree; e.g. 0..1000 gives about 4.5 and precision 100,
		// while 1000 or more keeps the previous precision.
		float range = (this.maxValue-this.minValue)/scaleSweep;
		if( range<1f ){
			precision = 1;
		}else if( range<10f ){
			precision = 100;
		}else if( range<100f ){
			precision = 1000;
		}else if( range<1000f ){
			precision = 10000;
		}
		
		if ( valuePerTick !=0 ){
			// The int cast truncates any partial last step; a range smaller than one step gives
			// tickCount 0, which makes degreesPerTick infinite.
			this.tickCount = (int) ( (this.maxValue-this.minValue) / valuePerTick );  // # minor ticks
		}else{
			// A zero step falls back to 20 per minor tick and 40 per major tick.
			valuePerTick = 20.0f;
			this.majorStep = 2f * valuePerTick;
			this.tickCount = (int) ( (this.maxValue-this.minValue) /  valuePerTick );  
		}
			
		degreesPerTick = (float) scaleSweep/tickCount;		// degrees per minor tick

		// The midpoint of the range, e.g. 50 for 0..100.
		centerValue = ((this.maxValue-this.minValue)/2)+this.minValue;

		return;
	}

}
