/*
 * Holds one row of text cells for the render thread: its paints, cell strings, size and canvas
 * offset. setSize recomputes cellWidth as width divided by columnCount, so columnCount must be
 * nonzero before sizing. setTop always resets left to 0, and setCellText writes only the second
 * cell.
 */
package com.sylano.shiftpoints.views;

import android.graphics.Paint;

public final class TableRow {
	Paint textPaint, backgroundPaint;
	int cellWidth;
	String cells[];
	int width, height;
	boolean visible;
	int top, left; //offsets into canvas
	int columnCount;

	public final void setTop(final int position)
	{
		left = 0; top = position;
	}

	public final void setSize(final int newWidth, final int newHeight)
	{
		if ((newWidth != width) || (newHeight != height)) {
			width = newWidth; height = newHeight;
			cellWidth = width / columnCount;
		}
	}

	public final void setCellText(final String inText)
	{
		if( 1 < columnCount)
			cells[1] = inText;
	}

}
