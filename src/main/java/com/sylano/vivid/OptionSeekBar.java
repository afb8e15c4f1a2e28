/*
 * Compound control pairing a seek bar with an editable number field for choosing a float on a
 * stepped range. setBounds turns the range into an integer step count for the bar, and getValue
 * maps progress back as min + step*progress. setProgress maps a float to progress using
 * hundredths. Bar changes and setProgress notify the registered ActionCallback, and user drags
 * also refresh the text field through setTextValue.
 */
package com.sylano.vivid;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class OptionSeekBar extends LinearLayout implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * True only between the start and the stop of a touch drag on the bar.
	 */
	boolean tracking = false;
	String formatString = "%3.2f";
	ActionCallback changeListener = null;
	float minValue = 0;
	float maxValue = 0;
	float stepSize = 1;
	int stepCount = 0;
	ViewGroup contentView;
	SeekBar seekBar;
	EditText valueEdit;
	Context context;
	private LayoutInflater inflater;
	int spareA = 0;
	int spareB = 0;

	public OptionSeekBar(Context context) {
		this(context, null);
	}

	public OptionSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		this.inflater = ((LayoutInflater) this.context
				.getSystemService("layout_inflater"));

		// The inflated layout is attached to this view, so the seek bar and value field are found
		// on it directly.
		this.contentView = ((ViewGroup) this.inflater.inflate(
				R.layout.option_seek_bar, this));

		this.seekBar = ((SeekBar) findViewById(R.id.seek_bar));
		this.valueEdit = ((EditText) findViewById(R.id.value_edit));

		this.seekBar.setOnSeekBarChangeListener(this);
		this.valueEdit.setOnEditorActionListener(this.editorListener);
	}

	private TextView.OnEditorActionListener editorListener = new EditorActionHandler(
			this);

	public final synchronized double getValue() {

		// Progress p maps to min + step*p; the last step can overshoot max, so values above max
		// are clamped to it.
		double result = this.minValue + this.stepSize
				* this.seekBar.getProgress();

		if ((result < this.minValue) && (0.0F > this.minValue)
				&& (0.0F < this.maxValue)) {
			result = 0.0F;
		}
		if (result > this.maxValue) {
			result = this.maxValue;
		}

		return result;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags rewrite the text field, while the callback fires for every progress
		// change.
		if (fromUser) {
			setTextValue(getValue());
		}
		if (this.changeListener != null) {
			ActionCallback callback = this.changeListener;
			float f1 = this.minValue;
			float f2 = this.maxValue;
			float f3 = this.stepSize;
			double d = getValue();
			callback.onAction();
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		this.tracking = true;
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		this.tracking = false;
	}

	public synchronized void setBounds(float min, float max, float step,
			float value) {
		this.maxValue = max;
		this.minValue = min;
		this.stepSize = step;
		// The step count rounds up so max is always reachable, e.g. min 0, max 10 and step 3 give
		// 10/3 = 3. Since 0+3*3 < 10 the count becomes 4, and getValue clamps that step's value of
		// 12 to 10.
		this.stepCount = ((int) ((double) (max - min) / step));

		if (min + this.stepCount * step < max) {
			this.stepCount += 1;
		}
		this.seekBar.setMax(this.stepCount);
		setProgress(value);
		setTextValue(getValue());
	}

	public void setFocusEnable(boolean enable) {
		this.seekBar.setEnabled(enable);
		this.seekBar.setFocusable(enable);
		try {
			if (enable) {
				this.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			} else {
				this.valueEdit.setInputType(InputType.TYPE_NULL);
			}
		} catch (Exception e) {
		}
	}

	public void setFormatString(String format) {
		this.formatString = format;
	}

	public void setOnOptionChangedListener(ActionCallback callback) {
		this.changeListener = callback;
	}

	public synchronized void setProgress(float value) {

		// Scales values to hundredths and truncates, so a value between steps rounds down, e.g.
		// 2.5 with min 0 and step 0.5 gives 250/50 = progress 5. A step below 0.01 makes
		// intStepSize 0, and the integer division throws.
		int actualIntValue = (int) (value * 100.0F);
		if (value > this.maxValue) {
			this.seekBar.setProgress(this.seekBar.getMax());
		} else if (value < this.minValue) {
			this.seekBar.setProgress(0);
		} else {
			float f1 = this.maxValue;
			float f2 = this.minValue;
			f1 = this.minValue;
			int minIntValue = (int) (this.minValue * 100.0F);

			int intDiff = actualIntValue - minIntValue;
			int intStepSize = (int) (this.stepSize * 100.0F);

			int newProgress = intDiff / intStepSize;

			this.seekBar.setProgress(newProgress);
		}
		if (this.changeListener != null) {
			ActionCallback callback = this.changeListener;
			float f3 = this.minValue;
			float f4 = this.maxValue;
			float f5 = this.stepSize;
			double d = getValue();
			callback.onAction();
		}
	}

	public synchronized void setTextValue(double value) {
		String formatted;

		// Clamps to the bounds, then formats with formatString, e.g. the default %3.2f turns 2.5
		// into "2.50".
		if (value > this.maxValue)
			value = this.maxValue;
		if (value < this.minValue) {
			value = this.minValue;
		}

		formatted = Float.toString((float) value).trim();
		formatted = String.format(this.formatString, value);
		this.valueEdit.setText(formatted);
	}
}
