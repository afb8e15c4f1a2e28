/*
 * Shows one frame of an AnimationDrawable loaded from backgroundResId. The frame is picked by
 * where handPosition falls between minValue and maxValue, and is scaled into the view keeping its
 * aspect ratio. The face bitmap is only cleared and the draw hooks are empty, so onDraw produces
 * all visible output.
 */
package com.sylano.gaugesMM;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class SquareAnimatedGauge extends GaugeRoundCenter {

	public SquareAnimatedGauge(Context context) {
		super(context);

	    readAttributes(context, null);
	
	}

	public SquareAnimatedGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public SquareAnimatedGauge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		readAttributes(context, attrs);	}

    /**
     * View bounds in pixels, captured on the first onDraw.
     */
    protected RectF frameRect = null;
    protected int frameIndex = 0;

    public AnimationDrawable animation;

    @Override
	protected final void initPaints() {
		super.initPaints();
		
		// The resource must be an animation-list drawable, or this cast fails.
		animation = (AnimationDrawable) getContext().getResources().getDrawable(backgroundResId);
	}
	

	@Override
	protected final void drawFaceBackground(Canvas canvas) {
	}

	@Override
	protected final void drawRim(Canvas canvas) {
	}

	@Override
	public final void refreshFace() {
		resetFace();
		if (faceBitmap == null) {
			return;
		}
		Canvas c = new Canvas(faceBitmap);
		// scale canvas to unit size
		float uw = Math.min(getWidth(), getHeight());
		c.scale(uw, uw);
	}

	@Override
	protected final void drawScaleMarks(Canvas canvas) {
    }

	@Override
	protected final void drawTitles(Canvas canvas) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if (frameRect == null) {
		    frameRect = new RectF(0f,0f, (float)getWidth(), (float)getHeight());
		}
		
    	if (isHandMoving()) {
    		handPosition = handTarget;
    	}
    	
        // Ratio from minValue; only the upper end is clamped here.
        float ratio = (handPosition - minValue) / (maxValue - minValue);
        if (ratio > 1f) ratio = 1f;
        // Example: ratio 0.5 with 11 frames gives round(0.5·10) = 5. A value below minValue gives
        // a negative index, which is raised to 0 next.
        frameIndex = Math.round(ratio *(float)(animation.getNumberOfFrames()-1));
        if (frameIndex < 0) frameIndex = 0;
        if (frameIndex >= animation.getNumberOfFrames()) frameIndex = animation.getNumberOfFrames();

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        // Each frame must be a BitmapDrawable for this cast.
        BitmapDrawable drawable = ((BitmapDrawable) animation.getFrame(frameIndex));
        Bitmap bitmap = drawable.getBitmap();
        // width is the bitmap scaled to the view height, and height is the bitmap scaled to the
        // view width.
        int width = ((bitmap.getWidth()*getHeight())/bitmap.getHeight());
        int height = ((bitmap.getHeight()*getWidth())/bitmap.getWidth());
        RectF rf = new RectF(frameRect);
        // Wider than the view when scaled to height: fit the width and pin to the bottom; otherwise
        // fit height and center horizontally.
        if (width > rf.width()) {
            // Example: a 200×100 bitmap in a 300×300 view gives width 600, so it fills the width
            // with its top at 150. A 100×200 bitmap gives width 150 and is placed from x 75 to
            // 225.
            rf.top = rf.bottom - height;
        } else {
            rf.left += (float)((rf.width()-width)*0.5);
            rf.right = width + rf.left;
        }
        // Any exception from drawBitmap is caught and ignored.
        try {
            canvas.drawBitmap(bitmap, null, rf, paint);
        } catch (Exception e) {
        	
        }
        	
        try {
            canvas.drawBitmap(bitmap, null, rf, paint);
        } catch (Exception e) {
        	
        }

	}
   
}
