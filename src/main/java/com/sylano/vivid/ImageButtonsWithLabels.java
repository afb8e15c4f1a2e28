/*
 * Image view that paints a text label over its image in bold, centered text, white (-1 as ARGB) at
 * size 15 by default; the size and typeface setters force a redraw.
 */
package com.sylano.vivid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.ImageView;

public class ImageButtonsWithLabels extends ImageView {
	final int index = -1;

	private int width;
	private int height;
	private String label = "";
	private Paint paint;

	public ImageButtonsWithLabels(Context context, String label, int width,
			int height) {
		super(context);

		this.width = 0;
		this.height = 0;

		this.label = label;
		this.paint = new Paint();
		this.paint.setColor(-1);
		this.paint.setTextSize(15.0F);
		this.paint.setTextAlign(Paint.Align.CENTER);
		this.paint.setFakeBoldText(true);
		this.width = width;
		this.height = height;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after the image so the label sits on top. The anchor is width/2.3 across, with the
		// baseline at 85% of the height, e.g. a 100 by 80 view gives x about 43.5 and baseline 68.
		canvas.drawText(this.label, getWidth() / 2.3F, getHeight() * 0.85F,
				this.paint);
	}

	public void onSizeChanged(int w, int h, int oldW, int oldH) {
		if ((w != oldW) || (h != oldH)) {
			this.width = w;
			this.height = h;
		}
	}

	public void setTextSize(float f) {
		this.paint.setTextSize(f);
		invalidate();
	}

	public void setTypeface(Typeface tf) {
		this.paint.setTypeface(tf);
		invalidate();
	}
}
