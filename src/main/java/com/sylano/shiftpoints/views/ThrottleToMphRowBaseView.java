/*
 * Lays out one table row of three text cells (left, middle and right), each centred horizontally,
 * and applies text, height, colour, size and typeface settings to all three at once. The right
 * cell can be removed from layout when the row is built, so the other two share its width. Every
 * constructor leads to the three-argument one, and rows start with empty text.
 */
package com.sylano.shiftpoints.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ThrottleToMphRowBaseView extends LinearLayout {
	Context context;
	TextView leftView;
	TextView rightView;
	TextView middleView;
	boolean rightVisible;

	public ThrottleToMphRowBaseView(Context context) {
		this(context, true, (byte) 0);
	}

	public ThrottleToMphRowBaseView(Context context, boolean rightVisible) {
		this(context, rightVisible, (byte) 0);
	}

	// the byte argument is not used
	public ThrottleToMphRowBaseView(Context context, boolean rightVisible, byte reserved) {
		super(context);
		this.rightVisible = rightVisible;
		this.context = context;
		leftView = new TextView(this.context);
		// One params object with MATCH_PARENT size and weight 1 is shared by all the cells, so
		// they split the width equally; for example, 300 pixels give 100 each, or 150 each with
		// the right cell gone.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		params.weight = 1.0f;
		leftView.setLayoutParams(params);
		leftView.setGravity(Gravity.CENTER_HORIZONTAL);
		rightView = new TextView(this.context);
		rightView.setLayoutParams(params);
		rightView.setGravity(Gravity.CENTER_HORIZONTAL);
		if (!rightVisible) {
			rightView.setVisibility(View.GONE);
		}
		middleView = new TextView(this.context);
		middleView.setLayoutParams(params);
		middleView.setGravity(Gravity.CENTER_HORIZONTAL);

		// Children are added left, middle, right, which is their order on screen.
		addView(leftView);
		addView(middleView);
		addView(rightView);
		setText("", "", "");
	}

	public void setHeight(int height) {
		leftView.setHeight(height);
		rightView.setHeight(height);
		middleView.setHeight(height);
	}

	public void setLeft(String text) {
		leftView.setText(text);
	}

	public void setMiddle(String text) {
		middleView.setText(text);
	}

	public void setRight(String text) {
		rightView.setText(text);
	}

	public void setText(String left, String middle, String right) {
		leftView.setText(left);
		middleView.setText(middle);
		rightView.setText(right);
	}

	public void setTextColor(int color) {
		leftView.setTextColor(color);
		rightView.setTextColor(color);
		middleView.setTextColor(color);
	}

	public void setTextSize(float size) {
		leftView.setTextSize(size);
		rightView.setTextSize(size);
		middleView.setTextSize(size);
	}

	public void setTextSize(int unit, float size) {
		leftView.setTextSize(unit, size);
		rightView.setTextSize(unit, size);
		middleView.setTextSize(unit, size);
	}

	public void setTextTypeFace(Typeface tf) {
		// Style 0 is Typeface.NORMAL, so no bold or italic is added.
		setTextTypeFace(tf, 0);
	}

	public void setTextTypeFace(Typeface tf, int style) {
		leftView.setTypeface(tf, style);
		rightView.setTypeface(tf, style);
		middleView.setTypeface(tf, style);
	}

}
