/*
 * SAX callbacks that turn an options XML document into one SCDaqOptions. startDocument creates the
 * result. startElement builds the current SCOption, SCOptionValue, SCOptionData or SCLimit from
 * tag attributes. endElement attaches each finished piece to its parent: values, data and limits
 * go to the option, options go to the list, and the list goes to the result when Options closes.
 * Only one in-progress object of each kind exists, so the XML must nest them in that order.
 * currentElement routes each Warning tag to the item that precedes it.
 */
package com.sylano.services.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class DaqOptionsHandler
		extends BaseXmlHandler {
	// name of the last closed element (or Option),
	// used to decide what a Warning tag belongs to
	private String currentElement = "";
	boolean inStandAlone = false;
	private SCOption option;
	private SCOptionValue optionValue;
	private SCOptionData optionData;
	private SCLimit limit;
	/**
	 * Created when Options opens, filled as each Option closes, and handed to the result when
	 * Options closes.
	 */
	private ArrayList options;
	private String currentText;
	final DaqOptionsParser parser;

	DaqOptionsHandler(DaqOptionsParser parser) {
		super();
		this.parser = parser;
	}

	public final SCDaqOptions getDaqOptions() {
		return (SCDaqOptions) this.result;
	}

	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);


		// Recorded before the branches below so that a Warning following this closing tag is
		// matched against it. For example, after the Value closing tag, the next Warning becomes
		// that value's warning text.
		this.currentElement = localName;


		if (localName.equals("Options")) {
			((SCDaqOptions) this.result).setOptions(this.options);
		} else if (localName.equals("Option")) {
			this.options.add(this.option);
		} else {
			// This is a separate if rather than part of the chain below, so the data and limit
			// tests still run after it. A closing Value is added to the current option, keyed by
			// the Enum attribute that was stored when the Value opened.
			if (localName.equals("Value")) {
				this.option.addValue(this.optionValue.getValue(), this.optionValue);
			}
			// A closing hlimits or slimits both add the same limit field, which startElement
			// replaced when that block opened.
			if (localName.equals("data")) {
				this.option.setData(this.optionData);
			} else if (localName.equals("hlimits") || localName.equals("slimits")) {
				this.option.addLimit(this.limit);
			}
		}

	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();

		//
		// DaqOptions object is handed out by getDaqOptions()
		this.result = new SCDaqOptions();
	}


	@Override
	public final void startElement(String uri, String localName,
	                               String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);


		if (localName.equals("Options")) {
			this.options = new ArrayList();
		} else if (localName.equals("Warning")) {
			// Routing depends on the last recorded name. An exact match on Value goes to the
			// value's warning. Any name containing lim (lwrlim, uprlim, hlimits or slimits) sets
			// the limit's units. Any name containing Option sets the option comment.
			if (this.currentElement.equals("Value")) {
				//
				// option value warning
				//
				this.optionValue.setWarning(
						attributes.getValue("Text"));
			} else if (this.currentElement.contains("lim")) {
				//
				// uprlim or lwrlim
				//
				this.limit.setUnits(attributes.getValue("Text"));
			} else if (this.currentElement.contains("Option")) {
				//
				// option flag name
				//
				this.option.setComment(attributes.getValue("Text"));
			}
		} else if (localName.equals("Option")) {
			//
			// Create a new option
			this.option = new SCOption(
					attributes.getValue("Name"),
					attributes.getValue("ShortTextName"),
					attributes.getValue("LongTextName"),
					attributes.getValue("Type"),
					attributes.getValue("Enum")
			);
			// Set on opening as well as on closing, so a Warning directly inside a new Option
			// counts as that option's comment rather than belonging to the element that closed
			// before it.
			this.currentElement = localName;
			String link = attributes.getValue("Link");
			// Link is optional; when present it is stored as the option's units.
			if (link != null) this.option.setUnits(link);
		} else if (localName.equals("Value")) {
			//
			// create a new option value
			this.optionValue = new SCOptionValue();
			// Enum becomes the key that endElement passes to addValue when this Value closes.
			this.optionValue.setValue(attributes.getValue("Enum"));
			this.optionValue.setName(attributes.getValue("Text"));

		} else if (localName.equals("data")) {
			//
			// create a new option data
			this.optionData = new SCOptionData();
		} else if (localName.equals("Units")) {
			// Units, Increment and Current write into the optionData created by the enclosing data
			// element, so they must appear inside one.
			this.optionData.setUnits(attributes.getValue("Text"));
		} else if (localName.equals("Increment")) {
			this.optionData.setIncrement(attributes.getValue("Float"));
		} else if (localName.equals("Current")) {
			// The attributes are tried in priority order. A Float attribute sets the current
			// number. Otherwise an Enum attribute sets the position. Otherwise the position falls
			// back to "0" and the Text attribute is only kept in currentText. For example, Current
			// Enum="2" gives position "2".
			this.currentText = attributes.getValue("Float");
			if (this.currentText != null) {
				this.optionData.setCurrent(this.currentText);
			} else {
				this.currentText = attributes.getValue("Enum");
				if (this.currentText != null) {
					this.optionData.setPosition(this.currentText);
				} else {
					this.currentText = attributes.getValue("Text");
					this.optionData.setPosition("0");
				}
			}
		} else if (localName.equals("hlimits")) {
			//
			// create a new limit
			this.limit = new SCLimit(LimitType.HARD);
		} else if (localName.equals("slimits")) {
			this.limit = new SCLimit(LimitType.SOFT);
		} else if (localName.equals("lwrlim")) {
			//
			// hard limits carry a Float, soft limits a Formula
			if (this.limit.getType() == LimitType.HARD)
				this.limit.setHighLimit(attributes.getValue("Float"));
			else if (this.limit.getType() == LimitType.SOFT)
				this.limit.setHighLimit(attributes.getValue("Formula"));
		} else if (localName.equals("uprlim")) {
			// uprlim reads the same attribute kinds as lwrlim: Float for a hard limit and Formula
			// for a soft one.
			if (this.limit.getType() == LimitType.HARD)
				this.limit.setLowLimit(attributes.getValue("Float"));
			else if (this.limit.getType() == LimitType.SOFT)
				this.limit.setLowLimit(attributes.getValue("Formula"));
		}
	}

}
