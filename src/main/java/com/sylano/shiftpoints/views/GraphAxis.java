/*
 * Maps data values to pixel positions along a straight graph axis and back again, and draws the
 * axis line with numeric labels and optional grid lines. The axis counts as vertical when its
 * start and end share an x coordinate and as horizontal otherwise. setStartPoint and setEndPoint
 * each recompute the length and orientation, so both ends must be set before values are converted.
 * A vertical axis runs from maxValue at startPoint down to minValue at endPoint. drawAxis reads
 * the majorStep of scale and the endpoints of a parallel axis, so scale must be assigned before
 * drawing.
 */
package com.sylano.shiftpoints.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.sylano.vivid.ScaleTicks;

final class GraphAxis {
	private boolean horizontal;
	PointF startPoint;
	PointF endPoint;
	ScaleTicks scale;
	final GraphView graphView;
	public float maxValue;
	public float minValue;
	public String unit;
	public String description;
	public String label;
	private float length;
	GraphAxis(GraphView graphView) {
		super();
		this.graphView = graphView;
		label = "";
		description = "";
		unit = "";
		minValue = 0f;
		maxValue = 100f;
		startPoint = new PointF();
		endPoint = new PointF();
		length = 0f;
		horizontal = true;
	}

	public final float valueToPosition(float value) {
		float position = 0f;
		if (horizontal) {
			// Horizontal offset is (value-min)/(max-min)*length, e.g. min 0,
			// max 100, length 200, value 25 gives startPoint.x+50.
			position = (((value - minValue) / (maxValue - minValue)) * length) + startPoint.x;
			// Clamps the result to the axis ends, which relies on startPoint.x being the smaller
			// x.
			if (position < startPoint.x)
				position = startPoint.x;
			else if (position > endPoint.x)
				position = endPoint.x;
		}
		else {
			// A vertical axis puts maxValue at startPoint.y, so y grows as the value shrinks; e.g.
			// min 0, max 100, length 200, value 25 gives (100-25)/100*200 = startPoint.y+150.
			position = (((maxValue - value)/(maxValue-minValue)) * length)+
					startPoint.y; 
			if(position < startPoint.y) {
				position = startPoint.y;
			} else if(position > endPoint.y) {
				position = endPoint.y;
			}
		}
		return position;
	}

	public final void setStartPoint(float x, float y) {
		this.setStartPoint(new PointF(x, y));
	}

	public final void drawAxis(Canvas canvas, final Paint linePaint, final Paint textPaint, final Paint gridPaint, GraphAxis parallelAxis) {
		canvas.drawLine(startPoint.x,startPoint.y,endPoint.x,endPoint.y,linePaint);
		// A majorStep below 1 is replaced by 0.5, so the tick spacing stays positive and the loops
		// below can advance.
		float range = scale.majorStep < 1 ? 0.5f : scale.majorStep;
		float distanceRatio = range/(maxValue-minValue);
		// Pixel spacing between ticks is the step over the value range times the axis length; e.g.
		// step 10, range 0-100, length 200 gives 20 px.
		float arrowDistance = distanceRatio * 
		(float) GraphView.distance(startPoint.x,startPoint.y,endPoint.x,endPoint.y); 
		// This simplifies back to the step itself, so each tick advances the label by exactly one
		// step.
		float labelValue = distanceRatio * (maxValue-minValue);
		// labels and grid lines are drawn on every other tick, starting with the first
		if(horizontal) {
			boolean drawLabel = true;
			float labelPosition = minValue;
			for (float axisPosition = startPoint.x; axisPosition <= endPoint.x; axisPosition+=arrowDistance, labelPosition+=labelValue) {
				if(drawLabel) {
					canvas.drawText(String.format("%3.0f", labelPosition),
							axisPosition,
							startPoint.y+(textPaint.getTextSize()+5f),
							textPaint);
					// A grid line spans the perpendicular parallelAxis and overshoots its end by 5
					// px; it is skipped when gridPaint is null.
					if(gridPaint!=null)
						canvas.drawLine(axisPosition,parallelAxis.endPoint.y+5f,axisPosition,
								parallelAxis.startPoint.y,gridPaint);
				}
				drawLabel = !drawLabel;
			}
		}
		else {
			boolean drawLabel = true;
			// Labels count down from maxValue as y increases, which matches the vertical mapping
			// in valueToPosition.
			for (float axisPosition = startPoint.y, labelPosition = maxValue; axisPosition <= endPoint.y; axisPosition+=arrowDistance, labelPosition-=labelValue) {
				if (drawLabel) {
					// Text goes at half the axis x, left of the line, and is pushed down half a
					// text height so it sits near the tick.
					canvas.drawText(String.format("%3.0f", labelPosition), startPoint.x / 2f,
							(textPaint.getTextSize() / 2) + axisPosition,
							textPaint
							);
					if(gridPaint!=null)
						canvas.drawLine(parallelAxis.startPoint.x-5f,axisPosition,
								parallelAxis.endPoint.x,axisPosition,gridPaint); 

				}
				drawLabel = !drawLabel;
			}
		}


	}

	public final void setStartPoint(PointF toPoint) {
		startPoint = toPoint;
		// Length uses whatever endPoint currently holds, so it is only correct once setEndPoint
		// has also run.
		length = (float)GraphView.distance(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
		if(startPoint.x == endPoint.x) {
			horizontal = false;
		} else {
			horizontal = true;
		}
	}

	/**
	 * Scales by maxValue-minValue, the inverse of valueToPosition.
	 */
	public final float positionToValue(float position) {
		float value = 0f;
		if(horizontal) {
			// Unclamped inverse of valueToPosition; e.g. length 200, range 0-100, position
			// startPoint.x+50 gives 50/200*100 = 25.
			value = (position-startPoint.x) / length  *(maxValue-minValue);
		} else {
			// On a vertical axis the fraction is flipped because maxValue sits at startPoint.y;
			// e.g. startPoint.y+150 on length 200 gives (1-0.75)*100 = 25.
			value = (1f-((position-startPoint.y)/length)) *(maxValue-minValue);
		}
		value += minValue;
		return value;
	}

	public final void setEndPoint(float x, float y) {
		this.setEndPoint(new PointF(x, y));
	}

	public final void setEndPoint(PointF toPoint) {
		endPoint = toPoint;
		length = (float) GraphView.distance(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
		if(startPoint.x == endPoint.x) {
			horizontal = false;
		} else {
			horizontal = true;
		}

	}
	@Override
	public final String toString() {
		return label + " (" + unit+")";
	}
}
