package com.sylano.services.xml;

import java.util.ArrayList;

/**
 *For Tune Time prompting, reperesents the array of data for the lines of data to display 
 *@see SCShiftData 
 */
public class SCShiftPoints extends SCBaseXmlObject
{
    /**
     * Holds ShiftOptionGroup objects added through addPoint; the list is raw, so callers must cast
     * on reading.
     */
    ArrayList points = new ArrayList();

    /**
     * adds a set of points to the collection of data lines
     * @param group A set of data points to add to the collection
     */
    public final void addPoint( ShiftOptionGroup group )
    {
        this.points.add( group );
    }
    /**
     * gets the collection of data points
     * @return  An array of data points 
     */
    public final ArrayList getPoints()
    {
        // Returns the live list, so callers can change it in place.
        return this.points;
    }


}
