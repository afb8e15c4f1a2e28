/*
 * List view for saved history entries, with 3 px colored dividers and scrollbars that never fade;
 * setHistoryList wraps the given list in a fresh adapter and installs it.
 */
package com.sylano.gauges;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

public class HistoryView extends ListView{

	public HistoryView(Context context)
	{
		super(context);
		configure();
	}
	
	public HistoryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		configure();
	}
	
	public HistoryView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void configure()
	{
		setDivider(new ColorDrawable(0xff660000));
		setDividerHeight(3);
		setScrollbarFadingEnabled(false);
	}
	
	public void setHistoryList(List items)
	{
		HistoryAdapter adapt = new HistoryAdapter(this, getContext(), items, this);

		try
		{
			// AdapterView rejects removeAllViews with UnsupportedOperationException; installing
			// the new adapter is what replaces the rows.
			removeAllViews();
		}
		catch (Exception exc)
		{
			//Ignored
		}
		
		setAdapter(adapt);
	}
	
}
