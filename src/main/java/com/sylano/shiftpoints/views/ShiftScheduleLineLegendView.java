/*
 * Draws a shift's legend sample: a line in the shift's colour with its marker shape near each end.
 * setShift prepares the paints and a markerSize marker, onSizeChanged fixes the line ends and
 * bounds, and onDraw uses both. Until a shift is set, the line uses a plain Paint and no marker is
 * drawn.
 */
package com.sylano.shiftpoints.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;

import com.sylano.shiftpoints.objects.Shift;

public class ShiftScheduleLineLegendView extends View {
	public static int markerSize = 20;
	public static int markerInset = 10;
	
	private Paint linePaint;
	private Paint markerPaint;
	private Shift shift;
	private Shape marker;

	RectF bounds = new RectF();
	PointF startPoint;
	PointF endPoint;

	public ShiftScheduleLineLegendView(Context context) {
		super(context);

		linePaint = new Paint();
		markerPaint = new Paint();
		startPoint = new PointF();
		endPoint = new PointF();
	}

	public ShiftScheduleLineLegendView(Context context, AttributeSet attrs) {
		super(context, attrs);

		linePaint = new Paint();
		markerPaint = new Paint();
		startPoint = new PointF();
		endPoint = new PointF();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);
		if (marker != null) {
			canvas.save();
			// The shift binds looser than the cast and the subtraction, so y is ((int)bottom -
			// markerSize) / 2, centring the marker; with the 40-pixel height this is (40 - 20) / 2
			// = 10.
			canvas.translate(markerInset, (int)bounds.bottom - markerSize >> 1);
			marker.draw(canvas, markerPaint);
			canvas.restore();
			
			canvas.save();
			canvas.translate(bounds.right - (markerInset + markerSize), (int)bounds.bottom - markerSize >> 1);
			marker.draw(canvas, markerPaint);
			canvas.restore();
		}
	}
	
	@Override
	public void onMeasure(int wspec, int hspec) {
		int width = MeasureSpec.getSize(wspec);
		// Height is the marker plus 10 pixels above and below it; width takes the spec's size
		// whatever its mode.
		int height = markerSize + 10 + 10;
		setMeasuredDimension(width, height);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The line runs at half height from just past the left marker to the mirror point before
		// the right one; for example, width 200 gives x from 30 to 170.
		startPoint.x = markerInset + markerSize;
		startPoint.y = h >> 1;
		
		endPoint.y = startPoint.y;
		endPoint.x = w - startPoint.x;
		
		bounds.right = w;
		bounds.bottom = h;
	}
	
	public void setShift(Shift shift) {
		this.shift = shift;
				
		if (this.shift != null) {
			linePaint.setColor(com.sylano.shiftpoints.views.Visibility.VISIBLE.applyTo(this.shift.getColor()));
			linePaint.setStyle(Style.STROKE);
			linePaint.setStrokeWidth(5);
			
			markerPaint.setColor(linePaint.getColor());
			markerPaint.setStyle(Style.FILL);
			
			marker = this.shift.getShape();
			marker.resize(markerSize, markerSize);
		}
		invalidate();
	}
	

}
