/*
 * Draws a bar gauge onto an Android Canvas inside the rectangle `bounds`. It draws a background
 * track, a fill proportional to `currentValue` between `minValue` and `maxValue`, a tick scale
 * with value labels, and the title, reading and value text. `draw` is the entry point: it picks
 * the vertical or horizontal layout, then draws the labels. It draws nothing while the gauge is
 * disabled or the reading is "N/A". All geometry comes from the protected fields, which must be
 * set before drawing; `containsPoint` reuses the same `bounds` for touch hit tests.
 */
package com.sylano.gauges;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.sylano.vivid.ScaleTicks;

public
//+-----------------------------------------------------------------------------
final
class GaugeBarDrawer
//------------------------------------------------------------------------------
{
	protected float minValue;
	protected float maxValue;
	/**
	 * Divisor that turns a value into a fraction of the track, (value - minValue)/range: 0 at
	 * `minValue`, 1 at `minValue + range`.
	 */
	protected float range;
	/**
	 * Added to the label value at each major tick, so tick i is labelled `minValue + i*step`.
	 */
	protected float step;

	protected String format;
	protected String unit;
	/**
	 * Must be non-null whenever `enabled` is true; the text "N/A" suppresses the gauge in `draw`
	 * and the reading text in `drawLabels`.
	 */
	protected String reading;
	protected String valueText;
	
	private Paint   trackPaint = new Paint();
	protected Paint tickPaint;

	protected int majorTickCount;
	protected int subtickCount;
	
	/**
	 * Distance between sub ticks, as a fraction of the whole scale length.
	 */
	protected float subtickFraction;
	/**
	 * Distance between major ticks, as a fraction of the whole scale length; each major tick sits
	 * `tickOffset*travel` past the previous one.
	 */
	protected float tickOffset;

	
	protected String title;
	protected boolean vertical;
	protected boolean compact;
	protected boolean enabled;
	
	
	protected Paint fillPaint;
	protected Paint labelPaint;
	protected Paint textPaint;
	
	protected float currentValue;
	protected RectF bounds;
	
	protected final void draw( Canvas canvas, Paint pm )
	{
		// `enabled` is tested first, so `reading` is only dereferenced for enabled gauges.
		if( enabled && !reading.equals("N/A") )
		{
			if( vertical )
				drawPortrait(canvas);
			else
				drawLandscape(canvas);
			// `pm` becomes the title paint, and `textPaint` serves as both value and reading
			// paint, so alignment changes made in `drawLabels` apply to both.
			drawLabels(canvas, pm, textPaint, textPaint);
		}
	}
	////////////////////////////////////////////////////////////////////////////////

	// drawing code for the horizontal bar layout
	private void drawLandscape( Canvas canvas )
	{
		// The scale runs 30 px in from each side, and its label line sits a quarter of the height
		// down.
		float height   = bounds.height();
		float labelTop = bounds.top + 0.25f*height;
		float left     = bounds.left + 30;
		float right    = bounds.right - 30;
		
		if( compact )
		{
			// Compact mode moves the label line to 30 px below the top and pulls the scale's right
			// end in by the wider of formatted `maxValue` and `valueText`, plus 20 px;
			// `drawLabels` right-aligns those texts in that space.
			labelTop = bounds.top + 30;
			// leave room for the value text at the right side
			right -= Math.max( textPaint.measureText(String.format(format, maxValue).trim()),
			                   textPaint.measureText(valueText.trim()) ) + 20;
		}
		
		canvas.drawLine(left, labelTop, right, labelTop, tickPaint);
		
		// The track spans 30% to 50% of the height: 5 px thinner at each edge in normal mode, 15
		// px deeper in compact mode.
		RectF traxus = new RectF();
		float width   = right - left;
		traxus.top    = bounds.top + 0.3f*height;
		traxus.bottom = bounds.top + height*0.5f;
		traxus.left   = left;
		traxus.right  = right;
		if( !compact )
		{
			traxus.top    += 5;
			traxus.bottom -= 5;
		}
		else
			traxus.bottom += 15;
		//-------------------
		// define track
		canvas.drawRect(traxus, trackPaint);

		// Example: min 0, max 100, current 25 gives 0.25, so the fill runs from the left end to a
		// quarter of the width.
		float center = (currentValue - minValue)/range;
		
		// The first `else` belongs to the inner `maxValue` test and the last to this one. An
		// all-negative scale fills from the value to the right end. A scale crossing zero fills
		// between zero and the value. Otherwise the fill grows from the left end.
		if( minValue < 0 )
			
			if( maxValue <= 0 )
			{
				traxus.left += (center*traxus.width());
			}
			else
			{
				// position of zero on the track
				float zero = (0-minValue)/range;
				// Example: min -50, max 50, current -20 gives center 0.3 and zero 0.5, so the fill
				// covers 30%..50% of the width. The right edge is computed before the left edge
				// moves, because both are offsets from the original left.
				if( currentValue < 0 )
				{
					traxus.right = zero*width + traxus.left;
					traxus.left  = width*center + traxus.left;
				}
				else
				{
					traxus.right = center*width + traxus.left;
					traxus.left  = width*zero + traxus.left;
				}
			}
		else 
			traxus.right = traxus.left+(center*traxus.width());

		// Keeps at least a 1 px fill. If the left edge is still at the scale start, the bar grows
		// right; otherwise the left edge is pulled back.
		if( traxus.width() < 1 )
		{
			if( traxus.left == left )
				traxus.right = traxus.left + 1;
			else
			  traxus.left = traxus.right - 1;
		}
		// ensure that valid width for drawing bar fill is possible
		if( traxus.right == traxus.left )
			traxus.right += 1;
		canvas.drawRect(traxus, fillPaint);
		////////////////////////////////////
		
		// draw tick marks along the scale line
		float tempLabel = minValue;
		float travel    = right - left;
		float bind      = left;
		
		boolean stile   = true;
		
		// Draws `majorTickCount + 1` major ticks, 5 px tall above the line. Below 6 ticks every
		// tick is labelled. Otherwise labels alternate starting with the first: with 8, ticks 0,
		// 2, 4, 6 and 8 are labelled.
		for( int i = 0; i <= majorTickCount; i++ )
		{
			String tempUnit = ScaleTicks.formatValue( tempLabel, unit );
			canvas.drawLine( left, labelTop, left, labelTop-5, tickPaint );
			if( stile )
				canvas.drawText( tempUnit, left, labelTop-6, labelPaint );
			// label every other major tick when there are many of them
			if( majorTickCount < 6 )
				stile = true;
			else
				stile = !stile;
			
			tempLabel += step;
			// Create sub ticks if not the final tick
			if( i != majorTickCount )
				for( int j = 0; j < subtickCount; j++ )
				{
					left += subtickFraction*travel;
					canvas.drawLine(left, labelTop, left, labelTop-3, tickPaint);
				}
			left = bind + tickOffset*travel;
			bind = left;
		}
		////////////////////////////////////
		
	}
	
	////////////////////////////////////////////////////////////////////////////////

	private void drawPortrait( Canvas canvas )
	{
		// The scale line sits 60 px in from the right and spans from 30 px below the top to 100 px
		// above the bottom. Compact mode lifts the bottom further by the text size.
		float right  = bounds.right-(compact?60.f:60.f);
		float top    = bounds.top+(compact?30.f:30.f);

		float bottom = bounds.bottom-(compact?100.f:100.f);
		
		if( compact )
			bottom = bounds.bottom - (textPaint.getTextSize() + ((compact)?100.f:100.f));
		
		
		
		// draw vertical line to represent the full scale for the gauge
		canvas.drawLine( right, top, right, bottom, tickPaint );
		// The track spans from 20 px (compact) or 40 px in from the left to 75 px in from the
		// right, between the scale's top and bottom.
		RectF traxus = new RectF();
		traxus.left = bounds.left + 20;
		traxus.right = bounds.right - (compact?75.f:75.f);
		traxus.top = top;
		traxus.bottom = bottom;
		if( !compact )
			traxus.left = bounds.left+40;
		//-------------------
		// define track
		canvas.drawRect(traxus, trackPaint);
		////////////////////////////////////
		bottom    = traxus.bottom;
		top       = traxus.top;
		float height  = traxus.height(); 
		// The fill grows upward from the track bottom. Example: min 0, max 100, current 40 on a
		// 200 px track puts the top 80 px above the bottom.
		float center  = (currentValue - minValue)/range;
		
		if( minValue < 0 )
			if( maxValue <= 0 )
				traxus.bottom = bottom - (height*center);
			else
			{
				// position of zero on the track
				float zero = (0-minValue)/range;
				// Example: min -50, max 50, current -20 on a 200 px track gives zero 0.5 and
				// center 0.3, so the fill spans 60..100 px above the base.
				if( currentValue < 0 )
				{
					traxus.top = bottom-(zero*height);
					traxus.bottom = bottom - (height*center);
				}
				else
				{
					traxus.bottom = bottom-(zero*height);
					traxus.top = bottom - (height*center);
				}
			}
		else 
			traxus.top = traxus.bottom - (height*center);

		// Keeps at least a 1 px fill. The bar grows down if its top is still at the track top, and
		// grows up otherwise.
		if( traxus.height() < 1 )
		{
			if( traxus.top == top )
				traxus.bottom = traxus.top + 1;
			else
			  traxus.top = traxus.bottom - 1;
		}
		canvas.drawRect(traxus, fillPaint);
		////////////////////////////////////
		
		// draw climbing tick marks
		float temp   = minValue;
		// Only labels (baselines at each major position, 7 px right of the scale line) and 3 px
		// sub ticks are drawn here. `bottom` climbs as a cursor and `bind` anchors the current
		// major tick.
		float travel = bottom-top;
		float bind   = bottom;
		
		for( int i = 0; i <= majorTickCount; i++ )
		{
			String tempUnit = ScaleTicks.formatValue( temp, unit );
			canvas.drawText( tempUnit, right+7, bottom, labelPaint );
			temp += step;
			// Create sub ticks if not the final tick
			if( i != majorTickCount )
				for( int j = 0; j < subtickCount; j++ )
				{
					bottom -= subtickFraction*travel;
					canvas.drawLine(right, bottom, right+3, bottom, tickPaint);
				}
			
			bottom = bind - tickOffset*travel;
			bind = bottom;
		}
		////////////////////////////////////
	}
	
	////////////////////////////////////////////////////////////////////////////////
	
	private void drawLabels(Canvas canvas, Paint titlePaint, Paint valPaint, Paint readPaint)
	{
		// shorten the title until it fits the gauge width
		String      shownTitle = title;
		// Example: an 18 character title becomes 15 ("12 chars" + "..."), then 12, until it fits
		// within `bounds.width() - 15`.
		float length = titlePaint.measureText(shownTitle);
		// Each pass cuts six characters and adds three for "...", so the string shrinks by three
		// per pass; shortening stops once the string is shorter than six characters.
		while( length > bounds.width()-15 && shownTitle.length() >= 6 )
		{
			shownTitle  = shownTitle.substring(0, shownTitle.length()-6); 
			shownTitle += "...";
			length = titlePaint.measureText(shownTitle);
		}
		canvas.drawText( shownTitle, bounds.left + 10, bounds.bottom - 15, titlePaint );
		
		// This baseline, 55 px above the bottom, is shared by the two layouts other than compact
		// horizontal.
		float bottom = bounds.bottom-(55);
		boolean readable = !reading.equals("N/A");
		
		// Compact horizontal layout: the value text sits 48 px above the bottom, and the reading
		// one text height plus 10 px above it. Both are right-aligned 20 px from the right edge.
		if( compact && !vertical)
		{
			String read = reading.trim();
			float  wide = readPaint.measureText(read);
			int    fron = (int) (bounds.bottom-(48)-(valPaint.getTextSize()+10));
			if( readable )
				canvas.drawText( read, bounds.right-(wide+20), fron, readPaint );
			
			read = valueText.trim();
			wide = valPaint.measureText(read);
			canvas.drawText( read, bounds.right-(wide+20), bounds.bottom-(48), valPaint );

		}
		else if( compact && vertical )
		{
			// Changes the paint's state beyond this call, and the paint is the same object as
			// `readPaint` when called from `draw`.
			valPaint.setTextAlign( Paint.Align.LEFT );
			// The reading starts at the width of the widest possible reading in from the right.
			// The value text ends 25 px from the right.
			float wide = Math.max( readPaint.measureText(String.format(format, maxValue).trim()), 
					                   readPaint.measureText(String.format(format, minValue).trim()) );
			if( readable )
				canvas.drawText( reading.trim(), bounds.right-(wide+20), bottom-(readPaint.getTextSize()+5), readPaint );
		  float left = bounds.right-25 - valPaint.measureText(valueText);
		  canvas.drawText(valueText, left, bottom, valPaint);
		}
		else
		{
			// The reading is right-aligned in a column `readingWidth` wide that starts 18 px in.
			// Example: column 60, reading 40 wide puts it 20 px into the column.
			float readingWidth = Math.max( readPaint.measureText(String.format(format, maxValue).trim()), 
					                    readPaint.measureText(String.format(format, minValue).trim()) );
			float leftInk = readPaint.measureText(reading.trim());
			valPaint.setTextAlign( Paint.Align.LEFT );
			
			if( readable )
			  canvas.drawText( reading.trim(), readingWidth-leftInk+(bounds.left+18), bottom, readPaint );
			// shrink the value text until it no longer overlaps the reading
			float limit = bounds.right - 25;
			float scale = valPaint.getTextScaleX();
			// Each pass narrows the text by 5% until its left edge, 8 px gap included, clears the
			// reading column. The first condition stops the loop when even zero-width text could
			// not clear it.
			while( limit - 8 > bounds.left+18+readingWidth
			       && limit - (valPaint.measureText(valueText)+8) <= bounds.left+18+readingWidth )
				valPaint.setTextScaleX( 0.95f * valPaint.getTextScaleX() );
			// The -8 and +8 cancel, so the text's right edge lands exactly at `limit`.
			canvas.drawText( valueText, (limit - (valPaint.measureText(valueText)+8))+8, bottom, valPaint );
			// Restores the caller's scale so the shrink affects only this draw.
			valPaint.setTextScaleX( scale );
		}
		
	}

	/**
	 * `RectF.contains` counts the left and top edges as inside, and the right and bottom edges as
	 * outside.
	 */
	public final boolean containsPoint( float x, float y )
	{
		return bounds.contains( x, y );
	}

	
}
