/*
 * Record for one on-screen item: its bounds, data source id, scale range and ticks, text, colours
 * and flags. It can be sent as a Parcel or serialized. The public constructor fixes the layout,
 * style, sweep, colours and alpha whatever it is given. The Parcel constructor reads each field in
 * exactly the order writeToParcel writes it, and CREATOR uses it to rebuild items.
 */
package com.sylano.gaugesGG;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.sylano.vivid.R;

import java.io.Serializable;

public class ScreenItem implements Parcelable, Serializable {

	/**
	 * Android looks up this static CREATOR field by name to unparcel ScreenItem.
	 */
	public static final Creator CREATOR = new ScreenItemCreator();
	public int itemType;
	
	public int l; 
	public int t;
	public int r; 
	public int b;
	
	public int layoutResId;
	public int style;
	public String title;
	public int sourceId;
	public float minValue = 0.0f;
	public float maxValue = 100.0f;
	public float step = 1.0f;
	public float majorTick = 10.0f;
	public int sweepAngle = 330;
	public String units = "";
	public String caption = "";
	public int precision;
	public String format;
	public int foregroundColor;

	public int backgroundColor;
	public int alpha;
	
	public int flags;

	/**
	 * tag becomes itemType, para becomes sourceId, cap becomes caption, decPrec becomes precision
	 * and ff becomes flags. Both colours are set to white and alpha to fully opaque.
	 */
	public ScreenItem(int tag, int l, int t, int r, int b,
			String title, int para, float min, float max, float step, float major,
			String cap, String units, int decPrec, String format, int ff) {
		
		itemType = tag;
		
		this.l = l;
		this.t = t;
		this.r = r;
		this.b = b;
		
		layoutResId = R.layout.screen_item;
		style = 0;
		this.title = title;
		sourceId = para;
		this.minValue = min;
		this.maxValue = max;
		this.step = step;
		this.majorTick = major;
		// defaults
		sweepAngle = 330;
		
		this.caption = cap;
		this.units = units;
		this.precision = decPrec;
		this.format = format;
		
		this.foregroundColor = Color.WHITE;
		this.backgroundColor = Color.WHITE;
		this.alpha = 255;
		
		flags = ff;
	}

	/**
	 * Used only through ScreenItemCreator.
	 */
	ScreenItem(Parcel in) {
		itemType = in.readInt();
		l = in.readInt();
		t = in.readInt();
		r = in.readInt();
		b = in.readInt();
		
		// style, precision, foregroundColor, backgroundColor and alpha are read back in the same
		// order in which writeToParcel writes them.
		layoutResId = in.readInt();
		style = in.readInt();
		title = in.readString();
		sourceId = in.readInt();
		minValue = in.readFloat();
		maxValue = in.readFloat();
		step = in.readFloat();
		majorTick = in.readFloat();
		sweepAngle = in.readInt();
		caption = in.readString();
		units = in.readString();
		format = in.readString();
		precision = in.readInt();
		foregroundColor = in.readInt();
		backgroundColor = in.readInt();
		alpha = in.readInt();
		
		flags = in.readInt();
		
		
	}	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Any new field must be written here and read in the Parcel constructor at the same
		// position, or every later field is read wrongly. The flags parameter is not used; the
		// field this.flags is what gets written.
		out.writeInt(itemType);
		out.writeInt(l);
		out.writeInt(t);
		out.writeInt(r);
		out.writeInt(b);
		
		
		out.writeInt(layoutResId);
		out.writeInt(style);
		out.writeString(title);
		out.writeInt(sourceId);
		out.writeFloat(minValue);
		out.writeFloat(maxValue);
		out.writeFloat(step);
		out.writeFloat(majorTick);
		out.writeInt(sweepAngle);
		out.writeString(caption);
		out.writeString(units);
		out.writeString(format);
		out.writeInt(precision);
		out.writeInt(foregroundColor);
		out.writeInt(backgroundColor);
		out.writeInt(alpha);
		
		out.writeInt(this.flags);

	}
	
	 /**
	  * Rebuilds items through the Parcel constructor, and supplies typed arrays for Parcel array
	  * reads.
	  */
	 private static class ScreenItemCreator implements
 	Parcelable.Creator<ScreenItem> {
 	@Override
 	public ScreenItem createFromParcel(Parcel in) {
     		return new ScreenItem(in);
     	}
 	@Override
 	public ScreenItem[] newArray(int size) {
 		return new ScreenItem[size];
 	}
 }

}
