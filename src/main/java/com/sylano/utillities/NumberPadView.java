/*
 * Inflates a keypad layout into this LinearLayout and edits the number shown in its display
 * TextView as the digit, decimal, sign and backspace buttons are clicked. Each click rebuilds the
 * display string, caps it at maxValue and cuts digits past decimalPlaces before showing it. Bounds
 * come from setBounds, which init calls once with 5 places. A long click on backspace goes to
 * NumberPadLongClickListener, and getValue parses the display text as a double.
 */
package com.sylano.utillities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * The Class NumberPadView.
 */
public class NumberPadView extends LinearLayout implements View.OnClickListener {

    /** The negative allowed. */
    boolean negativeAllowed = true;
    
    /** The decimal allowed. */
    boolean decimalAllowed = true;
    
    /** The max value. */
    double maxValue = Double.MAX_VALUE;
    
    /** The min value. */
    double minValue = Double.MIN_VALUE;
    
    /** The decimal places. */
    int decimalPlaces = 0;
	
	/** The root. */
	ViewGroup root = null;
	
	/** The digit buttons. */
	Button[] digitButtons = new Button[10];
	
	/** The decimal button. */
	Button decimalButton = null;
	
	/** The sign button. */
	Button signButton = null;
	
	/** The backspace. */
	Button backspaceButton = null;
	
	/** The display. */
	TextView display = null;
	
	/**
	 * Instantiates a new number pad view.
	 *
	 * @param context the context
	 */
	public NumberPadView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Instantiates a new number pad view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public NumberPadView(Context context,	AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Init.
	 *
	 * @param context the context
	 */
	private void init(Context context){
	    // Sets the default bounds before inflating, so onClick has limits even if the caller never
	    // calls setBounds.
	    setBounds(Double.MIN_VALUE, Double.MAX_VALUE, 5);
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) context.getSystemService(inflater);
		// Inflating with this as parent attaches the layout's children to this view and returns
		// this view, so the lookups below search the inflated children.
		root = (ViewGroup)li.inflate(R.layout.widget_numberpad,this);
		
		decimalButton   = (Button)root.findViewById(R.id.btnDecimal);
		signButton      = (Button)root.findViewById(R.id.btnSign);
		backspaceButton = (Button)root.findViewById(R.id.btnBackspace);
		digitButtons[0] = (Button)root.findViewById(R.id.btn0);
		digitButtons[1] = (Button)root.findViewById(R.id.btn1);
		digitButtons[2] = (Button)root.findViewById(R.id.btn2);
		digitButtons[3] = (Button)root.findViewById(R.id.btn3);
		digitButtons[4] = (Button)root.findViewById(R.id.btn4);
		digitButtons[5] = (Button)root.findViewById(R.id.btn5);
		digitButtons[6] = (Button)root.findViewById(R.id.btn6);
		digitButtons[7] = (Button)root.findViewById(R.id.btn7);
		digitButtons[8] = (Button)root.findViewById(R.id.btn8);
		digitButtons[9] = (Button)root.findViewById(R.id.btn9);
		
		decimalButton.setOnClickListener(this);
		signButton.setOnClickListener(this);
		backspaceButton.setOnClickListener(this);
		// Long presses on backspace are handled by a separate listener that receives this view.
		backspaceButton.setOnLongClickListener(new NumberPadLongClickListener(this));
		for(int ii=0; ii<10; ii++)
			digitButtons[ii].setOnClickListener(this);
		
		// The display must be found here because onClick, getText, getValue and both setValue
		// methods dereference it.
		display = (TextView)root.findViewById(R.id.display);		
	}
	
	/**
	 * Gets the displayed text.
	 *
	 * @return the text
	 */
	public final CharSequence getText(){
		return display.getText();
	}
	
	/**
	 * Gets the number-pad entered value.
	 *
	 * @return the value
	 */
	public final double getValue(){
		// An empty display or a lone "-" makes the Double constructor throw NumberFormatException.
		return new Double(display.getText().toString());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if(v instanceof Button){
			Button clickedButton = (Button)v;			
			// Every branch below edits this trimmed copy, and the result always passes through the
			// limit step before it is shown.
			String displayText = display.getText().toString().trim();			
			// On an empty display the decimal key gives "0."; a second point is ignored.
			if (clickedButton == decimalButton) {
				if (displayText.equals("")) {
					displayText = "0.";
				} else if (!displayText.contains(".")) {
					displayText += ".";
				}
			} else if (clickedButton == signButton) {
				if (displayText.equals("")) {
					displayText = "-";
				} else if (displayText.equals("-")) {
					displayText = "";
				} else if (displayText.startsWith("-")) {
					displayText = displayText.substring(1);
				} else {
					displayText = "-" + displayText;
				}
			} else if (clickedButton == backspaceButton) {
				// Backspace on a one-character or empty display both leave an empty string.
				if (displayText.length() == 1) {
					displayText = "";
				} else if (displayText.length() > 0) {
					displayText = displayText.substring(0, displayText.length() - 1);
				}else {
					displayText = "";
				}
			} else {
				// Any other button counts as a digit key and appends its own trimmed label.
				displayText += clickedButton.getText().toString().trim();
			}
            String tempText = displayText;		
			if(tempText!=""){
				try {
					Double typedValue = new Double (tempText);
		            // a value below the minimum may still grow as it is typed; Submit clamps to both limits
		            if(typedValue>maxValue){
		                // %f gives six decimals; for example, maxValue 99.5 becomes "99.500000",
		                // and the decimal cut below then trims it.
		                tempText=String.format(Locale.US, "%f", maxValue);
		            }
		            int decimalIndex = tempText.indexOf('.');
		            if(decimalIndex>=0){
		            	// Example: with decimalPlaces 2, "3.14159" has decimalIndex 1 and 5 digits
		            	// after the point, so it is cut to substring(0, 4) = "3.14". With 0
		            	// places, "3.5" becomes "3." because the point is kept.
		            	if((tempText.length()-1)-decimalIndex>decimalPlaces){
		            		tempText = tempText.substring(0, decimalIndex+decimalPlaces+1);
		            	}
		            }
				} catch (NumberFormatException e) {
					// a lone minus sign is shown as typed until digits follow
				}
			}
            display.setText(tempText);
        }
    }

    /**
     * Sets the bounds.
     *
     * @param minValue the min value
     * @param maxValue the max value
     * @param decimalPlaces the decimal places
     */
    public void setBounds(double minValue, double maxValue, int decimalPlaces){
        // Orders the pair, so setBounds(10, 2, ...) stores min 2 and max 10.
        this.minValue = minValue<maxValue?minValue:maxValue;
        this.maxValue = maxValue>minValue?maxValue:minValue;
        this.decimalPlaces = decimalPlaces;
        // A negative place count is taken as its absolute value.
        if(this.decimalPlaces<0){
            this.decimalPlaces*=-1;
        }
    }
	
	/**
	 * Sets the value.
	 *
	 * @param value the new value
	 */
	public void setValue(double value){
		// Uses Double's own string form, so 5.0 shows as "5.0"; no bound or place limit is applied
		// until the next click.
		display.setText(""+value);
	}
	
	/**
	 * Sets a value, rounding to a specified number of places
	 *
	 * @param value the value
	 * @param decimalPlaces the decimal places
	 */
	public void setValue(double value, int decimalPlaces) {
	    // Formats with Locale.US so the point is always '.', matching the '.' checks in onClick;
	    // for example, 2.36 with 1 place shows "2.4".
	    display.setText(String.format(Locale.US, "%."+decimalPlaces+"f", value));
	}
}
