/*
 * Shows a dialog for picking one of a list of options and a value for it, then reports the choice
 * to an OptionSelectListener. setOptions builds one image button per option. Clicking a button
 * makes its option selectedOption and, depending on the option's type, shows the OptionSeekBar, a
 * row of mutually exclusive toggle buttons, or both. The confirm button stays disabled until a
 * toggle is checked or the slider reports a change through onAction. Confirming sends either the
 * checked toggle's value or the slider value times 100 as an int, together with the selected
 * option.
 */
package com.sylano.vivid;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sylano.services.xml.SCLimit;
import com.sylano.services.xml.SCOption;
import com.sylano.services.xml.SCOptionData;
import com.sylano.services.xml.SCOptionValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles clicks on its own image buttons and confirm button, toggle changes, and slider changes
 * as the ActionCallback.
 */
public final class OptionDialog extends Dialog implements android.view.View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener, ActionCallback {
   
    TextView messageView;
    OptionSeekBar seekBar;
    LinearLayout imageContainer;
    LinearLayout valueContainer;
    Button confirmButton;
    RelativeLayout footerLayout;
    HorizontalScrollView scrollView;
    /**
     * Background colour for the selected image button; the previously selected button is reset to
     * 0, which is transparent.
     */
    int selectedColor;
    OptionSelectListener listener;
    Context context;
    public boolean cancelable;
    TextView nameView;
    TextView valueView;
    /**
     * Toggles for the selected option's values, rebuilt on each option click; onCheckedChanged
     * keeps at most one of them checked.
     */
    List toggleButtons;
    SCOption selectedOption;
    List imageButtons;
    ImageButtonsWithLabels selectedImageButton;
    List options;

    /**
     * requestWindowFeature must run before setContentView, and feature 1 is
     * Window.FEATURE_NO_TITLE. layoutElements must follow setContentView so findViewById finds the
     * views, and the slider listener can only be set after layoutElements assigns seekBar.
     */
    private OptionDialog(Context context, byte byte0) {
	super(context, true, (DialogInterface.OnCancelListener) null);
	messageView = null;
	seekBar = null;
	selectedColor = 0xf0ffe303;
	cancelable = true;
	toggleButtons = new ArrayList();
	selectedOption = null;
	imageButtons = new ArrayList();
	selectedImageButton = null;
	this.context = context;
	requestWindowFeature(1);
	setContentView(R.layout.a);
	layoutElements();
	seekBar.setOnOptionChangedListener(this);
    }
    
    public OptionDialog(Context context) {
	this(context, (byte) 0);
    }

    /**
     * With either argument null, the bounds fall back to -1000..1000 with step 100, starting at 0.
     * Otherwise the minimum comes from the parsed getHighLimit string and the maximum from
     * getLowLimit. A limit string that does not parse throws NumberFormatException to the caller.
     */
    private void applyLimits(SCLimit sclimit, SCOptionData scoptiondata) {
	float minimum = -1000F;
	float maximum = 1000F;
	float step = 100F;
	float start = 0F;
	if (sclimit != null && scoptiondata != null) {
	    start = Float.parseFloat(sclimit.getHighLimit());
	    maximum = Float.parseFloat(sclimit.getLowLimit());
	    step = scoptiondata.getIncrement();
	    float current = scoptiondata.getCurrent();
	    // without a current value the slider starts at the low limit
	    if (current == -1F) {
		minimum = start;
	    } else {
		minimum = start;
		start = current;
	    }
	}
	seekBar.setBounds(minimum, maximum, step, start);
    }

    /**
     * Only the first limit in the list is used; a null or empty list gives the default bounds.
     */
    private void applyLimitList(SCOptionData scoptiondata,List list) {
	if (list != null && list.size() > 0) {
	    applyLimits((SCLimit) list.get(0), scoptiondata);
	} else {
	    applyLimits(null, scoptiondata);
	}
    }

    /**
     * Each toggle is tagged with its SCOptionValue so onCheckedChanged and the confirm click can
     * read it back. A value equal to the option data's position starts checked and takes focus
     * from the slider. If reading the position throws, for example when getData is null, the
     * toggle starts unchecked. The checked state is set before the listener is attached, so
     * building the row does not fire onCheckedChanged.
     */
    private void addToggleButtons(SCOption scoption) {
	ArrayList arraylist = scoption.getValues();
	if (arraylist == null) {
	    return;
	}
	SCOptionValue scoptionvalue;
	for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
	    scoptionvalue = (SCOptionValue) iterator.next();
	    ToggleButton togglebutton = new ToggleButton(context);
	    togglebutton.setTag(((Object) (scoptionvalue)));
	    togglebutton.setTextOn(scoptionvalue.getName());
	    togglebutton.setTextOff(scoptionvalue.getName());
	    try {
		if (scoptionvalue.getValue() == scoption.getData()
			.getPosition()) {
		    togglebutton.setChecked(true);
		    seekBar.setFocusEnable(false);
		} else {
		    togglebutton.setChecked(false);
		}
		togglebutton.setOnCheckedChangeListener(this);
	    } catch (Exception exception) {
		togglebutton.setChecked(false);
		togglebutton.setOnCheckedChangeListener(this);
	    }
	    toggleButtons.add(togglebutton);
	    valueContainer.addView(togglebutton);
	}
    }

    final void setMessage(String s) {
	try {
	    messageView.setText(s);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Replaces the option list and rebuilds the image buttons. Each button's tag is its index,
     * which onClick uses to find the option again.
     */
    public final void setOptions(List optionsList) {
	options = optionsList;
	toggleButtons.clear();
	selectedOption = null;
	imageButtons.clear();
	selectedImageButton = null;
	imageContainer.removeAllViews();
	imageContainer.setFocusable(true);
	imageContainer.setClickable(true);
	if (options != null) {
	    SCOption scoption;
	    ImageButtonsWithLabels imagebuttonswithlabels;
	    for (int i = 0; i < options.size(); i++) {
		scoption = (SCOption)options.get(i);
		imagebuttonswithlabels = new ImageButtonsWithLabels(context,scoption.getName(), imageContainer.getWidth(),imageContainer.getWidth());
		imagebuttonswithlabels.setClickable(true);
		imagebuttonswithlabels.setFocusable(true);
		imagebuttonswithlabels.setOnClickListener(this);
		imagebuttonswithlabels.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imagebuttonswithlabels.setAdjustViewBounds(true);
		String codeString = scoption.getName();
		Resources r = context.getResources();
		Drawable resourceChoice;
		resourceChoice = null;
					
		// The first substring that matches, checked in this order, picks the icon; drawable b is
		// the fallback.
		if (codeString.contains("Idle"))
			resourceChoice = r.getDrawable(R.drawable.c);
		else if (codeString.contains("TireSize"))
			resourceChoice = r.getDrawable(R.drawable.e);
		else if (codeString.contains("TirePress"))
			resourceChoice = r.getDrawable(R.drawable.f);
		else if (codeString.contains("Axle"))
			resourceChoice = r.getDrawable(R.drawable.a);
		else if (codeString.contains("Mobile"))
			resourceChoice = r.getDrawable(R.drawable.d);
		else
			resourceChoice = r.getDrawable(R.drawable.b);
					
		imagebuttonswithlabels.setImageDrawable(resourceChoice);
		imagebuttonswithlabels.setPadding(5, 5, 5, 10);
		imagebuttonswithlabels.setTextSize(20F);
		imagebuttonswithlabels.setTypeface(Typeface.SANS_SERIF);
		imagebuttonswithlabels.setTag(new Integer(i));
		imageButtons.add(imagebuttonswithlabels);
		imageContainer.addView(imagebuttonswithlabels);
	    }
	    
	}
	imageContainer.invalidate();
	// Selecting the first button shows the first option's controls straight away; get(0) needs at
	// least one option.
	onClick((View)imageButtons.get(0));
    }

    public final void dismissIfCancelable() {
		if(cancelable){
		    dismiss();
		    return;
		}else{
		    return;
		}
    }

    /**
     * The loop's update clause runs after each next(), so each toggle ends up checked exactly when
     * its text contains the name of selectedOption's value for key 1. This needs selectedOption to
     * be set.
     */
    public final void updateToggleStates() {
	ToggleButton togglebutton;
	for (Iterator iterator = toggleButtons.iterator(); iterator.hasNext(); togglebutton
		.setChecked(togglebutton.getText().toString()
			.contains(selectedOption.getValueForKey(1).getName()))) {
	    togglebutton = (ToggleButton) iterator.next();;
	}

    }

    /**
     * The confirm button starts disabled with string a. valueContainer is looked up inside the
     * scroll view that holds the toggle row.
     */
    private void layoutElements() {
	nameView = (TextView) findViewById(R.id.g);
	valueView = (TextView) findViewById(R.id.h);
	imageContainer = (LinearLayout) findViewById(R.id.e);
	footerLayout = (RelativeLayout) findViewById(R.id.b);
	confirmButton = (Button) findViewById(R.id.a);
	confirmButton.setEnabled(false);
	confirmButton.setText(context.getResources().getText(R.string.a));
	confirmButton.setOnClickListener(this);
	scrollView = (HorizontalScrollView) findViewById(R.id.d);
	valueContainer = (LinearLayout) scrollView.findViewById(R.id.c);
	seekBar = (OptionSeekBar) findViewById(R.id.f);
    }

    /**
     * The first slider change enables the confirm button and switches its label from string a to
     * string b.
     */
    public final void onAction() {
	if (!confirmButton.isEnabled()) {
	    confirmButton
		    .setText(context.getResources().getText(R.string.b));
	    confirmButton.setEnabled(true);
	}
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
	// When a toggle is unchecked, the slider is re-enabled only if no toggle is still checked.
	// Unchecking the other toggles below re-enters this method with false; the new toggle is
	// already checked by then, so those calls return at once.
	if (!flag) {
	    boolean flag2 = false;
	    ToggleButton togglebutton;
	    for (Iterator iterator = toggleButtons.iterator(); iterator
		    .hasNext();) {
		togglebutton = (ToggleButton) iterator.next();
		if (!togglebutton.isChecked()) {
		    continue;
		}
		flag2 = true;
		break;
	    }

	    if (flag2) {
		return;
	    } else {
		seekBar.setFocusEnable(true);
		return;
	    }
	}
	if (compoundbutton instanceof ToggleButton) {
	    seekBar.setFocusEnable(false);
	    if (!confirmButton.isEnabled()) {
		confirmButton
			.setText(context.getResources().getText(R.string.b));
		confirmButton.setEnabled(true);
	    }
	    SCOptionValue scoptionvalue = (SCOptionValue) compoundbutton
		    .getTag();
	    String s = (new String((String) valueView.getText()).trim());
	    // A warning is written only into an empty valueView, so an option comment or an earlier
	    // warning is kept.
	    if (scoptionvalue != null && s.contentEquals("")) {
		scoptionvalue.getWarning();
		String s2 = scoptionvalue.getWarning();
		if (s2 != null) {
		    valueView.setText(s2.trim());
		}
	    }
		// Unchecking every other toggle keeps at most one value selected.
		for (ToggleButton togglebutton2 : (List<ToggleButton>) toggleButtons){
			if (compoundbutton != togglebutton2) {
		    	togglebutton2.setChecked(false);
			}	
		}
	}
    }

    /**
     * Tells image buttons, toggles and the confirm button apart by their view class.
     */
    @Override
    public final void onClick(View view) {
	if (view == null){
	    return;
	    }    
	
	// An image button selects the option at its tag index. It moves the highlight, resets confirm
	// to disabled with string a, and clears the toggle row before rebuilding it. The text shown is
	// the first value warning that is not blank, replaced by the option comment when that comment
	// is not null.
	if (view instanceof ImageButtonsWithLabels) {
			Integer I = (Integer)view.getTag();
			int whichOption = I.intValue();
			
			if (selectedImageButton != null)
				selectedImageButton.setBackgroundColor(0);
			
			view.setBackgroundColor(selectedColor);
			selectedImageButton = (ImageButtonsWithLabels)view;
			String s1 = "";
			ArrayList arraylist = null;
			
			confirmButton.setText(context.getResources().getString(R.string.a));
			confirmButton.setEnabled(false);
			toggleButtons.clear();
			valueContainer.removeAllViews();
			selectedOption = null;
			if (options != null && whichOption >= 0)
				if(whichOption < options.size()) {
					SCOption scoption = (SCOption) options.get(whichOption);
					selectedOption = scoption;
					arraylist = scoption.getValues();
					if (arraylist != null) {
						Iterator iterator = arraylist.iterator();
						do {
							if (!iterator.hasNext())
								break;
							SCOptionValue scoptionvalue = (SCOptionValue) iterator.next();
							if (scoptionvalue.getWarning() != null && !scoptionvalue.getWarning().trim().equals("")) {
								s1 = scoptionvalue.getWarning();
								break;
							}
						} while (true);
					}
					seekBar.setFocusEnable(true);
					if (scoption.getComment() != null)
						s1 = scoption.getComment();
					
					// MIN_MAX shows only the slider, SELECT only the toggle row, and
					// MIN_MAX_SELECT both; other types leave visibility unchanged.
					switch (scoption.getType()) {
					case MIN_MAX:
						seekBar.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.GONE);
						// A whole, non-zero increment shows no decimals and anything else shows
						// two: 5.0 gives %3.0f, while 2.5 and 0.5 give %3.2f.
						float f3 = scoption.getData().getIncrement();
						if ((int) f3 != 0) {
							if (f3 - (float) ((int) f3) == 0.0F)
								seekBar.setFormatString("%3.0f");
							else
								seekBar.setFormatString("%3.2f");
						} else {
							seekBar.setFormatString("%3.2f");
						}
						applyLimitList(scoption.getData(), scoption.getLimits());
						break;

					case MIN_MAX_SELECT:
						seekBar.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.VISIBLE);
						float f2 = scoption.getData().getIncrement();
						if ((int) f2 != 0) {
							if (f2 - (float) ((int) f2) == 0.0F)
								seekBar.setFormatString("%3.0f");
							else
								seekBar.setFormatString("%3.2f");
						} else {
							seekBar.setFormatString("%3.2f");
						}
						applyLimitList(scoption.getData(), scoption.getLimits());
						// Toggles are added after the slider bounds are set, so a toggle that
						// starts checked disables the slider again.
						addToggleButtons(scoption);
						break;
					case SELECT:
						seekBar.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
						addToggleButtons(scoption);
						break;
					default:
						break;
					}
					nameView.setText(scoption.getCode());
					if (s1 == null) {
						s1 = "";
					}
					valueView.setText(s1);
					valueView.setVisibility(View.VISIBLE);
					valueView.setFocusable(true);
				}
	} else if (!(view instanceof ToggleButton)) {
			if (view instanceof Button) {
				Button button = (Button) view;
				if (button != null) {
					Button button1 = (Button) view;
					if ((new Integer(button1.getId())).intValue() == confirmButton.getId() && listener != null) {
						Object obj = null;
						ToggleButton togglebutton = null;
						int i = 0;
						// The first checked toggle's SCOptionValue supplies the reported int.
						if (toggleButtons.size() > 0) {
							Iterator iterator = toggleButtons.iterator();
							do {
								if (!iterator.hasNext())
										break;
								ToggleButton togglebutton2 = (ToggleButton) iterator.next();
								if (togglebutton2.isChecked()) {
									SCOptionValue scoptionvalue = (SCOptionValue)togglebutton2.getTag();
									i = scoptionvalue.getValue();
									togglebutton = togglebutton2;
									obj = new Integer(i);
									break;
								}
							} while (true);
						}
						// no value selected: take the slider value scaled by 100
						if (togglebutton == null) {
							obj = Double.valueOf(seekBar.getValue());
							// The cast truncates, so a slider value of 1.239 is reported as 123.
							i = (int) (100D * seekBar.getValue());
						}
						// The dialog is not dismissed here.
						listener.onOptionSelected(selectedOption, i);
					}
				}
			}
		}
    }

    public final void setListener(OptionSelectListener optionselectlistener) {
		listener = optionselectlistener;
    }

}
