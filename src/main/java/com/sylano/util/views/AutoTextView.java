/*
 * Shrinks the font of a TextView until its current text fits on one line inside the view's width.
 * The starting size is capped by the view's height and by a min/max range. A TextWatcher and
 * onSizeChanged both trigger a new fit. setFillSpace switches between the fitted size and the size
 * saved just before fitting was turned on. All sizes are applied in pixels, and the fitting loop
 * is a static routine that fitTextSizeForWidth shares.
 */
package com.sylano.util.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The Class AutoTextView.
 */
public class AutoTextView extends TextView {

	/** Whether the text is resized to fill the available space. */
	boolean fillSpace = false;
	
	/** The max text size. */
	float maxTextSize = 100;
	
	/** The min text size. */
	float minTextSize = 10;
	
	/** The original text size. */
	float originalTextSize = 0;
	
	/** Whether to leave room below the text for descenders. */
	boolean handleDanglies = true;
	
	/** The text watcher. */
	protected TextWatcher textWatcher = new AutoTextViewWatcher(this);

	/** The contructors. */
	public AutoTextView(Context context) {
		super(context);
		// init registers the text watcher and turns fitting on. Because fillSpace starts false,
		// this also saves the size the superclass set as originalTextSize.
		init();
	}

	/**
	 * Instantiates a new auto text view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Instantiates a new auto text view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Compute text size.
	 * 
	 * @param maxTextSize
	 *            the max text size
	 * @param minTextSize
	 *            the min text size
	 * @param string
	 *            the string
	 * @return the float
	 */
	final float computeTextSize(float maxTextSize,
			float minTextSize, String string) {
		// Uses the view's current width and height. Before layout the width is 0, so the measure
		// test never passes and the loop falls through to minTextSize.
		return fitTextSize(minTextSize, maxTextSize, string, getWidth(),
				getHeight(), getPaint(),handleDanglies);
	}
	
	/**
	 * Starts at the smaller of maxTextSize and the height (two thirds of it
	 * when handling danglies) and shrinks by 10% steps until the string fits
	 * the width, stopping at minTextSize.
	 * 
	 * @param minTextSize
	 * 				the smallest size returned
	 */
	private static float fitTextSize(float minTextSize, float maxTextSize,
			final String string, int width, int height, Paint paint, boolean handleDanglies) {
		float topTextSize = maxTextSize;
		// The start size is capped by the height, with the int cast truncating. For example,
		// height 90 with danglies gives (int)(90/1.5f) = 60, so min(100, 60) = 60.
		float currentTextSize = Math.min(topTextSize, handleDanglies?((int) (height/1.5f)):height);
		boolean sizeSet = false;

		Paint testPaint = new Paint(paint);
		testPaint.setTextSize(currentTextSize);

		// Each pass multiplies the size by 0.9 (60, 54, 48.6, ...) until the measured width is
		// strictly below the view width. If the next step would drop below minTextSize, min is
		// used instead. The result is below min only when the start size already is and the text
		// fits at once.
		while (sizeSet == false) {
			if (testPaint.measureText(string) < width) {
				sizeSet = true;
			} else {
				float possibleTextSize = testPaint.getTextSize() * .9f;
				if(possibleTextSize<minTextSize){
					testPaint.setTextSize(minTextSize);
					break;
				}
				testPaint.setTextSize(possibleTextSize);
			}
		}

		// Both exits leave the chosen size in testPaint, so either branch returns it.
		if (sizeSet) {
			return testPaint.getTextSize();
		} else {
			return testPaint.getTextSize();
		}
	}
	
	/**
	 * Fit text size for width.
	 *
	 * @param minTextSize the min text size
	 * @param string the string
	 * @param width the width
	 * @param height the height
	 * @param paint the paint
	 * @return the float
	 */
	public static float fitTextSizeForWidth(float minTextSize,
			final String string, int width, int height, Paint paint) {
		// Uses a fixed cap of 150 and no descender room; the height still limits the starting
		// size.
		return fitTextSize(minTextSize,150, string, width, height, paint,false);
	}

	/**
	 * Inits the.
	 */
	private void init() {
		addTextChangedListener(textWatcher);
		setFillSpace(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (fillSpace) {
			// Refits on every resize so the size follows the new width and height.
			setTextSize(TypedValue.COMPLEX_UNIT_PX,computeTextSize(maxTextSize, minTextSize, getText().toString()));
		}
	}

	/**
	 * Sets whether the text fills the available space.
	 * 
	 * @param fillSpace
	 *            the new fill space setting
	 */
	public synchronized void setFillSpace(boolean fillSpace) {
		// The size is saved only when switching from off, so repeated setFillSpace(true) calls
		// never overwrite the saved size with an already fitted one.
		if (!this.fillSpace) {
			originalTextSize = getTextSize();
		}
		this.fillSpace = fillSpace;
		if (fillSpace) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX,computeTextSize(maxTextSize, minTextSize, getText()
					.toString()));
		} else {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
		}
	}
	
	/**
	 * Sets the handle danglies.
	 *
	 * @param handleDanglies the new handle danglies
	 */
	public synchronized  void setHandleDanglies(boolean handleDanglies){
		// Takes effect at the next refit (text change, resize or setFillSpace); the current size
		// is left as is.
		this.handleDanglies = handleDanglies;
	}

	/**
	 * Sets the min max.
	 *
	 * @param minSize the min size
	 * @param maxSize the max size
	 */
	public synchronized void setMinMax(float minSize, float maxSize) {
		// Values are stored as given, with no check that min is not above max; they are used at
		// the next refit.
		minTextSize = minSize;
		maxTextSize = maxSize;
	}
}
