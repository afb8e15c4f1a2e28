/*
 * Fills a row's three cells from one throttle entry: percent on the left, current speed in the
 * middle and original speed on the right, each with a format string the owner may replace. A null
 * entry shows zeros.
 */
package com.sylano.shiftpoints.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.sylano.shiftpoints.objects.ThrottleToMph;

public class ThrottleToMphRowView extends ThrottleToMphRowBaseView {
	public boolean selected = false;
	public boolean enabled = true;

	/**
	 * For example, 45 shows as " 45%" through the space flag and the literal percent sign.
	 */
	public String percentFormat = "% 3.0f%%";
	public String valueFormat = "% 3.2f";
	public String stockFormat = "% 3.2f";

	/**
	 * Field initialisers run after the base constructor, so these aliases point at the cells it
	 * has already built.
	 */
	public TextView leftView2 = leftView;
	public TextView middleView2 = middleView;
	public TextView rightView2 = rightView;

	public ThrottleToMphRowView(Context context, boolean rightVisible) {
		super(context, rightVisible);

		setGravity(Gravity.RIGHT);
	}

	public final CharSequence getMiddleText() {
		return middleView2.getText();
	}

	public void setPercent(float percent) {
		setLeft(String.format(percentFormat, percent));
	}

	public void setStock(float stock) {
		setRight(String.format(stockFormat, stock));
	}

	public void setText(float percent, float value, float stock) {
		leftView2.setText(String.format(percentFormat, percent));
		middleView2.setText(String.format(valueFormat, value));
		rightView2.setText(String.format(stockFormat, stock));

		this.invalidate();
	}

	public void setText(ThrottleToMph mph) {
		if (mph == null) {
			setText(0, 0, 0);
		} else {
			setText(mph.getPercent(), mph.getMph(), mph.getOriginalMph());
		}
	}

	public void setValue(float value) {
		setMiddle(String.format(valueFormat, value));
	}

}
