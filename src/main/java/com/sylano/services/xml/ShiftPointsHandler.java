/*
 * SAX handler that builds an SCShiftPoints from shift-schedule XML. It keeps its in-progress
 * objects (option group, schedule, shift data, limit, stock values) as fields on the
 * ShiftScheduleParser rather than on itself. Options opens a ShiftOptionGroup, Option opens an
 * SCShiftSchedule, and data, xdata and ydata each open a fresh SCShiftData. Closing tags attach
 * these upward: limits and start/end data go to the schedule, schedules go to the group, and the
 * group goes to the result. Values inside STOCK collect into a list that becomes the current shift
 * data's points.
 */
package com.sylano.services.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class ShiftPointsHandler
		extends BaseXmlHandler {
	private String currentElement = "";
	final ShiftScheduleParser parser;

	ShiftPointsHandler(ShiftScheduleParser parser) {
		super();
		this.parser = parser;
	}

	public final SCShiftPoints getShiftPoints() {
		return (SCShiftPoints) this.result;
	}


	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);


		// These are separate ifs and not a chain, so each closing tag is tested against every one.
		// The names are distinct, so at most one branch acts.
		if (localName.equals("Options")) {
			((SCShiftPoints) this.result).addPoint(this.parser.optionGroup);
		}

		if (localName.equals("Option")) {
			this.parser.optionGroup.schedules.add(this.parser.shiftSchedule);
		}


		if (localName.equals("hlimits")
				|| localName.equals("slimits")) {
			this.parser.shiftSchedule.setLimit(this.parser.limit);
		} else if (localName.equals("xdata")) {
			// xdata and ydata each replaced shiftData when they opened, so start and end data are
			// separate objects.
			this.parser.shiftSchedule.setStartData(this.parser.shiftData);
		} else if (localName.equals("ydata")) {
			this.parser.shiftSchedule.setEndData(this.parser.shiftData);
		} else if (localName.equals("STOCK")) {
			// The STOCK list goes to whichever shiftData was opened most recently.
			this.parser.shiftData.setPoints(
					this.parser.stockValues);
		}

	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();

		//
		// ShiftPoints object is handed out by getShiftPoints()
		this.result = new SCShiftPoints();
	}


	@Override
	public final void startElement(String uri, String localName,
	                               String qName, Attributes attributes) {


		// The group type picks a subtype attribute. Any type containing Trans reads TransType; for
		// example, "AutoTrans" matches. Only the exact text "TorqMngmt" reads TorqMngmtType.
		if (localName.equals("Options")) {
			this.parser.optionGroup = new ShiftOptionGroup();
			String str = attributes.getValue("Type");
			this.parser.optionGroup.type = str;

			if (str.contains("Trans")) {
				str = attributes.getValue("TransType");
				this.parser.optionGroup.transType = str;
			} else if (str.contentEquals("TorqMngmt")) {
				str = attributes.getValue("TorqMngmtType");
				this.parser.optionGroup.torqMngmtType = str;
			}

		} else if (localName.equals("Option")) {
			// A schedule carries the option attributes plus Enabled, and is added to the group
			// when Option closes.
			this.parser.shiftSchedule = new SCShiftSchedule(
					attributes.getValue("Name"),
					attributes.getValue("ShortTextName"),
					attributes.getValue("LongTextName"),
					attributes.getValue("Type"),
					attributes.getValue("Enum"),
					attributes.getValue("Enabled")
			);

		} else if (localName.equals("data")) {
			this.parser.shiftData = new SCShiftData();
		} else if (localName.equals("xdata")) {
			this.parser.shiftData = new SCShiftData();
		} else if (localName.equals("ydata")) {
			this.parser.shiftData = new SCShiftData();
		} else if (localName.equals("Units")) {
			this.parser.shiftData.setLabel(attributes.getValue("Text"));
		} else if (localName.equals("Increment")) {
			// The Increment value is set only when a Float attribute is present.
			String str = attributes.getValue("Float");
			if (str != null) this.parser.shiftData.setValue(str);
		} else if (localName.equals("hlimits")) {
			this.parser.limit = new SCLimit(LimitType.HARD);
		} else if (localName.equals("slimits")) {
			this.parser.limit = new SCLimit(LimitType.SOFT);
		} else if (localName.equals("STOCK")) {
			this.parser.stockValues = new ArrayList();
		} else if (localName.equals("Value")) {
			// If the Units text contains Gear, stock entries are kept as strings. Otherwise the
			// Float attribute is parsed to a Float, and parseFloat throws on text that is missing
			// or not numeric.
			if (this.parser.shiftData.getLabel().contains("Gear"))
				this.parser.stockValues.add(attributes.getValue("Text"));
			else
				this.parser.stockValues.add(Float.parseFloat(
						attributes.getValue("Float")));
		}


		// This limit handling sits outside the chain above. It applies to the limit last opened by
		// hlimits or slimits, reading Float when hard and Formula when soft.
		if (localName.equals("lwrlim")) {
			//
			// hard limits carry a Float, soft limits a Formula
			if (this.parser.limit.getType() == LimitType.HARD)
				this.parser.limit.setHighLimit(attributes.getValue("Float"));
			else if (this.parser.limit.getType() == LimitType.SOFT)
				this.parser.limit.setHighLimit(attributes.getValue("Formula"));
		} else if (localName.equals("uprlim")) {
			if (this.parser.limit.getType() == LimitType.HARD)
				this.parser.limit.setLowLimit(attributes.getValue("Float"));
			else if (this.parser.limit.getType() == LimitType.SOFT)
				this.parser.limit.setLowLimit(attributes.getValue("Formula"));
		}
	}

}
