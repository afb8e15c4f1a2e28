/*
 * Draws a column of labelled numbers, one row per label, each value starting at zero until
 * setValue replaces it and triggers a redraw.
 */
package com.sylano.gauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;

public class DetailsView extends View{

	ArrayList labels;
	ArrayList values;
	public int textLeft = 20;
	Paint textPaint = new Paint();
	
	public DetailsView(Context context)
	{
		super(context);
		
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(30);
		textPaint.setTextScaleX(0.95f);
		textPaint.setTypeface(Typeface.MONOSPACE);
		
	}
	
	/**
	 * setLabels must be called first, because values is null until then, and index must be below
	 * the label count.
	 */
	final void setValue(int index, double value)
	{
		values.set(index, value);
		invalidate();
	}
	
	final void setLabels(ArrayList strings)
	{
		labels = strings;
		values = new ArrayList();
		if (labels != null)
		{
			for (Object o : labels)
			{
				values.add(Double.valueOf(0));
			}
		}
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int height = getHeight();
		float yPos = height / 4.5f;
		int index = 0;
		if (labels != null)
		{
			for (Object label : labels)
			{
				// The label is padded to 13 columns and the value gets a sign space and one
				// decimal; with height 180 the rows land at y 40, 80, 120 and 160.
				canvas.drawText(String.format("%-13s % 2.1f", (String) label, values.get(index)), textLeft, yPos, textPaint);
				yPos += height / 4.5f;
				index++;
			}
		}
	}
	
}
