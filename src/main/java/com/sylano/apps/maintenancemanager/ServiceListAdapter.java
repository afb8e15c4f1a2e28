/*
 * List adapter that colors each service item row by comparing its due odometer with the current
 * reading and threshold, both of which MaintenanceManager sets before notifyDataSetChanged.
 */
package com.sylano.apps.maintenancemanager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class ServiceListAdapter extends ArrayAdapter {
	public double odometer;
    public double threshold;
    
    public ServiceListAdapter(Context context) {
		super(context, R.layout.vehicleserviceline );
	}
    

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) 
    {
		View row = super.getView(position, convertView, parent);

        int backColor = Color.BLACK, foreColor = Color.WHITE;
        VehicleServiceItem item = (VehicleServiceItem) this.getItem(position);
        
        // Only active items with a positive reading, last service and interval get a color; all
        // others stay white text on black.
        if ( ( item != null ) && (odometer > 0) && (item.lastServiceOdometer > 0) && ( item.interval > 0 ) && item.active  )
        {
        	// Example: last service 30,000, interval 5,000, threshold 500; odometer 35,000 is red,
        	// 34,600 yellow (34,600 + 500 ≥ 35,000), 34,000 green.
        	if ( odometer >= (item.lastServiceOdometer + item.interval ) )
        		backColor = Color.RED;
        	else if ( (odometer + threshold) >= (item.lastServiceOdometer + item.interval ) )
        	{
        		backColor = Color.YELLOW;
        		foreColor = Color.BLACK;
        	} else backColor = Color.GREEN;
        }
        
        
	    row.setBackgroundColor(backColor); 

        // The row's text1 view takes the foreground color, so only yellow rows get black text.
        TextView textView = (TextView)row.findViewById(android.R.id.text1);
        if( textView != null )
           textView.setTextColor( foreColor );

        return(row);
    }
}
