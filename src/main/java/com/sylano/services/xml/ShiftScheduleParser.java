/*
 * Parses shift-schedule XML into SCShiftPoints with ShiftPointsHandler. It also holds the
 * in-progress objects that handler fills, so an instance keeps the state left by its last parse.
 */
package com.sylano.services.xml;

import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public final class ShiftScheduleParser extends XmlObjectParser {
	ShiftOptionGroup optionGroup;
	public SCShiftSchedule shiftSchedule;
	public ArrayList stockValues;
	public SCShiftData shiftData;
	public SCLimit limit;

	public ShiftScheduleParser(String xml) {
		super(xml);
	}

	@Override
	public final SCBaseXmlObject parse() {
		ShiftPointsHandler handler = new ShiftPointsHandler(this);
		// A SAXException is only printed, and the shift points built so far are returned.
		try {
			Xml.parse(xml, handler);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return handler.getShiftPoints();
	}

}
