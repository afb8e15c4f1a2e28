/*
 * Renders a digital readout gauge in unit coordinates scaled by the view's smaller side.
 * refreshFace paints a gradient rectangle, an inner rim rectangle and an optional bottom label
 * into the face bitmap, and draws no scale. onDraw then copies that bitmap and writes the target
 * value as centered text in place of a hand.
 */
package com.sylano.gaugesMM;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Digital gauge showing the value as text on a rectangular face.
 * 
 * @see GaugeRoundCenter
 * 
 */
public class SquareDigitalGauge extends GaugeRoundCenter {

	public SquareDigitalGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context,attrs);
	}

	public SquareDigitalGauge(Context context) {
		super(context);
		readAttributes(context,null);
	}

	public SquareDigitalGauge(Context context, AttributeSet attrs,
			int defStyle) {
		super(context,attrs);
		readAttributes(context,attrs);
	}

	/**
	 * Kept across refreshes; only its flags and shader are replaced on each call.
	 */
	Paint fillPaint = new Paint();


	@Override
	protected final void drawFaceBackground(Canvas canvas){
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// The gradient runs from (0.4, 0) to (0.6, 1) in unit space, so it changes mostly top to
		// bottom, and CLAMP holds the end colors past those points.
		fillPaint.setShader(new LinearGradient(
				0.4f,0.0f,0.6f,1.0f,
				faceGradientStart,
				faceGradientEnd,
				Shader.TileMode.CLAMP));
		// A fresh Paint is assigned to tickPaint here, and drawRim runs next in refreshFace and
		// reuses this object.
		tickPaint = new Paint();
		tickPaint.setAntiAlias(true);
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setColor(rimColor);
		tickPaint.setStrokeWidth(0.005f);
		// The fill and then the outline use the same rectangle, 0.85 wide by 0.5 tall, so the
		// outline is drawn over the gradient.
		canvas.drawRect(0.001f,0.001f,0.85f,0.5f,fillPaint);
		canvas.drawRect(0.001f,0.001f,0.85f,0.5f,tickPaint);
	}

	@Override	
	protected final void drawRim(Canvas canvas){
		tickPaint.setAntiAlias(true);
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setColor(rimColor);
		tickPaint.setStrokeWidth(0.005f);
		float left = 0.05f;
		float right = 0.85f;
		// Without titles the inner rim moves left and narrows, spanning 0.001 to 0.81 instead of
		// 0.05 to 0.85.
		if(!showTitles){
			left = 0.001f;
			right = 0.81f;
		}
		canvas.drawRect(left,0.05f,right,0.45f,rimPaint);
		canvas.drawRect(left,0.05f,right,0.45f,tickPaint);
	}

	@Override
	protected final void drawScaleMarks(Canvas canvas){
		//no scale on a digital gauge
	}

	@Override
	public final void refreshFace(){
		resetFace();
		// If faceBitmap is still null after resetFace, nothing is drawn.
		if (faceBitmap == null) {
			return;
		}
		Canvas canvas = new Canvas(faceBitmap);
		//scale canvas to unit square
		float scale = (float) Math.min(getWidth(),getHeight());
		// A 300x200 view gives a scale of 200, so the face's right edge at x 0.85 lands at 170 px.
		canvas.scale(scale,scale);
		drawFaceBackground(canvas);
		drawRim(canvas);
		//no scale is drawn for this gauge
		drawTitles(canvas);
	}

	@Override
	protected final void drawTitles(Canvas canvas){
		//set bottom label position here
		if(bottomText!=null){
			if(bottomText!=""){
				canvas.drawText(bottomText,0.25f,0.12f,labelPaint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int canvasSize = Math.min(getWidth(),getHeight());
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// The face bitmap is drawn before scaling so that it stays in pixel coordinates.
		drawFaceBitmap(canvas);
		canvas.scale(canvasSize, canvasSize);
		boolean d = showBackground;
		// The readout jumps straight to the target, so the hand position is set to it with no
		// animation.
		if(isHandMoving()){
			handPosition = handTarget;
		}
		String digits = "";
		textPaint.setColor(labelColor);
		textPaint.setTypeface(digitalTypeface);
		// Values above 99.99 are truncated to whole numbers, so 123.7 shows "123". Smaller values
		// get one decimal, so 7.46 shows "7.5", using the default locale's decimal separator.
		if(handTarget > 99.99){
			digits = Integer.toString((int)handTarget);
		}else{
			digits = String.format("%2.1f", handTarget);
		}
		textPaint.setTextSize(0.23f);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The text is centered at x 0.43 with its baseline at y 0.4, inside the rim's 0.05 to 0.45
		// band.
		canvas.drawText(digits, 0.43f, 0.4f, textPaint);
		canvas.restore();
	}
}
