/*
 * Segmented progress bar view: a rounded frame holding twenty grey slots, with gradient-filled
 * slots counted from a 0 to 100 percentage, plus optional label and percent text above. The owner
 * sets progress and text through setProgress or setStatus, each of which triggers a redraw. onDraw
 * fixes the bar geometry and shader on its first pass from the view's real size, then calls
 * invalidate itself, so drawing repeats while the view is attached.
 */
package com.sylano.rts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public class scprogress_bar extends View {
	private final int whiteColor = 0xffffffff;
	private final int segmentColor = 0xff444444;
	private final int frameColor = 0xcc888888;
	private final int textColor = 0xffffffff;
	/**
	 * segmentCount * 5 gives the 20 slots drawn; each slot stands for 5 percent.
	 */
	private final int segmentCount = 4;
	private float progress = 0.0f;
	private float segmentWidth = 0;
	private int activeSegment = 0;
	private boolean animating = false;
	private boolean labelVisible=false;
	RectF segmentRect = new RectF();
	private Paint framePaint;
	private Paint progressPaint;
	private Paint percentPaint;
	private Paint labelPaint;
	private Paint activeSegmentPaint;
	private Paint segmentPaint;
	private String label;
	private RectF barRect;
	private boolean showPercent;
	private Rect bounds;
	boolean shaderReady=false;

	public scprogress_bar(Context context, Rect area) {
		super(context);
		framePaint = new Paint();
		label= new String("Connecting");
		framePaint.setColor(frameColor);
		labelPaint = new Paint();
		labelPaint.setColor(0xccffffff);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(30);
		segmentPaint = new Paint();
		segmentPaint.setColor(segmentColor);
		activeSegmentPaint = new Paint();
		activeSegmentPaint.setColor(0x55fff00f);
		bounds= new Rect(area);
		barRect = new RectF(area);
		percentPaint = new Paint();
		percentPaint.setColor(0xccffffff);
		percentPaint.setTextAlign(Paint.Align.CENTER);
		percentPaint.setTextSize(25);
		progressPaint = new Paint();
		barRect.top=bounds.bottom-2-bounds.bottom/4;
		progressPaint.setShader(new RadialGradient(barRect.left, barRect.bottom+10, barRect.right, 0xbbfff00f, 0xff00ff00, Shader.TileMode.CLAMP));
		// Provisional slot width from the constructor area; onDraw recomputes it once the real
		// width is known.
		segmentWidth = ((bounds.right - 30) - 80) / (float) (segmentCount * 5);

	}

	static void preload() {
	}

	static void release() {
	}

	/**
	 * progressPercent is read as 0 to 100; the label replaces whatever setStatus or the
	 * constructor set.
	 */
	public  final  void setProgress(float progressPercent, String label) {
		progress = progressPercent;
		this.label=label;
		invalidate();
	}
	public final void setStatus(String status ){
		label=status;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width=getWidth();
		int height=getHeight();
		
		bounds.bottom = height;
		bounds.right = width;
		
		
		// Runs once: bar position and shader depend on the laid-out size, unknown at construction.
		if(shaderReady==false){
			barRect.left=bounds.left+15;
			barRect.right=width*.97f;
			barRect.top=bounds.bottom*.3f-5;
			barRect.bottom=bounds.bottom*.4f+5;
			// Example: barRect.right of 300 gives (300-10-80)/20 = 10.5 pixels per slot.
			segmentWidth = ((barRect.right - 10) - 80) / (float) (segmentCount * 5);
			// Radial gradient for the filled progress segments
			RadialGradient shader = new RadialGradient(barRect.left, barRect.bottom+10, barRect.right, 0xbbfff00f, 0xff00ff00, Shader.TileMode.CLAMP);
			progressPaint.setShader(shader);
			shaderReady=true;
		}
		canvas.drawRoundRect(barRect, 5, 5, framePaint);
		segmentRect.left=barRect.left + 4+5;
		segmentRect.top=bounds.bottom*.3f;
		segmentRect.right= segmentRect.left + segmentWidth-15;
		segmentRect.bottom=bounds.bottom*.4f;
		// Each slot starts 4 pixels after the previous one ends; only the first is 15 pixels
		// narrower.
		for (int i = 0; i < segmentCount * 5; i = i + 1) {
			canvas.drawRect(segmentRect, segmentPaint);
			segmentRect.left = segmentRect.right+4;
			segmentRect.right = segmentRect.left + segmentWidth;
		}
		
		segmentRect.left=24;
		segmentRect.top=bounds.bottom*.3f;
		segmentRect.right= segmentRect.left + segmentWidth-15;
		segmentRect.bottom=bounds.bottom*.4f;
		// When animating, a run of activeSegment slots grows by one each frame and wraps to zero
		// after 20; 24 equals barRect.left (15 with bounds.left 0) plus 9, so overlays line up
		// with the grey slots.
		if (animating) {
			for (int i = 0; i < activeSegment; i = i + 1) {
				canvas.drawRect(segmentRect, activeSegmentPaint);
				segmentRect.left = segmentRect.right+4;
				segmentRect.right = segmentRect.left + segmentWidth;
			}
			activeSegment++;
			if (activeSegment > segmentCount * 5)
				activeSegment = 0;
		}
		segmentRect.left=24;
		segmentRect.top=bounds.bottom*.3f;
		segmentRect.right= segmentRect.left + segmentWidth-15;
		segmentRect.bottom=bounds.bottom*.4f;
		// Integer division maps percent to slots: 47.9 truncates to 47, giving 9 lit slots;
		// anything over 100 is capped at 20.
		int segmentsOn = ((int) progress) / 5;
		if(segmentsOn>20)segmentsOn=20;
		for (int i = 0; i < segmentsOn; i = i + 1) {
			canvas.drawRect(segmentRect, progressPaint);
			segmentRect.left = segmentRect.right+4;
			segmentRect.right = segmentRect.left + segmentWidth;
		}
		
		// Rounded to no decimals in a 10-character field, so 47.9 is drawn as 48 after leading
		// spaces, which shift the centred text.
		String percentText = String.format("%10.0f",progress) +"%";
		if (labelVisible){
			canvas.drawText(label, getWidth()*.5f, getHeight()*.05f, labelPaint);
		}
		
		if ( showPercent )canvas.drawText(percentText, getWidth()*.5f, getHeight()*.15f, percentPaint);
		
		this.invalidate();
	}

	final void showLabel() {
		labelVisible=true;
	}

	public void setShowPercent(boolean showPercent) {
		this.showPercent = showPercent;
		
	}

}
