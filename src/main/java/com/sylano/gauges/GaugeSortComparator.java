/*
 * Orders `HistoryRecord` objects for `Collections.sort` by the field selected in `sortField`: 0 is
 * the date, and 1–4 are `value1`..`value4` parsed as doubles. `ascending` flips the result's sign.
 * The constructor starts on field 1 descending, and `cycleSortField` steps 1, 2, 3, 4, 0, 1 and so
 * on.
 */
package com.sylano.gauges;

import java.util.Comparator;

////////////////////////////////////////////////////////////////////////
public final
class GaugeSortComparator implements Comparator
{
	public int sortField = 0;
	public boolean ascending = true;
	final MeterGaugeBaseNew gauge;
	
	public GaugeSortComparator(MeterGaugeBaseNew gauge)
	{
		this.gauge = gauge;
		sortField = 1;
		ascending = false;
	}
	////////////////////////////////////////
	public final void cycleSortField()
	{
		// Wraps after 4, so the five fields are visited in turn.
		sortField++;
		if( sortField > 4 )
			sortField = 0;
	}
	////////////////////////////////////////
	@Override
	public final int compare(Object o1, Object o2)
	{
		int compare= 0;
		
		HistoryRecord first  = (HistoryRecord) o1;
		HistoryRecord second = (HistoryRecord) o2;

		// check for all null conditions first (so we do not run into null pointer exceptions)
		if( first == null && second == null )
			return compare;
		// Null records sort before non-null ones in either direction, since this is returned
		// before `ascending` is applied.
		if( first != null && second == null )
			return 1;
		if( first == null && second != null )
			return -1;
		
		double one = 0.0;
		double two = 0.0;
		
		switch( sortField )
		{
			case 0:
				compare = first.date.compareTo(second.date);
				return( ( ascending )
				         ? compare : compare*-1 );
			case 1:
				// The values must parse as numbers; otherwise `Double.parseDouble` throws
				// `NumberFormatException` out of `compare`, which aborts the sort.
				one = Double.parseDouble(first.value1.trim());
				two = Double.parseDouble(second.value1.trim());
				break;
			case 2:
				one = Double.parseDouble(first.value2.trim());
				two = Double.parseDouble(second.value2.trim());
				break;
			case 3:
				one = Double.parseDouble( first.value3.trim() );
				two = Double.parseDouble( second.value3.trim() );
				break;
			case 4:
				one = Double.parseDouble( first.value4.trim() );
				two = Double.parseDouble( second.value4.trim() );
				break;
		}
		// `Double.compare` gives a consistent order for NaN and -0.0, which plain `<` does not.
		compare = Double.compare(one, two);
		return( ( ascending ) 
		         ? compare : compare*-1 );
	}
	//////////////////////////////////////////
  
}
