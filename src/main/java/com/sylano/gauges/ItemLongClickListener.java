/*
 * Long-pressing a history row advances the gauge's sort field and re-sorts `gauge.history`. It
 * shows a toast naming the new key ("Date", or the pressed record's label for fields 1–4). It then
 * keeps the pressed record checked, shown and scrolled into view at its new position. It returns
 * true only when the list has items; returning true consumes the long press.
 */
package com.sylano.gauges;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.Collections;

////////////////////////////////////////////////////////////////////////////////////
final
class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final MeterGaugeBaseNew gauge;
	
	ItemLongClickListener(MeterGaugeBaseNew gauge)
	{
		this.gauge = gauge;
	}
	
	@Override
	public final boolean onItemLongClick( AdapterView<?> av, View v, 
			                             int position, long id)
	{
		boolean process = false;
		ArrayAdapter<HistoryRecord> adapter = (ArrayAdapter<HistoryRecord>) av.getAdapter();
		if( adapter != null && !adapter.isEmpty() )
		{
			// The row position indexes `gauge.history` directly, so the adapter must show that
			// list in the same order.
			HistoryRecord highlight = (HistoryRecord) gauge.history.get(position);
			// Index before sorting, used to uncheck the old row.
			int           delete    = gauge.history.indexOf(highlight);
	    gauge.historyComparator.cycleSortField();
	    String message = "Sorted by : ";
	    
	    switch( gauge.historyComparator.sortField )
	    {
	    	case 0:
	    		message += "Date";
	    		break;
	    	case 1:
	    		message += highlight.label1.trim();
	    		break;
	    	case 2:
	    		message += highlight.label2.trim();
	    		break;
	    	case 3:
	    		message += highlight.label3.trim();
	    		break;
	    	case 4:
	    		message += highlight.label4.trim();
	    		break;
	    	default: break;
	    }
	    Collections.sort( gauge.history, gauge.historyComparator );
	    // Needed after sorting the backing list in place, so the visible rows redraw in the new
	    // order.
	    adapter.notifyDataSetChanged();
	    
	    Toast.makeText( gauge.getContext(), message, Toast.LENGTH_SHORT ).show();
	    
	    gauge.historyView.setItemChecked(delete, false);
			// `indexOf` finds the record's new position after sorting; with equal duplicates it
			// finds the first.
			delete = gauge.history.indexOf( highlight );
			gauge.historyView.setItemChecked(delete, true);
			gauge.showEntry( highlight );
			gauge.historyView.setSelectionFromTop( delete, 15 );
			process   = true;
		}
		
		return process;
	}
	//////////////////////////////////////////////////////////////////////////////////
  
  
}
