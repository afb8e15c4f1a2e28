/*
 * Round image button that draws a centred text label under its image and, for one frame after a
 * press, a translucent red circle behind it. Touch and programmatic presses set pressed, and
 * onDraw clears it, so the highlight lasts only until the next redraw; enabled gates touch presses
 * only.
 */
package com.sylano.rts;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class WheelButtons extends ImageView implements View.OnTouchListener 
{
		private String label;
		final int shadowColor = 0xff000000;
		private Paint textPaint;
		private Paint highlightPaint;
		private int buttonWidth=0;
		private int buttonHeight=0;
	    private Camera camera = new Camera();
	    public boolean pressed=false;
	    public boolean enabled=false;
		
		public WheelButtons(Context context, String label) {
			super(context);
			this.label = label;
			textPaint = new Paint();
			textPaint.setColor(shadowColor);
			textPaint.setTextSize(15);
			textPaint.setFakeBoldText(true);
			textPaint.setTextAlign(Paint.Align.CENTER);
			buttonWidth=200;
			buttonHeight=200;
			highlightPaint=new Paint();
			highlightPaint.setColor(0x44ff0000);
			highlightPaint.setDither(true);
			// Max size is half the 200-pixel drawing area, so the image stays clear of the label
			// drawn at 96% of the height.
			super.setMaxHeight(buttonHeight/2);
			super.setMaxWidth(buttonWidth/2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (pressed){
				canvas.drawCircle(buttonWidth/2, buttonHeight/2, (buttonWidth/2.35f), highlightPaint);
				pressed=false;
			}
			super.onDraw(canvas);
		    canvas.drawText(label, buttonWidth*.5f, buttonHeight*.96f, textPaint);
		}

		/**
		 * Implement onTouch handler to draw graphics when pushed and dragged
		 */
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (enabled){
				pressed=true;
				this.invalidate();
				
			}
			else pressed=false;
						
			this.invalidate();
			
			// Returning false lets the view's own touch handling run as well.
			return false;
			
		}
		
		public void setLabel(String text){
			label=text;
		}
		
		public void setTextColor(int color){
			textPaint.setColor(color);
		}

}
