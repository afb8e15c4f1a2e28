package com.sylano.gauges;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One saved meter run: four labelled values and the time it was recorded; a row of the history
 * list.
 */
final class HistoryRecord
{
	final MeterGaugeBaseNew gauge;
	String label1;
	String value1;
	String label2;
	String value2;
	String label3;
	String value3;
	String label4;
	String value4;
	Date date;
	
	HistoryRecord(MeterGaugeBaseNew gauge)
	{
		this.gauge = gauge;
	}
	
	@Override
	public String toString()
	{
		// Month/day and 24-hour time with US digits, two spaces, then value1 trimmed. Both date
		// and value1 must be set before the row is shown.
		return new SimpleDateFormat("MM/dd HH:mm", Locale.US).format(date) + "  " + value1.trim();
	}
}
