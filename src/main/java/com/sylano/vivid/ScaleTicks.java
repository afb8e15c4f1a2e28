/*
 * Computes tick marks for a scale: forRange picks the first and last tick, the major and minor
 * steps and a printf format. formatValue turns a value into a short label, showing magnitudes of
 * 1000 or more with a "k" suffix. Both constructors are private, so forRange is the only way to
 * get an instance.
 */
package com.sylano.vivid;

public final class ScaleTicks {
	public float firstTick;
	public float lastTick;
	public float majorStep;
	public float minorStep;
	public float rangeMin;
	public float rangeMax;
	public String format;
	
	private ScaleTicks() {
		this(0,0,0,0,0,0, null);
	}
	
	private ScaleTicks(float rmin, float rmax, float fTck, float lTck, float majStep, float minStep, String format) {
		// A null format falls back to whole-number output.
		String frmt = (format==null)?"%5.0f":format;
		this.firstTick = fTck;
		this.lastTick = lTck;
		this.rangeMin = rmin;
		this.rangeMax = rmax;
		this.majorStep = majStep;
		this.minorStep = minStep;
		this.format = frmt;
	}
	
	public static final ScaleTicks forRange(float min, float max) {
		int pow = 0;
		float rangeIn = max - min;
		float fTck = 0.0f;
		float lTck = 0.0f;
		float majStep;
		float minStep;
		
		// Ranges of 20 or less get ten major and a hundred minor steps and run exactly from min to
		// max, e.g. 0 to 5 gives major 0.5 and minor 0.05.
		if (rangeIn <= 20f) {
			majStep = 0.1f * rangeIn;
			minStep = 0.01f * rangeIn;
			fTck = min;
			lTck = max;
		} else {
			// Divides the range by ten until it is under 20, counting the divisions. E.g. 0 to
			// 3000 goes 300, 30, 3, so pow is 3 and the major step is 1000.
			while (rangeIn >= 20) {pow+=1; rangeIn /= 10f;}
			
			majStep = (float)Math.pow(10, pow);
			if (min == 0.0f) fTck = min;
			else {
				// Steps one multiple below the truncated quotient when min is not a multiple. E.g.
				// min 250 with step 100 gives div 2, then 1, so the first tick is 100.
				int div = (int)(min / majStep); 
				if (min % majStep != 0.0f) div-=1;
				fTck = div * majStep;
			}
			if (max % majStep == 0.0f) lTck = max;
			else {
				// Rounds max up to the next multiple, e.g. max 1250 with step 100 gives 12, then
				// 13, so the last tick is 1300.
				int div = (int)(max / (majStep)); 
				if (max % majStep != 0.0f) div+=1;
				lTck = div * majStep;
			}
			
			minStep = 0.1f * majStep ;
		}
		
		String frmt = "%5.0f";
		
		// Decimals follow the major step: two below 0.5, one below 1, one at 1000 or more, and
		// none otherwise. E.g. a step of 0.5 gives "%4.1f".
		if (majStep < 0.5f) frmt = "%3.2f";
		else if (majStep < 1f) frmt = "%4.1f";
		else if (majStep >= 1000) frmt = "%5.1f";
		
		return new ScaleTicks(min, max, fTck, lTck, majStep, minStep, frmt);
	}
	
	
	public static String formatValue(float value, String format) {
		
		String result = "";
		try {
			float absValue = Math.abs(value);
			// Magnitudes of 1000 or more are shown in thousands with one decimal and a "k" suffix,
			// e.g. 2500 becomes "2.5k" and 3000 becomes "3k".
			if (absValue >= 1000) {
				value = value / 1000f;
				format = "%5.1f";
			}
		result = String.format(format, value);
		result = result.trim();
		// Drops the ".0" of a whole result, e.g. "12.0" becomes "12".
		if (result.endsWith(".0")) result = result.replace(".0", "");
		if (absValue >= 1000) result = result + "k";
		} catch (Exception e) {
			// An empty result is returned when the format cannot be applied
		}
		return result;
	}
	
	
	/**
	 * Debug text of the first and last tick plus the major (L) and minor (S) steps, each padded to
	 * ten characters.
	 */
	public final String toString() {
		String result = "(";
		result += String.format("%10s", firstTick);
		result += ", ";
		result += String.format("%10s", this.lastTick);
		result += ")       ";
		result += "L:" + String.format("%10s", "" + this.majorStep);
		result += "      ";
		result += "S:" + String.format("%10s", "" + this.minorStep);
		return result; 
	}
}
