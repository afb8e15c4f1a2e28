package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shift schedule data: name, description, category, type, flags, index and the
 * start and end shift data.
 *@see SCShiftData
 */
public class SCShiftSchedule  implements Parcelable
{

    String                    name        = "";
    String                    description = "";
    String                    category    = "";
    String                    type        = "";
    SCShiftData               startData   = null;
    SCShiftData               endData     = null;
    /**
     * Bit flags read from the hex string passed to the constructor.
     */
    int                       flags       = 0x00;
    SCLimit                   limit;
    private int               index       = 0;

    /**
     * Constructs A ShiftSchedule object
     */
    public SCShiftSchedule( String name, String description, String category, String type, String flags, String index )
    {
        this.name        = name;
        this.description = description;
        this.category    = category;
        this.type        = type;

        // A null flags string leaves flags at 0.
        if ( flags != null )
        {
            // flags are passed as a hex number String
            this.flags = Integer.parseInt( flags, 16 );
        }
        // Index is decimal and required: a null or non-numeric string throws
        // NumberFormatException.
        this.index = Integer.parseInt( index );
    }
    public final SCShiftData getStartData()
    {
        return this.startData;
    }



    /**
     * sets the limit of this shift schedule
     * @param limit the SCLimit object to use
     */
    public final void setLimit( SCLimit limit )
    {
        this.limit = limit;
    }

    /**
     * sets the start data of this shift schedule
     * @param data the start data
     */
    public final void setStartData( SCShiftData data )
    {
        this.startData = data;
    }
    public final SCShiftData getEndData()
    {
        return this.endData;
    }
    public final void setEndData( SCShiftData data )
    {
        this.endData = data;
    }
    public final String getName()
    {
        return this.name;
    }

    /**
     * gets the description of the shiftType
     * @return A String representing the short descriptor of the Shift Type
     */
    public final String getDescription()
    {
        return this.description;
    }
    @Override
    public int describeContents()
    {
        return 0;
    }
    public final String getCategory()
    {
        return this.category;
    }
    public final int getFlags()
    {
        return this.flags;
    }
    public final int getIndex()
    {
        return this.index;
    }
    /**
     * Nothing is written and there is no CREATOR, so a parcel carries none of the schedule.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nothing is written to the parcel
    }

}
