/*
 * Draws a group caption and five bar gauges on a canvas: the title text goes at (20, 45) with
 * titlePaint, then each gauge draws itself with the shared gaugePaint.
 */
package com.sylano.gauges;

import android.graphics.Canvas;
import android.graphics.Paint;

public class EngineGroupOne extends Group{
	
	String title;
	GaugeBarDrawer firstGauge;
	GaugeBarDrawer secondGauge;
	GaugeBarDrawer thirdGauge;
	GaugeBarDrawer fourthGauge;
	GaugeBarDrawer fifthGauge;
	Paint titlePaint;
	Paint gaugePaint;
	Paint captionPaint;
	
	protected EngineGroupOne()
	{
		super(null, null);
	}
	
	/**
	 * title, every gauge and all three paints must be assigned before the first draw, since the
	 * constructor sets none of them.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		captionPaint.setColor(0xccffffff);
		captionPaint.setTextSize(20);
		canvas.drawText(title, 20, 45, titlePaint);
		
		firstGauge.draw(canvas, gaugePaint);
		secondGauge.draw(canvas, gaugePaint);
		thirdGauge.draw(canvas, gaugePaint);
		fourthGauge.draw(canvas, gaugePaint);
		fifthGauge.draw(canvas, gaugePaint);
	}
	
}
