/*
 * Draws a horizontal bar of twenty segments across the lower quarter of the given bounds, with the
 * label and the current number centered above it. setValue stores the number and label and
 * requests a redraw. onDraw paints in layers: empty grey segments, then a translucent pulse run
 * while animating, then gradient segments for the value, and each layer restarts from the first
 * slot. Because onDraw ends by invalidating, the view redraws again straight after each draw.
 */
package com.sylano.test.tuning;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;

/** Segmented progress bar with a label and a numeric value.
 */
public class scprogress_bar extends View
{
	/** Temp fields to make onDraw allocation free. */
	static final StringBuilder valueBuilder = new StringBuilder(100);
	static final char[] textBuffer = new char[100];

	/** Default color. */
	private final int defaultColor = 0xffffffff;

	/** Color for empty segments. */
	private final int segmentColor = 0xff444444;

	/** Color of the frame. */
	private final int frameColor = 0xcc888888;

	/** Highlight color. */
	private final int highlightColor = 0xffffffff;

	private final int strokeWidth = 2;

	/** Current value. */
	private float value = 0;

	/** Width of a single segment. */
	private float segmentWidth = 0;

	/**
	 * Number of pulse segments drawn on the next animated frame; it cycles from 0 to 20.
	 */
	private int pulseIndex = 0;

	private boolean animating = false;

	/** Paint used to draw frames & text. */
	private Paint framePaint, segmentPaint, pulsePaint, gradientPaint;
	private Paint labelPaint, valuePaint;

	// Bounds
	private RectF frameRect;
	RectF segmentRect = new RectF();

	private Rect bounds;

	// display
	private String label = new String("Connecting");

	public scprogress_bar(Context context, Rect bounds)
	{
		super(context);

		framePaint = new Paint();
		framePaint.setColor(frameColor);

		labelPaint = new Paint();
		labelPaint.setColor(0xccffffff);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(30);
		labelPaint.setTypeface(Typeface.SANS_SERIF);
		labelPaint.setFakeBoldText(true);

		segmentPaint = new Paint();
		segmentPaint.setColor(segmentColor);

		pulsePaint = new Paint();
		pulsePaint.setColor(0x55fff00f);

		this.bounds = new Rect(bounds);

		frameRect = new RectF(bounds);
		// The frame top sits a stroke width above the segment top; with bottom 100 the frame
		// starts at 100 - 2 - 25 = 73 and the segments start at 75.
		frameRect.top = bounds.bottom - strokeWidth - bounds.bottom / 4;

		valuePaint = new Paint();
		valuePaint.setColor(0xccffffff);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(25);

		gradientPaint = new Paint();
		gradientPaint.setShader(new RadialGradient(frameRect.left,
				frameRect.bottom + 10, frameRect.right, 0xbbfff00f,
				0xff00ff00, Shader.TileMode.CLAMP));

		// Twenty segments share the width left after the stroke, a 10 px inset and 40 px of gaps;
		// right 412 gives (400 - 40) / 20 = 18 px per segment.
		segmentWidth = ((bounds.right - strokeWidth - 10) - 20 * 2) / 20.0f;
	}

	public final float getValue()
	{
		return value;
	}

	public final void setValue(float value, String label)
	{
		this.value = value;
		this.label = label;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawRoundRect(frameRect, 1, 5, framePaint);

		segmentRect.left = 7;
		segmentRect.top = bounds.bottom - bounds.bottom / 4;
		segmentRect.right = segmentRect.left + segmentWidth;
		segmentRect.bottom = bounds.bottom - strokeWidth;

		for (int idx = 0; idx < 20; idx++)
		{
			canvas.drawRect(segmentRect, segmentPaint);
			// Steps right by the segment width plus a 2 px gap, so segment n starts at 7 + n *
			// (segmentWidth + 2).
			segmentRect.left = segmentRect.right + 2;
			segmentRect.right = segmentRect.left + segmentWidth;
		}

		segmentRect.left = 7;
		segmentRect.top = bounds.bottom - bounds.bottom / 4;
		segmentRect.right = segmentRect.left + segmentWidth;
		segmentRect.bottom = bounds.bottom - strokeWidth;

		// Draw the pulse segment
		if (animating)
		{
			for (int idx = 0; idx < pulseIndex; idx++)
			{
				canvas.drawRect(segmentRect, pulsePaint);
				segmentRect.left = segmentRect.right + 2;
				segmentRect.right = segmentRect.left + segmentWidth;
			}

			// After reaching 20 the pulse wraps to 0, so a full pulse run is followed by an empty
			// one.
			pulseIndex++;
			if (pulseIndex >= 21)
				pulseIndex = 0;
		}

		segmentRect.left = 7;
		segmentRect.top = bounds.bottom - bounds.bottom / 4;
		segmentRect.right = segmentRect.left + segmentWidth;
		segmentRect.bottom = bounds.bottom - strokeWidth;

		// The cast truncates before the integer division, so each 5 units fills one segment: 57.9
		// gives 57 / 5 = 11. A value of 100 or more fills all 20, and a negative value fills none.
		int linesToDraw = (int) value / 5;
		if (linesToDraw > 20)
			linesToDraw = 20;

		for (int idx = 0; idx < linesToDraw; idx++)
		{
			canvas.drawRect(segmentRect, gradientPaint);
			segmentRect.left = segmentRect.right + 2;
			segmentRect.right = segmentRect.left + segmentWidth;
		}

		// Clears the shared builder and copies its text into the char buffer so that drawText
		// needs no new String.
		valueBuilder.setLength(0);
		valueBuilder.append(value);
		valueBuilder.getChars(0, valueBuilder.length(), textBuffer, 0);

		canvas.drawText(label, bounds.right / 2, bounds.bottom / 4, labelPaint);

		canvas.drawText(textBuffer, 0, valueBuilder.length(), bounds.right / 2,
				0.50f * bounds.bottom, valuePaint);

		invalidate();
	}
}
