/*
 * Builds a vertical table for one shift: a title, an optional header row and one
 * ThrottleToMphRowView per throttle point, all rebuilt whenever setShift is called. Row i in rows
 * is made from throttle i, and onThrottleChanged and onClick use that to match rows with
 * throttles. When editing is allowed and a shift is set, clicking a row highlights it and opens a
 * number pad dialog seeded with the row's middle value, handing the result to the dialog's
 * listeners. Format and text-size setters store values for rows built later and also update
 * existing rows.
 */
package com.sylano.shiftpoints.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylano.shiftpoints.objects.Shift;
import com.sylano.shiftpoints.objects.ThrottleListener;
import com.sylano.shiftpoints.objects.ThrottleToMph;
import com.sylano.utillities.NumberPadView;
import com.sylano.vivid.R;

import java.util.ArrayList;

public class ThrottleToMphView extends LinearLayout implements View.OnClickListener, ThrottleListener {

	TextView titleView;
	ThrottleToMphRowBaseView headerRow;

	ArrayList rows = new ArrayList();

	Shift shift = null;
	Context context = null;
	public ThrottleListener outerListener;
	public boolean showHeaderRight;
	public boolean showHeader = true;
	public boolean allowEdit = true;
	public boolean showTitle = true;
	public float rowTextSize = 5;
	public String percentFormat = "%3.2f";
	public String valueFormat = "%3.2f";
	private ThrottleToMph selectedMph = null;
	ThrottleListener changeListener;

	public ThrottleToMphView(Context context) {
		this(context, true, true, true);
	}

	public ThrottleToMphView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(context, attrs);
	}

	public ThrottleToMphView(Context context, boolean showHeaderRight, boolean showHeader, boolean showTitle) {
		super(context);

		this.showTitle = showTitle;
		this.showHeaderRight = showHeaderRight;
		this.showHeader = showHeader;

		initAttributes(context, null);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		if (attrs != null) {
			TypedArray tr = context.obtainStyledAttributes(attrs, R.styleable.ThrottleView);
			// Styleable indexes 0 to 3 are read as title, header, header right column and row text
			// size, defaulting to shown and 5.
			showTitle = tr.getBoolean(0, true);
			showHeader = tr.getBoolean(1, true);
			showHeaderRight = tr.getBoolean(2, true);
			rowTextSize = tr.getFloat(3, 5);
		}
		setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		titleView = new TextView(this.context);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		if (!showTitle) {
			titleView.setVisibility(GONE);
		} else {
			titleView.setVisibility(VISIBLE);
		}
		// -2 is WRAP_CONTENT, and weight 0 keeps the title at its natural height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		params.weight = 0;
		titleView.setLayoutParams(params);
		addView(titleView);
		setOrientation(LinearLayout.VERTICAL);
		rebuildRows();
	}

	private void rebuildRows() {
		// All children, the title included, are removed and re-added, so repeated calls never
		// stack rows; the order is title, header, then rows.
		rows.clear();
		removeAllViews();

		addView(titleView);
		titleView.setText(shift == null ? "None Selected" : shift.getTitle());
		// The title is 5% larger than row text and the header 2.5% larger; size 5 gives 5.25 and
		// 5.125.
		titleView.setTextSize(rowTextSize + (rowTextSize * 0.05f));

		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, -2);
		headerParams.weight = 0;

		if (showHeader) {
			// showHeaderRight also hides the right cell of every data row built below.
			headerRow = new ThrottleToMphRowBaseView(context, showHeaderRight);
			headerRow.setText("TP%", "Speed", "Stock");
			headerRow.setLayoutParams(headerParams);
			headerRow.setTextTypeFace(Typeface.DEFAULT, Typeface.BOLD);
			headerRow.setTextSize(rowTextSize + (rowTextSize * 0.025f));
			addView(headerRow);
		}

		if (shift != null) {
			int rowCount = shift.getThrottles().size();

			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
			rowParams.weight = 0;
			for (int i = 0; i < rowCount; i++) {
				ThrottleToMphRowView row = new ThrottleToMphRowView(context, showHeaderRight);
				row.setLayoutParams(rowParams);
				row.setOnClickListener(this);
				row.setTextTypeFace(Typeface.MONOSPACE);
				row.setTextSize(rowTextSize);
				row.setTextColor(Color.WHITE);
				// New rows take the view's current formats, so format setters called earlier apply
				// here.
				row.percentFormat = percentFormat;
				row.valueFormat = valueFormat;
				row.setPadding(0, 3, 0, 3);
				if (i < rowCount) {
					ThrottleToMph mph = (ThrottleToMph) shift.getThrottles().get(i);
					row.setText(mph);
				}
				rows.add(row);
				addView(row);

			}
			invalidate();
		}
	}

	public final void setShift(Shift shift) {
		this.shift = shift;

		rebuildRows();
		this.invalidate();
	}

	@Override
	public final void onThrottleChanged(ThrottleToMph mph) {
		// Rows are built in throttle order, so the throttle's index is also its row's index; an
		// entry not in the shift gives -1 and is ignored. Only the speed cell changes.
		int i = shift.getThrottles().indexOf(mph);
		if (i >= 0) {
			ThrottleToMphRowView tr = (ThrottleToMphRowView) rows.get(i);
			tr.setValue(mph.getMph());
		}
	}

	@Override
	public void onClick(View v) {
		if (allowEdit && shift != null) {
			ThrottleToMphRowView tr = (ThrottleToMphRowView) v;
			tr.setBackgroundColor(0x55FFFF00);
			tr.setTextColor(Color.BLACK);
			NumberPadView numberPad = new NumberPadView(context);
			// The row's position finds its throttle, whose limits bound the pad; a view missing
			// from rows gets Double.MIN_VALUE to Double.MAX_VALUE.
			int i = rows.indexOf(v);
			if (i >= 0) {
				ThrottleToMph mph = (ThrottleToMph) shift.getThrottles().get(i);
				numberPad.setBounds(mph.getMinLimit(), mph.getMaxLimit(), 3);
			} else {
				numberPad.setBounds(Double.MIN_VALUE, Double.MAX_VALUE, 3);
			}
			// Parses the shown text back to a number, dropping the "%" of the percent format.
			numberPad.setValue(new Double(tr.getMiddleText().toString().replace("%", "").replace(',', '.')));
			new AlertDialog.Builder(context).setView(numberPad)
					.setPositiveButton("Submit", new ThrottleToMphEditListener(this, v, numberPad))
					.setNegativeButton("Cancel", new RowHighlightResetListener(this, v)).show();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	/**
	 * Sets the listener for ThrottleToMph changes.
	 * 
	 * @param listener the listener to set.
	 */
	public void setOnThrottoeToMphChangedListener(ThrottleListener listener) {
		changeListener = listener;
		outerListener = listener;
	}

	public void setPercentFormatString(String f) {
		percentFormat = f;
		// Only the stored format of existing rows changes; their shown text keeps the old format
		// until it is set again.
		for (ThrottleToMphRowBaseView tr : (ArrayList<ThrottleToMphRowBaseView>) rows) {
			if (tr instanceof ThrottleToMphRowView) {
				ThrottleToMphRowView row2 = (ThrottleToMphRowView) tr;
				row2.percentFormat = f;
			}
		}
	}

	public void setPercentGear() {
		// "%2.0f" shows whole numbers with no sign; for example, 3 shows as " 3".
		setPercentFormatString("%2.0f");
	}

	public void setPercentPercent() {
		// One decimal plus a percent sign; for example, 45 gives " 45.0%".
		setPercentFormatString("% 3.1f%%");
	}

	public void setPercentRPM() {
		setPercentFormatString("% 3.1f");
	}

	/**
	 * Unlike the format setters, this takes effect at once, but only on data rows, not on the
	 * title or header.
	 */
	public void setRowTextSize(float size) {
		rowTextSize = size;
		int count = rows.size();
		for (int i = 0; i < count; i++) {
			((ThrottleToMphRowBaseView) rows.get(i)).setTextSize(size);
		}
	}

	public void setValueFormatString(String f) {
		valueFormat = f;
		for (ThrottleToMphRowBaseView tr : (ArrayList<ThrottleToMphRowBaseView>) rows) {
			if (tr instanceof ThrottleToMphRowView) {
				ThrottleToMphRowView row2 = (ThrottleToMphRowView) tr;
				row2.valueFormat = f;
			}
		}
	}

	public void setValueMPH() {
		// Two decimals; for example, 45.5 shows as " 45.50".
		setValueFormatString("% 3.2f");
	}

	public void setValuePercent() {
		setValueFormatString("% 3.1f%%");
	}
}
