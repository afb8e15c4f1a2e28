/*
 * Image view used as a labelled launcher tile. It draws a caption over the image, and can paint a
 * translucent red circle behind the image for one frame after a touch while pressed is set. It
 * also carries an intent that each setIntent variant tags with LAUNCHED_FROM_WHEEL.
 * MenuGalleryAdapter shows these tiles and MenuItemClickListener launches their intents.
 */
package com.sylano.vivid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class WheelButtons extends ImageView implements View.OnTouchListener {

	private Paint textPaint;
	final int shadowColor = Color.BLACK;
	private int width;
	private int height;
	private Camera camera;
	private Intent launchIntent;
	private Paint circlePaint;
	public boolean highlighted;
	public boolean pressed;
	private String label = "";
	
	public WheelButtons(Context context, String capLabel, int wdth, int hgt) {
		super(context);
		width = 0;
		height = 0;
		camera = new Camera();
		highlighted = false;
		pressed = false;

		label = capLabel;
		textPaint = new Paint();
		textPaint.setColor(shadowColor);
		// Paint text size is in pixels, so the caption does not scale with screen density.
		textPaint.setTextSize(14);
		textPaint.setFakeBoldText(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		width = wdth;
		height = hgt;

		circlePaint = new Paint();
		circlePaint.setColor(0x44FF0000);
		// setMaxHeight uses height and setMaxWidth uses width, so each cap follows its own
		// dimension.
		circlePaint.setDither(true);
		// The image is capped at half the tile size, e.g. 120-pixel tiles allow 60 by 60.
		super.setMaxHeight(height/2);
		super.setMaxWidth(width/2);
	}
	
	public final String getLabel() {
		return label;
	}

	public Intent getIntent() {
		return launchIntent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The highlight lasts one draw: the flag is cleared in the same pass, so the next redraw
		// omits the circle unless onTouch sets it again.
		if (highlighted) {
			canvas.drawCircle(width * 0.83F,
					height * 0.833F, width * 0.75F,
					circlePaint);
			highlighted = false;
		}
		super.onDraw(canvas);
		// Drawn after the image so it sits on top. Because textPaint is centre-aligned, x = 0.8
		// times width is the caption's centre; its baseline is at 1.62 times height.
		canvas.drawText(label, width * 0.8F,
				height * 1.62F, textPaint);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Highlights only while pressed is true; onTouch never sets pressed itself.
		if (pressed) {
			highlighted = true;
			invalidate();
		} else highlighted = false;
		invalidate();
		// Returning false leaves the event unconsumed, so normal click handling still runs.
		return false;
	}

	/**
	 * Adds the extra to the caller's own intent object, which is kept and later returned by
	 * getIntent.
	 */
	public void setIntent(Intent i) {
		launchIntent  = i;
		launchIntent.putExtra("LAUNCHED_FROM_WHEEL", true);
	}
	
	/**
	 * Builds an implicit intent that names only an action.
	 */
	public void setIntent(String action) {
		launchIntent  = new Intent(action);
		launchIntent.putExtra("LAUNCHED_FROM_WHEEL", true);
	}
	
	/**
	 * Builds an explicit intent for the given package and class.
	 */
	public void setIntent(String packageName, String className) {
		launchIntent  = new Intent();
		launchIntent.setClassName(packageName, className);
		launchIntent.putExtra("LAUNCHED_FROM_WHEEL", true);
	}
	
	public void setTextColor(int color) {
		textPaint.setColor(color);
	}
}
