/*
 * Background thread that repeatedly draws a table of TableRow objects onto a SurfaceHolder canvas,
 * and lays those rows out for a given surface size. layoutRows and the draw loop both synchronize
 * on the holder, so row geometry and the background bitmap change only between frames. An optional
 * first row gets 15% of the height and an optional second row 10%, and the remaining rows share
 * 75%. Text sizes are then shrunk to fit each cell. setRunning(false) ends the loop, after which
 * the background bitmap is recycled.
 */
package com.sylano.shiftpoints.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.List;

final class GraphRenderThread extends Thread
{
	boolean						running;
	Paint							highlightPaint;
	Context							context;
	Paint							gridPaint;
	Paint							linePaint;
	Paint							textPaint;
	List							rows;
	Bitmap							background;
	Handler						handler;
	boolean						hasFirstRow;
	boolean						hasSecondRow;
	SurfaceHolder				holder;
	boolean						showValues;
	final ThrottlePointView	view;
	int								width, height;
	public GraphRenderThread(final ThrottlePointView view,
		final SurfaceHolder surfaceHolder,
		final Context context, final Paint gridPaint,
		final Paint linePaint, final Paint textPaint,
		final boolean showValues, final java.util.List rowList, final Bitmap bmp)
	{
		super();
		this.view = view;
		running = false;
		this.context = context;
		holder = surfaceHolder;
		handler = null;
		this.background = bmp;
		this.gridPaint = gridPaint;
		this.linePaint = linePaint;
		this.textPaint = textPaint;
		highlightPaint = null;
		// Whether gridPaint and linePaint are present decides if the fixed-height first and second
		// rows exist, and therefore how many leading rows layoutRows sizes specially.
		hasFirstRow = this.gridPaint != null;
		hasSecondRow = this.linePaint != null;
		this.showValues = showValues;
		this.rows = rowList;
	}
	public final void layoutRows(final int newWidth,
		final int newHeight)
	{
		synchronized(holder)
		{
			width = newWidth;
			height = newHeight;
			// The background is rescaled to the new surface size, and the field is replaced with
			// the scaled bitmap.
			if(background != null)
				background = Bitmap.createScaledBitmap(
					background,
					width,
					height,
					true);
			int rowTop = 2;
			int rowWidth = width;
			int rowHeight = height;
			int firstNonZeroRow = 0; //rows before this are fixed size, rows after this will use a shared height;
			int rowCount = rows.size();
			if(rowCount>0)
			{
				if(hasFirstRow)
				{
					(((TableRow)rows.get(0))).setSize(
						rowWidth,
						(int)(rowHeight*0.15f));
					(((TableRow)rows.get(0))).setTop(rowTop);
					firstNonZeroRow = 1;
					rowTop += (int)((rowHeight*0.15f));
				}
				if(hasSecondRow)
				{
					(((TableRow)rows.get(firstNonZeroRow))).setSize(
						rowWidth,
						(int)(rowHeight*0.10f));
					(((TableRow)rows.get(firstNonZeroRow))).setTop(rowTop);
					firstNonZeroRow++;
					rowTop += (int)((rowHeight*0.10f));
				}

				// The remaining rows split 75% of the height equally; e.g. height 400 with both
				// header rows and 3 other rows gives each 100 px, the first starting at top
				// 2+60+40 = 102. If no rows remain, the float divisor is zero and the loop runs
				// zero times.
				float heightUnit = 0.75f/ (rowCount - firstNonZeroRow);
				for (int i = firstNonZeroRow; i < rowCount; ++i)
				{
					(((TableRow)rows.get(i))).setSize(
						rowWidth,
						(int)(rowHeight*heightUnit));
					(((TableRow)rows.get(i))).setTop(rowTop);
					rowTop += (int)(rowHeight * heightUnit);
				}
				for (int i = 0; i < rowCount; ++i)
				{
					TableRow row = ((TableRow)rows.get(i));
					Paint cellPaint = row
							.textPaint;
					// Text size starts at the row height capped at 50 and shrinks by 10% per pass
					// until the text fits the cell width, with a floor of 10.
					float textsize = Math.min(50f, row.height);
					Paint measurePaint = new Paint(row
							.textPaint);
					measurePaint.setTextSize(textsize);
					// All cells of a row share one measuring paint, so the size only ever shrinks
					// and ends up fitting the widest text; e.g. 50 becomes 45, then 40.5.
					for (int j = 0; j < row.cells.length; ++j)
					{
						boolean adjusting = true;
						while (adjusting)
						{
							float cellTextsize = measurePaint
									.measureText(row.cells[j]);
							if (cellTextsize >= row.cellWidth)
							{
								textsize = measurePaint.getTextSize();

								float resize = 0.9f*textsize;
								if (resize < 10)
								{
									measurePaint.setTextSize(10);
									break;

								}
								measurePaint.setTextSize(resize);
							}
							else
								adjusting = false;
						}
						// stop once the minimum text size has been reached
						if (adjusting)
						{
							break;
						}
					}
					// The fitted size is written into the row's own textPaint, which run() uses
					// when drawing.
					textsize = measurePaint.getTextSize();
					Paint cellPaint2 = cellPaint;
					cellPaint2.setTextSize(textsize);
					cellPaint2.getTextSize();
				}
			}
		}
	}
	public final void setRunning(final boolean isRunning)
	{
		running = isRunning;
	}
	@Override
	public final void run() {
		Canvas c;
		while (running)
		{
			c = null;
			try
			{
				c = holder.lockCanvas(null);
				synchronized (holder)
				{
					// Without a background bitmap, each frame is cleared to opaque red.
					if (background != null)
						c.drawBitmap(background, 0, 0, null);
					else
						c.drawColor(0xFFFF0000);

					int rowCount = rows.size();
					for (int i = 0; i < rowCount; ++i)
					{
						TableRow row = ((TableRow)(rows.get(i)));
						if (row.backgroundPaint != null)
							c.drawRect(row.left, row.top, row.left + row.width, row.top + row.height, row.backgroundPaint);

						// The text baseline sits 15% of the row height above the row's bottom
						// edge.
						float x = row.left, y = row.top + row.height
								- row.height * 0.15f;
						for (int j = 0; j < row.cells.length; ++j)
						{
							// Adding half of cellWidth to x places each string at its cell's
							// horizontal centre.
							c.drawText(row.cells[j], x + (row.cellWidth >> 1), y, row.textPaint);
							x += row.cellWidth;
						}

					}
				}
			} finally
			{
				// release the canvas even if drawing failed
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
		}
		// Runs only after the loop exits, so the bitmap is freed after the last frame has been
		// posted.
		if(background!=null)
		{
			background.recycle();
			background = null;
		}
	}
}
