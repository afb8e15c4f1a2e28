/*
 * Draws a chart of point series against two axes and lets the user drag one point of the selected
 * series. Axes, grid and every unselected series are painted once into an off-screen bitmap by
 * redrawBackground. onDraw copies that bitmap and paints the selected series on top, so dragging
 * only repaints that series. A press picks the nearest point within 50 pixels, and later moves set
 * its value at most every 500 ms and notify a listener. The swapped flag, flipped by swapAxes,
 * decides which of a point's minimum and maximum goes on which axis.
 */
package com.sylano.shiftpoints.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.sylano.vivid.R;
import com.sylano.vivid.ScaleTicks;

import java.util.List;

/**
 * Draws two axes and a set of point series, and lets the user drag the points
 * of the selected series.
 */
public class GraphView extends View implements View.OnTouchListener {
	/**
	 * Pixel format for the off-screen buffer, four bytes per pixel.
	 */
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	
	Context context;
	
	/**
	 * Holds axes, grid and unselected series. It is rebuilt by redrawBackground and stretched into
	 * bounds on each onDraw.
	 */
	private Bitmap backBuffer;
	
	/**
	 * Margins in pixels used by onSizeChanged to place the axes; for an 800x600 view the first
	 * axis runs from (50,550) to (780,550) and the second from (50,15) to (50,550).
	 */
	private int paddingLeft = 50, paddingTop = 15, paddingRight = 20, paddingBottom = 50;
	
	String title = "";
	
	boolean enabled = true;
	
	/**
	 * When false a point's minimum is plotted on the first axis and its maximum on the second;
	 * when true the two are exchanged.
	 */
	private boolean swapped = false;
	
	/**
	 * Left and top stay 0, and right and bottom are set to the view size in onSizeChanged, so
	 * width and height equal the view's size.
	 */
	private RectF bounds = new RectF();
	
	/**
	 * Each entry is cast to ShapeStyle when drawn.
	 */
	List lines = null;
		
	private Paint bitmapPaint = new Paint();
	private Paint markerPaint = new Paint();
	
	Paint linePaint = new Paint();
	Paint highlightPaint = new Paint();
	
	private ResultCallback invertListener = null;
	private ThrottleChangeListener pointChangeListener = null;
	
	public GraphAxis firstAxis = new GraphAxis(this);
	public GraphAxis secondAxis = new GraphAxis(this);

	
	/**
	 * Point being dragged, chosen on ACTION_DOWN and cleared when the selected series changes.
	 */
	private Adjustable selectedPoint = null;
	private ShapeStyle selectedSeries = null;
	public GraphView(Context c) {
		super(c);
		context = c;
		
		initPaints();
	}

	/**
	 * Attributes are read by index: 0 to 3 are labels and descriptions, 4 to 7 are minimum and
	 * maximum values defaulting to 0 and 100, and 8 and 9 are units.
	 */
	public GraphView(Context c, AttributeSet set) {
		super(c, set);

		context = c;
		
		// Load in the attributes defined in XML...
		if (set != null) {
			TypedArray ta = c.obtainStyledAttributes(set, R.styleable.GraphView);
			firstAxis.label = ta.getString(0);
			firstAxis.description = ta.getString(1);
			secondAxis.label = ta.getString(2);
			secondAxis.description = ta.getString(3);
			
			firstAxis.unit = ta.getString(8);
			secondAxis.unit = ta.getString(9);
				
			firstAxis.minValue =  ta.getInt(4, 0);
			firstAxis.maxValue =  ta.getInt(5, 100);
			
			secondAxis.minValue =  ta.getInt(6, 0);
			secondAxis.maxValue =  ta.getInt(7, 100);
		}
		
		initPaints();
	}
	
	/**
	 * Also registers the view as its own touch listener, so both constructors end up handling
	 * touches.
	 */
	private void initPaints() {
		bitmapPaint.setStyle(Paint.Style.FILL);
		markerPaint.setStyle(Paint.Style.FILL);
		
		linePaint.setColor(0xFFFFFFFF);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(5);
		
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setColor(0xFFFFFF00);
		highlightPaint.setStrokeWidth(6);
		
		setOnTouchListener(this);
	}
	
	/**
	 * Synchronized on the view and skipped while either dimension is zero. Once a buffer exists,
	 * lines must already be set, because its size is read directly.
	 */
	private void redrawBackground() {
		synchronized (this) {
			if (bounds.width() == 0 || bounds.height() == 0)
				return;
			
			if (backBuffer == null && bounds.width() > 0 && bounds.height() > 0) {
				try {
					backBuffer = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), bitmapConfig);
				}catch (OutOfMemoryError e) {
					try {
						backBuffer.recycle();
					} catch (Exception ex) {
						
					}
					System.gc();
					Toast.makeText(context, "Exception occurred trying to redraw background image", Toast.LENGTH_LONG).show();
				}
			}
			else {
				try {
					// A buffer whose size no longer matches bounds is replaced; otherwise it is
					// reused and just cleared to black.
					if (bounds.width() != backBuffer.getWidth() ||
						bounds.height() != backBuffer.getHeight()) {
						backBuffer.recycle();
						backBuffer = null;
						backBuffer = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), bitmapConfig);
					}
					else
						backBuffer.eraseColor(0xFF000000);
				} 
				catch (OutOfMemoryError e) {
					
					try {
						backBuffer.recycle();
					} catch (Exception ex) {
						
					}

					backBuffer = null;
					
					System.gc();
					Toast.makeText(context, "Exception occurred trying to redraw background image", Toast.LENGTH_LONG).show();
				}
				catch (Exception e) {
					
				}
			}
			
			if (backBuffer != null) {
				Canvas bbCanvas = new Canvas(backBuffer);
				bbCanvas.drawColor(Color.BLACK);
				
				Paint axisPaint = new Paint();
				axisPaint.setColor(0xFFFFFFFF);
				axisPaint.setStyle(Style.STROKE);
				axisPaint.setTextSize(20);
				axisPaint.setTextAlign(Align.CENTER);
				axisPaint.setStrokeWidth(3);
				
				Paint axisFillPaint = new Paint();
				axisFillPaint.setColor(0xFFFFFFFF);
				axisFillPaint.setStyle(Style.FILL);
				axisFillPaint.setTextSize(20);
				axisFillPaint.setStrokeWidth(1);
				axisFillPaint.setTextAlign(Align.CENTER);
				
				Paint gridPaint = new Paint();
				gridPaint.setColor(0xAAFFFFFF);
				gridPaint.setStyle(Style.STROKE);
				gridPaint.setPathEffect(new DashPathEffect(new float[] {5,3}, 0));
				
				firstAxis.drawAxis(bbCanvas, axisPaint, axisFillPaint, gridPaint, secondAxis);
				secondAxis.drawAxis(bbCanvas, axisPaint, axisFillPaint, gridPaint, firstAxis);
				
				// The selected series is left out here because onDraw paints it over the bitmap
				// every frame, so its moving points need no background rebuild.
				int ct = lines.size();
				
				for (int i = 0; i < ct; i++) {
					ShapeStyle style = (ShapeStyle)lines.get(i);
					if (style != selectedSeries)
						drawSeries(bbCanvas, style);
				}
			}
		}
	}
	
	/**
	 * The axis objects trade places, then their start and end points are traded back. The screen
	 * positions stay put while labels, units and ranges move to the other side. The listener
	 * receives the new flag and a "first vs. second" title.
	 */
	public final void swapAxes() {
		GraphAxis temp = secondAxis;
		secondAxis = firstAxis;
		firstAxis = temp;
			
		// Keeps the positions the new second axis still holds before they are overwritten with the
		// first axis's positions.
		PointF tempVal1 = secondAxis.startPoint,
			tempVal2 = secondAxis.endPoint;
		
		secondAxis.setStartPoint(firstAxis.startPoint);
		secondAxis.setEndPoint(firstAxis.endPoint);
		
		firstAxis.setStartPoint(tempVal1);
		firstAxis.setEndPoint(tempVal2);
		
		swapped = !swapped;
		
		redrawBackground();
		invalidate();
		
		if (invertListener != null)
			invertListener.onResult(swapped, toString());
	}
	
	/**
	 * Straight-line distance; for (0,0) and (3,4) it returns 5.
	 */
	public static double distance(float x1, float y1, float x2, float y2) {
		float diffX = x2 - x1;
		float diffY = y2 - y1;
		
		return Math.sqrt(diffX*diffX + diffY*diffY);
	}
	
	/**
	 * Clears the point selection and rebuilds the background so that the newly selected series is
	 * left out of the bitmap.
	 */
	public final void setSelectedSeries(ShapeStyle style) {
		selectedSeries = style;
		selectedPoint = null; // deselect point
		
		redrawBackground();
	}
	
	/**
	 * Invisible series are skipped. Each marker is shifted by half the shape's width so that it is
	 * centred on the point. From the second point on, a line joins each point to the one before
	 * it.
	 */
	@SuppressWarnings("unchecked")
	private void drawSeries(Canvas canvas, ShapeStyle style) {
		if (style.getVisibility() == com.sylano.shiftpoints.views.Visibility.INVISIBLE)
			return;
		
		List sPoints = style.getPoints();
		
		int ptCt = sPoints.size();
		
		Adjustable prevPoint = null;
		
		markerPaint.setColor(style.getColor());
		linePaint.setColor(style.getColor());
		
		Shape shape = style.getShape();
		
		for (int c = 0; c < ptCt; c++) {
			Adjustable point = (Adjustable)sPoints.get(c);
			
			float halfSize = style.getShape().getWidth();
			float x, y;
			point.setValue(point.getMinimum());
			point.getMaximum();
			
			// Picks which stored value maps to each axis, matching the touch search in onTouch.
			if (swapped) {
				x = point.getMaximum();
				y = point.getMinimum();
			}
			else {
				x = point.getMinimum();
				y = point.getMaximum();
			}
			float tempX = firstAxis.valueToPosition(x);
			float tempY = secondAxis.valueToPosition(y);
			canvas.save();
			canvas.translate(tempX - halfSize / 2, tempY - halfSize / 2);
			shape.draw(canvas, markerPaint);
			canvas.restore();
			
			// The highlight shape is offset by half of its size plus stroke width, so its outline
			// sits around the marker.
			if (selectedPoint == point) {
				canvas.save();
				canvas.translate(tempX - (halfSize + highlightPaint.getStrokeWidth())/ 2, tempY - (halfSize + highlightPaint.getStrokeWidth()) / 2);
				shape.draw(canvas, highlightPaint);
				canvas.restore();
			}
			
			if (c != 0) {
				if (!swapped)
					canvas.drawLine(tempX, tempY, 
					firstAxis.valueToPosition(prevPoint.getMinimum()), secondAxis.valueToPosition(prevPoint.getMaximum()),
					linePaint);
				else
					canvas.drawLine(tempX, tempY, 
						firstAxis.valueToPosition(prevPoint.getMaximum()), secondAxis.valueToPosition(prevPoint.getMinimum()),
						linePaint);
			}
			
			prevPoint = (Adjustable)sPoints.get(c);
		}
		
	}
	
	/**
	 * Copies the background bitmap and then paints the selected series on top, only when a
	 * non-empty list of series is present.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (backBuffer != null) 
			canvas.drawBitmap(backBuffer, null, bounds, bitmapPaint);
		
		if (lines != null && !lines.isEmpty() && selectedSeries != null)
			drawSeries(canvas, selectedSeries);
		
		invalidate();
	}
	
	/**
	 * Axes share the bottom-left corner at (paddingLeft, height - paddingBottom). The first runs
	 * right along the bottom and the second runs up the left side.
	 */
	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		if (width != oldWidth || height != oldHeight) {
			bounds.right = width;
			bounds.bottom = height;
			
			firstAxis.setStartPoint(paddingLeft, height - paddingBottom);
			firstAxis.setEndPoint(width - paddingRight, height - paddingBottom);

			secondAxis.setStartPoint(paddingLeft, paddingTop);
			secondAxis.setEndPoint(paddingLeft, height - paddingBottom);

			redrawBackground();
			
			invalidate();
		}
	}
	
	/**
	 * Position of the last press; set to -1 when a previous selection is dropped.
	 */
	float downX = -1, downY = -1;
	
	/**
	 * Smallest press-to-point distance found so far; reset to the maximum at the start and end of
	 * each gesture.
	 */
	double nearestDistance = Double.MAX_VALUE;
	
	/**
	 * Time of the last handled event, used to throttle moves.
	 */
	long lastTouchTime;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				nearestDistance = Double.MAX_VALUE;
				invalidate();
				return true;
			// A move is handled only when more than 500 ms have passed since the press or the last
			// handled move. With a press at 1000, moves at 1300 are ignored and one at 1600 is
			// handled.
			case MotionEvent.ACTION_MOVE:
				// Only handle every 0.5 seconds
				
				if (event.getEventTime() - lastTouchTime > 500) {
					lastTouchTime = event.getEventTime();
					
					if (selectedPoint != null) {
						// When swapped, the point's value comes from the vertical position on the
						// second axis; otherwise it comes from the horizontal position on the
						// first axis.
						if (swapped) {
							firstAxis.positionToValue(event.getX());
	
							selectedPoint.setValue(secondAxis.positionToValue(event.getY()));
						} 
						else {
							selectedPoint.setValue(firstAxis.positionToValue(event.getX()));
							
							secondAxis.positionToValue(event.getY());
						}
						
						if (pointChangeListener != null)
							pointChangeListener.onThrottleChanged(selectedPoint);
						
						invalidate();
					}

				}
				return true;
			// Drops any previous selection, then scans the selected series for the point closest
			// to the press. Returning false when nothing lies within 50 pixels leaves the gesture
			// unhandled. With no selected series the press is still consumed.
			case MotionEvent.ACTION_DOWN:
				if (selectedPoint != null) {
					downX = downY = -1;
					selectedPoint = null;
					nearestDistance = Double.MAX_VALUE;
				}
				
				downX = event.getX();
				downY = event.getY();
				
				nearestDistance = Double.MAX_VALUE;
				
				lastTouchTime = event.getEventTime();
				if (selectedSeries != null) {
					List pts = selectedSeries.getPoints();
					int ptCt = pts.size();
					
					for (int c = 0; c < ptCt; c++) {
						Adjustable point = (Adjustable)pts.get(c);
						
						float x, y;
						
						if (swapped) {
							x = point.getMaximum();
							y = point.getMinimum();
						}
						else {
							x = point.getMinimum();
							y = point.getMaximum();
						}
						
						double distance = GraphView.distance(downX, downY,
								firstAxis.valueToPosition(x), secondAxis.valueToPosition(y));
						
						// A strict comparison means that, on equal distances, the earlier point in
						// the list stays selected.
						if (distance < nearestDistance && distance < 50) {
							nearestDistance = distance;
							
							selectedPoint = point;
						}
					}
					
					if (selectedPoint == null)
						return false;
				}
				
				invalidate();
							
				return true;
		}
		
		return false;
	}
	
	/**
	 * Here "first" means the axis that was first before any swap, so when swapped the other object
	 * is chosen. The stored range is widened to the scale's first and last ticks.
	 */
	public void setAxisMinMax(boolean first, float min, float max, boolean redraw) {
		GraphAxis axis = null;
		
		if (first && swapped)
			axis = secondAxis;
		else if (first && !swapped)
			axis = firstAxis;
		else if (!first && swapped)
			axis = firstAxis;
		else if (!first)
			axis = secondAxis;
		
		axis.scale = ScaleTicks.forRange(min, max);
		
		axis.minValue = axis.scale.firstTick;
		axis.maxValue = axis.scale.lastTick;
		
		if (redraw) {
			redrawBackground();
			invalidate();
		}
	}
	
	/**
	 * Uses the same first-axis mapping as setAxisMinMax; the label is also stored as the
	 * description.
	 */
	public void setAxisStrings(boolean first, String label, String unit, boolean redraw) {
		GraphAxis axis = null;
		
		if (first && swapped)
			axis = secondAxis;
		else if (first && !swapped)
			axis = firstAxis;
		else if (!first && swapped)
			axis = firstAxis;
		else if (!first)
			axis = secondAxis;
		
		axis.label = label;
		axis.description = label;
		axis.unit = unit;
		
		if (redraw) {
			redrawBackground();
			invalidate();
		}
	}
	
	/**
	 * Rebuilds the background so the new series appear at once.
	 */
	public void setLines(List data) {
		lines = data;
		
		redrawBackground();
		
		invalidate();
	}
	
	/**
	 * Receives the swap flag and title after each swapAxes.
	 */
	public void setOnInvertListener(ResultCallback listener) {
		invertListener = listener;
	}
	
	/**
	 * Called with the dragged point after each handled move.
	 */
	public void setOnPointChangeListener(ThrottleChangeListener listener) {
		pointChangeListener = listener;
	}
	
	/**
	 * Returns an empty string until both axes have labels; the first axis's label is listed first.
	 */
	@Override
	public String toString() {
		if (firstAxis == null || secondAxis == null)
			return "";
		
		if (firstAxis.label == null || secondAxis.label == null)
			return "";
		
		return firstAxis.label + " vs. " + secondAxis.label;
	}
	
}
