package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Shift Data represents a displayed text line along with the points of that line.
 */
public class SCShiftData implements Parcelable
{

    /**
     * Kept as the raw attribute text and converted only when read as a float.
     */
    String value    = null;
    ArrayList points;
    String Label="";
    /**
     * gets the text line to be displayed
     * @return A String Containg the text line to be displayed
     */
    public final String getLabel()
    {
        return this.Label;
    }
    /**
     * Sets the text line to be displayed
     * @param data   String representing the data to be displayed 
     */
    public final void setLabel( String data )
    {
        this.Label = data;
    }
    
    /**
     * sets the points of the text line
     * @param data An array of points
     */
    public final void setPoints( ArrayList data )
    {
        this.points = data;
    }
    /**
     * gets the points of the text line
     * @return An array of points
     */
    public final ArrayList getPoints()
    {
        return this.points;
    }

    /**
     * Sets the Value Attribute of the data
     * @param data A string containing the value
     */
    public final void setValue( String data )
    {
        this.value = data;
    }
    /**
     * gets the Value Attribute of the data
     * @return A Float representing the value, 0 when no value is set
     */
    public final float getValueAsFloat()
    {
        // A non-null value must parse as a float, or NumberFormatException is thrown; null gives
        // 0.
        return ( (this.value != null) ? Float.parseFloat( this.value ) : 0 );
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Nothing is written and there is no CREATOR, so an instance cannot be rebuilt from a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nothing is written to the parcel
    }

}
