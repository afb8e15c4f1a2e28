/*
 * Lists `HistoryRecord` rows, giving the row at the list's checked position a highlight background
 * and every other row black.
 */
package com.sylano.gauges;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public final 
class HistoryAdapter extends ArrayAdapter<HistoryRecord>
{
	final HistoryView historyView;
	private HistoryView list = null;
	
	public HistoryAdapter( HistoryView historyView, Context context, List<HistoryRecord> data, HistoryView list )
	{
		// row layout resource
		super( context, 2130903084, data ); 
		this.historyView = historyView;
		this.list = list;
	}
	////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled, so both branches must set the background; otherwise a reused row
		// would keep a stale highlight.
		View row = super.getView(position, convertView, parent);
		
	  if( list.getCheckedItemPosition() == position )
	    row.setBackgroundColor(0x55ffff00);
	  else 
	  	row.setBackgroundColor(Color.BLACK);
			
		return row;
	}
	////////////////////////////////////////////////////////////////////////////////
	
}
