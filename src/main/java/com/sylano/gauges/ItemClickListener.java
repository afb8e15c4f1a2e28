/*
 * Forwards a tap on a history row to the gauge, which shows the tapped record.
 */
package com.sylano.gauges;

import android.view.View;
import android.widget.AdapterView;

////////////////////////////////////////////////////////////////////////////////
final
class ItemClickListener implements AdapterView.OnItemClickListener
{
	final MeterGaugeBaseNew gauge;
	
	ItemClickListener(MeterGaugeBaseNew gauge)
	{
		this.gauge = gauge;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> av, View v, 
                                int pos, long id)
	{
		// The adapter's item at the tapped position must be a `HistoryRecord`, or the cast throws.
		HistoryRecord selection = (HistoryRecord) 
		                              av.getItemAtPosition(pos); 
		gauge.showEntry(selection);
	}
	////////////////////////////////////////////////////////////////////////////////
  
}
