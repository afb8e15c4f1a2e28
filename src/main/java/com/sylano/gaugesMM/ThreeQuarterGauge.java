/*
 * Draws an analog gauge whose scale sweeps 220 degrees around the center (0.5, 0.5) in unit
 * coordinates. The face and rim are stacked open arcs on outerBounds and innerBounds.
 * drawScaleMarks steps a rotated canvas once per scale step to draw the ticks, with labels drawn
 * either along the ticks or placed upright by trigonometry. setScaleRoundNewValues fills in
 * scaleSteps, valueStep, majorTickInterval and degreesPerStep, which drawScaleMarks reads, so it
 * must run before the marks are drawn. onDraw lays the cached face under a two-decimal readout and
 * the hand.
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

import com.sylano.vivid.ScaleTicks;

/**
 * The 3/4 gauge, implemented via tick drawing
 * 
 * @see GaugeRoundCenter
 * 
 */
public class ThreeQuarterGauge extends GaugeRoundCenter {

	public ThreeQuarterGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context,attrs);
	}

	public ThreeQuarterGauge(Context context) {
		super(context);
		readAttributes(context,null);
	}

	public ThreeQuarterGauge(Context context, AttributeSet attrs,
			int defStyle) {
		super(context,attrs);
		readAttributes(context,attrs);
	}

	Paint fillPaint = new Paint();

	@Override
	protected final void drawFaceBackground(Canvas canvas){
		fillPaint = new Paint();
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setShader(new LinearGradient(
				0.4f,0.0f,0.6f,1.0f,
				faceGradientStart,
				faceGradientEnd,
				Shader.TileMode.CLAMP));
		tickPaint = new Paint();
		tickPaint.setAntiAlias(true);
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setColor(rimColor);
		tickPaint.setStrokeWidth(0.005f);
		// Android arc angles run clockwise from three o'clock. Starting at 153 and sweeping 233
		// ends at 386, that is 26 degrees, so the arc opens at the bottom.
		canvas.drawArc(outerBounds,153,233,false,fillPaint);
		canvas.drawArc(outerBounds,153,233,false,tickPaint);
	}

	@Override	
	protected final void drawRim(Canvas canvas){
		// A local paint is used so the outline does not change tickPaint, which drawScaleMarks and
		// other code may rely on.
		Paint roundPaint = new Paint();
		roundPaint.setAntiAlias(true);
		roundPaint.setStyle(Paint.Style.STROKE);
		roundPaint.setColor(rimColor);
		roundPaint.setStrokeWidth(0.005f);
		// The rim arc runs from 155 to 385 degrees, just inside the face arc's ends.
		canvas.drawArc(innerBounds,155,230,false,rimPaint);
		canvas.drawArc(innerBounds,155,230,false,roundPaint);
	}

	@Override
	protected final void drawScaleMarks(Canvas canvas){
		float majorTickStop;
		float minorTickStop;
		float majorTickStart;
		float minorTickStart;
		float radiusOffset;
		// With labelStyle 0, ticks begin 0.1 below innerBounds.top and grow toward the rim: 0.015
		// for minor ticks and 0.025 for major ones. Labels sit a further 0.015 outward.
		float boundOffset = 0.1f;
		float labelOffset=-0.015f;
		minorTickStart = innerBounds.top+boundOffset;
		minorTickStop =  minorTickStart-0.015f;
		majorTickStart = innerBounds.top+boundOffset;
		majorTickStop = majorTickStart -0.025f;
		// Any other labelStyle starts ticks 0.02 inside the rim and grows them inward, 0.025 for
		// minor and 0.045 for major, with labels 0.035 further in.
		if(labelStyle!=0){
			boundOffset = 0.02f;
			labelOffset = 0.035f;
			minorTickStart = innerBounds.top+boundOffset;
			minorTickStop = minorTickStart+0.025f;
			majorTickStart = innerBounds.top+boundOffset;
			majorTickStop = majorTickStart +0.045f;
		}
		RectF bounds = new RectF();
		bounds.set(innerBounds.left+boundOffset,minorTickStart,
				innerBounds.right-boundOffset,innerBounds.bottom-boundOffset);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setTextSize(0.05f);
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setTextAlign(Paint.Align.CENTER);
		float xc = 0.5f;
		float yc = 0.5f;
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// Starting at -110 and turning degreesPerStep per step across 220 degrees ends at +110, so
		// the scale is symmetric about the top.
		canvas.rotate(-110, xc, yc);
		// With zero steps no ticks are drawn, and the rotation is still undone below.
		if(scaleSteps > 0){
			for(int i=0;i<=scaleSteps;i++){
				float value = indexToValue(i);
				// The step is half the major interval, so the ratio is 2 and every even index is a
				// major tick. For example, i = 4 is major and i = 3 is minor.
				if(i%(majorTickInterval/valueStep)==0){
					if(value>=minValue&&value<=maxValue){
						if(warnMin<=value || warnMax>=value){
							paint.setColor(warnTickColor);
						}else{
							paint.setColor(majorTickColor);
						}
						paint.setStrokeWidth(majorTickWidth);
						canvas.drawLine(xc,majorTickStart,xc,majorTickStop,paint);
						if(labelStyle == 0){
							//draw labels only at major ticks
							String valueString = ScaleTicks.formatValue(value, labelFormat);
							if(warnLabelColor != Integer.MAX_VALUE && (warnMin<=value || warnMax>=value)){
								paint.setColor(warnLabelColor);
							}else{
								paint.setColor(labelColor);
							}
							paint.setStrokeWidth(labelStrokeWidth);
							canvas.drawText(valueString,xc,majorTickStop+labelOffset,paint);
						}
					}
				}else{
					if(value>=minValue&&value<=maxValue){
						if(warnMin<=value || warnMax>=value){
							paint.setColor(warnTickColor);
						}else{
							paint.setColor(minorTickColor);
						}
						paint.setStrokeWidth(minorTickWidth);
						canvas.drawLine(xc,minorTickStart,xc,minorTickStop,paint);
					}
				}
				// The canvas turns after every index, even when the value is out of range, so
				// later ticks keep their angles.
				canvas.rotate(degreesPerStep,xc,yc);
			}
		}
		paint.setColor(rimOutlineColor);
		paint.setStrokeWidth(rimOutlineWidth);
		//restore canvas rotation
		canvas.restore();

		//write labels manually
		if(labelStyle==1){
			// Style 1 labels are placed by angle rather than on the rotated canvas, so the text
			// stays upright. The radius is 0.5 minus the offset.
			radiusOffset = majorTickStop + labelOffset;
			double labelY;
			double labelX;
			for(int i=0;i<=scaleSteps;i++){
				float value = indexToValue(i);
				if(i%(majorTickInterval/valueStep)==0){
					//draw labels only at major ticks
					if(value>minValue&&value<maxValue){
						float angle = valueToAngle(value);
						// The cosine gives the vertical part and the sine the horizontal part, so
						// angle 0 sits straight above the center and positive angles go right.
						// With angle 90 and a radius of 0.4, the label lands at x 0.9.
						labelY = (Math.cos(Math.toRadians(angle))*(0.5-radiusOffset));
						labelX = (Math.sin(Math.toRadians(angle))*(0.5-radiusOffset));
						String valueString = ScaleTicks.formatValue(value, this.labelFormat);
						if(warnLabelColor != Integer.MAX_VALUE && (warnMin<=value || warnMax>=value)){
							paint.setColor(warnLabelColor);
						}else{
							paint.setColor(labelColor);
						}
						paint.setStrokeWidth(labelStrokeWidth);
						// Adding about a third of the 0.05 text size lowers the baseline so the
						// label is centered vertically on its point.
						canvas.drawText(valueString,xc+(float)labelX,
								yc-(float)labelY+0.016666668f,paint);
					}
				}
			}
		}
	}

	@Override
	protected final void drawTitles(Canvas canvas){
		//set bottom label position here
		if(bottomText!=null){
			if(bottomText!=""){
				// The bottom title sits at (0.73, 0.545), to the right of the arc's open bottom.
				canvas.drawText(bottomText,0.73f,0.545f,labelPaint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int canvasSize = Math.min(getWidth(),getHeight());
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		drawFaceBitmap(canvas);
		canvas.scale(canvasSize, canvasSize);
		boolean d = showBackground;
		if(isHandMoving()){
			handPosition = handTarget;
		}
		String digits = "";
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(digitalTypeface);

		textPaint.setTextSize(0.100f);
		digits = String.valueOf(handTarget);
		// The value always has two decimals, so 3.5 shows "3.50".
		digits = String.format("%.2f", handTarget);
		canvas.drawText(digits, 0.41f, 0.65f, textPaint);
		// The hand is drawn after the text so it covers the readout.
		drawHand(canvas);
		canvas.restore();
	}

	@Override 
	public void setScaleRoundNewValues(float min, float max, float center, float givenMajorTickInterval, 
			int minorStep){
		majorTickInterval = givenMajorTickInterval;
		// The step is half the major interval, so there is one minor tick between each pair of
		// majors.
		valueStep = majorTickInterval*0.5f;
		// The 220-degree sweep matches the -110 to +110 rotation in drawScaleMarks.
		scaleDivisions = 220f;
		minValue = min;
		maxValue = max;
		//fill in parameters for calculations
		float valueRange = maxValue - minValue;
		float valuePerDivision = valueRange/(float)scaleDivisions;
		// valueDivisor is chosen by value per degree. A range of 0 to 100 gives 0.45 and a divisor
		// of 1, while 0 to 1000 gives 4.5 and a divisor of 100. At 1000 or more per degree the old
		// divisor is kept.
		if (valuePerDivision<1.0f){
			valueDivisor = 1;
		}else if (valuePerDivision<10.0f){
			valueDivisor = 100;
		}else if (valuePerDivision<100.0f){
			valueDivisor = 1000;
		}else if (valuePerDivision<1000.0f){
			valueDivisor = 10000;
		}
		// A zero interval falls back to a step of 20 with majors every 40.
		if(valueStep !=  0.0f){
			scaleSteps = (int)((maxValue-minValue)/valueStep);
		} else {
			valueStep = 20.0f;
			majorTickInterval = 2f * valueStep;
			scaleSteps = (int)((maxValue-minValue)/valueStep);

		}
		// For min 0, max 100 and interval 20: valueStep is 10, scaleSteps is 10 and degreesPerStep
		// is 22. If the range is smaller than one step, scaleSteps is 0 and the float division
		// gives Infinity.
		degreesPerStep = scaleDivisions/(float)scaleSteps;
		centerValue = ((maxValue - minValue)/2.0f) + minValue;
	}
}
