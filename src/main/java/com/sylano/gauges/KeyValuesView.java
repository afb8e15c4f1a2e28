/*
 * Shows one large number centered at the top with a small right-aligned caption below it. setValue
 * stores the number and asks for a redraw, and onDraw scales both text sizes to the current
 * height.
 */
package com.sylano.gauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class KeyValuesView extends View{

	double value;
	String prefix;
	String suffix;
	int initialWidth;
	int initialHeight;
	String timeLabel;
	Paint subPaint;
	Paint mainPaint;
	
	public KeyValuesView(Context context)
	{
		super(context);
		value = 0;
		prefix = "";
		suffix = "";
		initialWidth = 100;
		initialHeight = 200;
		timeLabel = "Time(s)";
		subPaint = new Paint();
		mainPaint = new Paint();
		mainPaint.setTextAlign(Paint.Align.LEFT);
		mainPaint.setColor(Color.WHITE);
		subPaint.setColor(Color.WHITE);
		mainPaint.setTextSize(80);
		subPaint.setTextSize(30);
		mainPaint.setTextAlign(Paint.Align.CENTER);
		subPaint.setTextAlign(Paint.Align.RIGHT);
		// Uses the bundled LCD font when the asset loads, and plain monospace otherwise.
		try
		{
			mainPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/lcd2mono.ttf"));
		}
		catch (Exception exc)
		{
			mainPaint.setTypeface(Typeface.MONOSPACE);
		}
	}
	
	/**
	 * Set the current value, always returns true
	 */
	public final boolean setValue(double newValue)
	{
		boolean result = true;
		value = newValue;
		invalidate();
		return result;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width > 0 && height > 0)
		{
			// The text sizes set in the constructor are replaced here: at height 200 the value is
			// 100 px with its baseline at 110, and the caption is 50 px at y 190, ending 30 px
			// from the right edge.
			mainPaint.setTextSize(height / 2);
			subPaint.setTextSize(height / 4);
			canvas.drawText(String.format("% 2.1f", value), width / 2, mainPaint.getTextSize() + 10, mainPaint);
			canvas.drawText(timeLabel, width - 30, height * 0.95f, subPaint);
		}
	}
	
}
