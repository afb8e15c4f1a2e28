/*
 * Serializes a ShiftSchedule into one XML string. toXml returns optionsXml, which opens an Options
 * element with the schedule type, adds a data-name attribute for types containing "Trans" or
 * "Torq", and then appends an Option element for each shift whose raw visibility is 1. Each Option
 * wraps its throttle points' mph values as Value Float children, in list order. Each helper prints
 * any exception and returns null instead of partial text.
 */
package com.sylano.shiftpoints.objects;

import java.util.List;

public final class ScheduleXmlWriter
{
	ShiftSchedule schedule = null;
	
	public ScheduleXmlWriter(ShiftSchedule schedule)
	{
		this.schedule = schedule;
	}
	
	private static String optionXml(Shift shift)
	{
		String s = null;
		
		try
		{
			s = "";
			
			s += "<Option ";
			
			// The gear is written as uppercase hex, so gear 10 becomes Enum= "A" and gear 3 stays
			// "3".
			s += "Enum= \"" + Integer.toHexString(shift.getGear()).toUpperCase() + "\" ";
			s += "Name=\"" + shift.getName() + "\" ";
			s += "Enabled=\"" + Integer.toString(shift.getRawVisibility()) + "\">";
			
			s += stockXml(shift.getThrottles());
			
			s += "</Option>";
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			s = null;
		}
		return s;
	}
	
	private static String stockXml(List<ThrottleToMph> points)
	{
		String s = null;
		
		try
		{
			s = "";
			
			s += "<data>";
			
			s += "<ydata>";
			
			s += "<STOCK>";
			
			for(ThrottleToMph point : points)
			{
				s += "<Value Float=\"" + Float.toString(point.getMph()) + "\"/>";
			}
			
			s += "</STOCK>";
			
			s += "</ydata>";
			
			s += "</data>";
		}
		
		catch(Exception ex)
		{
			ex.printStackTrace();
			s = null;
		}
		
		return s;
	}
	
	private String optionsXml()
	{
		String s = null;
		
		try
		{
			s = "";
			
			s += "<Options ";
			
			String type = schedule.getScheduleType();
			
			s += "Type=\"" + type + "\" ";
			
			if(type.contains("Trans"))
			{
				s += "TransType=\"" + schedule.getDataName() + "\"";
			}
			else if(type.contains("Torq"))
			{
				s += "TorqMngmtType=\"" + schedule.getDataName() + "\"";
			}
				 
			s += ">";
			
			for(Shift shift : (List<Shift>)schedule.shifts)
			{
				// Shifts with any other raw visibility are left out, so each written Option
				// carries Enabled="1".
				if(shift.getRawVisibility() == 1)
				{
					s += optionXml(shift);
				}
			}
			
			s += "</Options>";
		}
		
		catch(Exception ex)
		{
			ex.printStackTrace();
			s = null;
		}
		
		return s;
	}
	
	public final String toXml()
	{
		String s = "";
		
		s += optionsXml();
		
		return s;
	}
}
