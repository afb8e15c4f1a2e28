/*
 * Orders ThrottleToMph points by throttlePercent, ascending by default or descending when reversed
 * is true. Equal percents compare as 0, and non-ThrottleToMph arguments throw ClassCastException.
 */
package com.sylano.shiftpoints.objects;

import java.util.Comparator;

public final class ValueComparator implements Comparator
{
	public boolean reversed = false;
	
	@Override
	public final int compare(Object lhs, Object rhs)
	{
		ThrottleToMph mph1 = (ThrottleToMph)lhs;
		ThrottleToMph mph2 = (ThrottleToMph)rhs;
		
		if(mph1.throttlePercent < mph2.throttlePercent)
		{
			if(this.reversed)
			{
				return 1;
			}
			else
			{
				return -1;
			}
		}
		else if(mph1.throttlePercent == mph2.throttlePercent)
		{
			return 0;
		}
		else
		{
			if(this.reversed)
			{
				return -1;
			}
			else
			{
				return 1;
			}
		}
	}
}
