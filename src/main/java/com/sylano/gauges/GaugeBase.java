/*
 * Abstract base for needle-style gauge views. Setters store the range, labels, units, number
 * format and current value. Each draw records the view size, then has the subclass paint the base
 * and then the needle over it. setValue is the only setter that asks for a redraw; the others take
 * effect on the next draw.
 */
package com.sylano.gauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class GaugeBase extends View{

	//Member variables for data and setting labels
	protected Paint paint;
	protected String titleText;
	protected String labelText;
	protected double minValue = 0;
	protected double maxValue = 0;
	protected float scaleFactor = 0.9f;
	protected float marginFactor = 0.1f;
	protected double currentValue = 0;
	protected String units = "";
	protected String formatString = "%2.2f"; //Format for numbers
	protected float viewWidth = 0;
	protected float viewHeight = 0;
	
	public GaugeBase(Context context) 
	{
		super(context);
		
		paint = new Paint();
	}

	public GaugeBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	public GaugeBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
	}
	
	protected abstract void drawNeedle(Canvas canvas);
	protected abstract void drawBase(Canvas canvas);
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		viewWidth = getWidth();
		viewHeight = getHeight();
		// Errors from subclass drawing are printed and swallowed, so one bad frame does not
		// propagate out of onDraw.
		try
		{
			drawBase(canvas);
			drawNeedle(canvas);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}
	
	public final void setValue(double newValue)
	{	
		currentValue = newValue;
		invalidate();
	}
	public void setFormatString(String s)
	{
		if (s == null || s.trim().equals(""))
		{
			formatString = "%2.2f"; //Default value
		}
		else
		{
			// A missing conversion letter is added, so "%3.1" becomes "%3.1f"; null or blank input
			// restores the default.
			if (!s.trim().endsWith("f"))
			{
				s += "f";
			}
			formatString = s;
		}
	}
	
	public void setLabels(String title, String label)
	{
		labelText = label;
		titleText = title;
	}
	
	public void setLimits(double min, double max)
	{
		minValue = min;
		maxValue = max;
	}
	
	public void setUnits(String newUnits)
	{
		units = newUnits;
	}
	
	
}
