/*
 * Holds the description of one gauge placed on a screen: position and size, label and texts, value
 * range, colours and visibility. It also carries an optional frame range, layer and opacity. It
 * can be sent through an Android Parcel, where writeToParcel and the private Parcel constructor
 * must keep exactly the same field order and types; it is also marked Serializable. The public
 * constructor sets the icon, sweep angle and temporal fields to fixed defaults instead of taking
 * them as arguments.
 */
package com.sylano.gaugesMM;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ScreenItem implements Parcelable, Serializable {

    public int itemType;
    public int originX, originY, itemWidth, itemHeight;   
    /**
     * The public constructor sets iconResId to R.drawable.icon whatever the arguments.
     */
    public int iconResId, labelColor, sortOrder;
    public String label;
    public String footerText;
    
    // For use by custom gauges
    public String valueText, titleText = "", unitText = "";
    
    // Extra Temporal property set (Optional)
    /**
     * Starting frame for gauge visibility
     */
    public int startFrame;
    /**
     * Ending frame for gauge visibility / or -1
     */
    public int endFrame;
    /**
     * Layer: 0 for regular <br>
     * 1 for foreground <br>
     * -1 for background
     */
    public int layer;
    /**
     * Opacity: 0 - no opacity, 255 - full opaque
     */
    public int opacity;
    
    /**
     * Kept apart from opacity: the constructor takes alpha as an argument but always sets opacity
     * to 255.
     */
    public int alpha;
    public int textColor;
    public int zoneColor;
    public boolean visible;
    /**
     * sweepAngle is 330 both by default and after the public constructor, which takes no argument
     * for it.
     */
    public float scaleFactor = 10f;
    public int sweepAngle = 330;
    // Values for gauges with range
    public float minValue = 0f, maxValue = 100f, stepValue = 1f;
    
    
    /**
     * itemX and itemY become originX and originY; minScale, maxScale and stepScale become
     * minValue, maxValue and stepValue. The passed texts replace the empty defaults and may be
     * null.
     */
    public ScreenItem(int itemType, int itemX, int itemY, int itemWidth, int itemHeight, 
    		String label, int labelColor, float minScale, float maxScale, float stepScale, 
    		float scaleFactor, String titleText, String unitText, int textColor, String valueText, 
    		boolean visible, int alpha, String footerText, int zoneColor, int sortOrder) {	
        this.itemType = itemType;
        this.originX = itemX;
        this.originY = itemY;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.iconResId = R.drawable.icon;
        this.label = label;
        this.labelColor = labelColor;
        this.minValue = minScale;
        this.maxValue = maxScale;
        this.stepValue = stepScale;
        this.scaleFactor = scaleFactor;
        this.sweepAngle = 330;
        this.titleText = titleText;
        this.unitText = unitText;
        this.textColor = textColor;
        this.valueText = valueText;
        this.visible = visible;
        this.alpha = alpha;
        this.footerText = footerText;
        this.zoneColor = zoneColor;
        // Temporal defaults: both frames -1, fully opaque, regular layer.
        this.startFrame = -1;
        this.endFrame = -1;
        this.opacity = 255;
        this.layer = 0;
        this.sortOrder = sortOrder;
    }

    
    // fields are read in the same order as writeToParcel() writes them
    private ScreenItem(Parcel in) {
        this.itemType = in.readInt();
        this.originX = in.readInt();
        this.originY = in.readInt();
        this.itemWidth = in.readInt();
        this.itemHeight = in.readInt();
        this.iconResId = in.readInt();
        label = in.readString();
        labelColor = in.readInt();
        this.minValue = in.readFloat();
        this.maxValue = in.readFloat();
        this.stepValue = in.readFloat();
        this.scaleFactor = in.readFloat();
        this.sweepAngle = in.readInt();
        this.titleText = in.readString();
        this.unitText = in.readString();
        this.valueText = in.readString();
        // Booleans travel as 1 or 0, and any non-zero int reads back as true.
        this.visible = in.readInt() != 0;
        this.alpha = in.readInt();
        this.footerText = in.readString();
        this.zoneColor = in.readInt();
        this.sortOrder = in.readInt();
        this.startFrame = in.readInt();
        this.endFrame = in.readInt();
        this.opacity = in.readInt();
        this.layer = in.readInt();

    }

    /**
     * Lets code in the package reach the private Parcel constructor; the byte argument is ignored.
     */
    ScreenItem(Parcel in, byte unused) {
        this(in);
    }

	@Override
	public int describeContents() {
		
		// 0 means the parcel holds no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// note: need to unmarshall in the same order
        dest.writeInt (this.itemType);
        dest.writeInt (this.originX);
        dest.writeInt (this.originY);
        dest.writeInt (this.itemWidth);
        dest.writeInt (this.itemHeight);
        dest.writeInt (this.iconResId);
        dest.writeString(this.label);
        dest.writeInt (this.labelColor);
        dest.writeFloat (this.minValue);
        dest.writeFloat (this.maxValue);
        dest.writeFloat (this.stepValue);
        dest.writeFloat (this.scaleFactor);
        dest.writeInt (this.sweepAngle);
        dest.writeString(this.titleText);
        dest.writeString(this.unitText);
        dest.writeString(this.valueText);
        dest.writeInt (this.visible ? 1 : 0);
        dest.writeInt(this.alpha);
        dest.writeString(this.footerText);
        dest.writeInt(this.zoneColor);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.startFrame);
        dest.writeInt(this.endFrame);
        dest.writeInt(this.opacity);
        dest.writeInt(this.layer);
		
	}
	
	/**
	 * Parcelable needs this static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Creator CREATOR = new ScreenItemCreator();
    
}
