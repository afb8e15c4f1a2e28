/*
 * Builds a dialog where the user picks a value either on a slider or by ticking one of several
 * labelled check boxes, and at most one box stays ticked. Callers create it with the slider's
 * bounds, add choices with addChoice, may preset it with setValue, attach button listeners, and
 * then read the result with getSelectedValue. Values move as integers in hundredths: a slider
 * reading is multiplied by 100 on the way out and divided by 100 on the way in. A ticked box
 * instead returns its choice's raw value. The checkBoxes and choices lists grow together, so one
 * index names a box and its choice.
 */
package com.sylano.vivid;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChoiceDialog extends Dialog implements CompoundButton.OnCheckedChangeListener{

	ViewGroup container = null;
	LinearLayout checkboxLayout = null;
	Context context = null;
	EditText valueEdit = null;
	float minValue;
	float maxValue;
	float defaultValue;

	private OptionSeekBar slider;
	Button positiveButton = null;
	TextView titleView = null;
	Button negativeButton = null;

	/**
	 * Kept parallel to checkBoxes: addChoice appends to both, and getSelectedValue relies on the
	 * shared index.
	 */
	ArrayList choices = null;
	ArrayList checkBoxes = null;
	/**
	 * Set by setValue to the value divided by 100; a positive result means the value was sent to
	 * the slider.
	 */
	private int sliderMode;

	public ChoiceDialog(Context context, float minVal, float maxVal, float defaultVal) {
		super(context);
		minValue = minVal;
		maxValue = maxVal;
		defaultValue = defaultVal;

		this.context = context;
		choices = new ArrayList();
		checkBoxes = new ArrayList();

		// The layout must be set before the findViewById lookups below, which would otherwise
		// return null.
		setContentView(R.layout.choicedialog);

		checkboxLayout = (LinearLayout)findViewById(R.id.chkboxlayout);
		titleView = (TextView)findViewById(R.id.undoTitle);
		positiveButton = (Button)findViewById(R.id.pbutton);
		negativeButton = (Button)findViewById(R.id.nbutton);
		slider = (OptionSeekBar)findViewById(R.id.setValueSlider);
		slider.setBounds(minVal, maxVal, defaultVal, this.minValue);
		{
			// A whole nonzero default such as 5.0 shows no decimals. A fractional default such as
			// 2.5, or any default whose integer part is zero (0, 0.75, -0.5), shows two decimals.
			if ((int)defaultVal != 0) {
				if (defaultVal - (int)defaultVal == 0) {
					slider.setFormatString("%3.0f");
				} else slider.setFormatString("%3.2f");
			} else {
				slider.setFormatString("%3.2f");
			}
		}
	}

	public final int getSelectedValue() {
		// Slider reading in hundredths, e.g. 1.25 gives 125; this is the result when no box is
		// ticked.
		int result = (int) (float) (100.0 * slider.getValue());
		int count = 0;
		// The first ticked box wins, and its index picks the matching ChoiceItem because addChoice
		// fills both lists in step.
		for (Iterator itr = this.checkBoxes.iterator(); itr.hasNext();) {
			CheckBox box = (CheckBox)itr.next();
			if (box.isChecked()) {
				result = ((ChoiceItem)choices.get(count)).value;
				break;
				
			}
			count++;
		}
		return result;
	}
	
	/**
	 * A value of 100 or more is taken as a slider value and divided by 100; smaller values are
	 * matched against the choice values and tick the box whose text appears in that choice's
	 * label, freezing the slider. A smaller value that matches no choice is taken as a slider value.
	 */
	public final void setValue(int currentValue) {
		// Integer division, so 99 gives 0 and any negative value gives zero or less; both take the
		// choice path below.
		sliderMode = (int)(currentValue/100);
		if (sliderMode > 0) {
			// E.g. 250 sets the slider to 2.5.
			slider.setProgress(currentValue/100f);
			slider.setTextValue(currentValue/100f);
		}
		else {
			boolean matched = false;
			for (Iterator it2 = choices.iterator(); it2.hasNext();) {
				ChoiceItem chooser = (ChoiceItem)it2.next();
				if (chooser.value == currentValue) {
					matched = true;
	
					String chLab = chooser.label;
					// Each setChecked(true) runs onCheckedChanged, which unticks the other boxes.
					// If several box texts are contained in the matched label, only the last one
					// checked stays ticked.
					for (Iterator itr = checkBoxes.iterator(); itr.hasNext();) {
						CheckBox box = (CheckBox)itr.next();
						if (chLab.contains((CharSequence) box.getText())) {
							box.setChecked(true);
							//Freeze slider
							slider.setFocusEnable(false);
						}
					}
				}
			}
			if (!matched) {
				slider.setProgress(currentValue/100f);
				slider.setTextValue(currentValue/100f);
			}
		}
	}

	public final void setPositiveListener(View.OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
	}

	public final void setHeading(String heading) {
		titleView.setText(heading);
	};

	/**
	 * The listener is attached before setChecked(defaultChoice), so a default of true goes through
	 * onCheckedChanged. That unticks earlier boxes and freezes the slider.
	 */
	public final void addChoice(String label, int value, boolean defaultChoice) {
		LinearLayout.LayoutParams optParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Equal weight gives each box the same share of checkboxLayout.
		optParams.weight = 1.0f;
		CheckBox newChoice = new CheckBox(context);
		newChoice.setOnCheckedChangeListener(this);
		newChoice.setText(label);
		newChoice.setLayoutParams(optParams);
		checkBoxes.add(newChoice);

		checkboxLayout.addView(newChoice);
		newChoice.setChecked(defaultChoice);

		choices.add(new ChoiceItem(this, label, value));
	}

	public final void hideHeading() {
		titleView.setVisibility(View.GONE);
		
	}
	
	public final void setNegativeListener(View.OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
	}

	/**
	 * Ticking a box unticks all others and disables the slider. Unticking re-enables the slider
	 * only once no box is ticked.
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			for (Iterator iterator = checkBoxes.iterator(); iterator.hasNext();) {
				CheckBox checkBox = (CheckBox) iterator.next();
				// Unticking another box re-enters this method with isChecked false, but the newly
				// ticked box keeps noneOn false, so the slider stays frozen.
				if (!checkBox.equals(buttonView)) checkBox.setChecked(false);
			}
			slider.setFocusEnable(false);
		} 
		else {
			boolean noneOn = true;
			for (Iterator iterator = checkBoxes.iterator(); iterator.hasNext();) {
				if (((CheckBox) iterator.next()).isChecked()) {
					noneOn = false;
					break;
				}
			}
			if (noneOn) slider.setFocusEnable(true);
		}

	}
}
