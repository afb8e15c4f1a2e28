/*
 * SAX handler that builds an SCPowerLevels: a list of SCPowerLevel entries, each with its own
 * options, plus a separate list of stand-alone options. Each element opens the object it
 * describes, and its closing tag attaches that object to its parent. inStandAlone decides whether
 * a closing Option goes to the current power level or to the stand-alone list. Only one object of
 * each kind is in progress, so options, values, data and limits must nest in order. Each callback
 * body catches and prints any exception, so a failure skips only the rest of that callback and
 * parsing continues.
 */
package com.sylano.services.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class PowerLevelsHandler extends BaseXmlHandler {
	// name of the last closed element (or PowerLevelData),
	// used to decide what a Warning tag belongs to
	private String currentElement = "";
	/**
	 * True between the opening and closing StandAloneOptions tags; checked when an Option closes.
	 */
	boolean inStandAlone = false;
	private SCPowerLevel powerLevel;
	private SCOption option;
	private SCOptionValue optionValue;
	private SCOptionData optionData;
	private SCLimit limit;
	/**
	 * A fresh list for each StandAloneOptions block, passed to the result through setLevelArray
	 * when the block closes.
	 */
	private ArrayList standAloneOptions;
	private String currentText;
	final PowerLevelsParser parser;

	PowerLevelsHandler(PowerLevelsParser parser) {
		super();
		this.parser = parser;
	}

	public final SCPowerLevels getPowerLevels() {
		return (SCPowerLevels) this.result;
	}

	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);


		// Recorded before the branches so that the next Warning tag can be matched against the
		// element that just closed.
		this.currentElement = localName;


		try {
			if (localName.equals("PowerLevel")) {
				((SCPowerLevels) this.result).addLevel(this.powerLevel);
			} else if (localName.equals("StandAloneOptions")) {
				// Cleared before the list is stored, so Options after this block go back to the
				// current power level.
				this.inStandAlone = false;
				((SCPowerLevels) this.result).setLevelArray(this.standAloneOptions);
			} else if (localName.equals("Option")) {
				if (!this.inStandAlone) this.powerLevel.addOption(this.option);
				else this.standAloneOptions.add(this.option);
			} else {
				// This is a separate if rather than part of the chain below, so the data and limit
				// tests still run. The value is keyed by its stored Enum.
				if (localName.equals("Value")) {
					this.option.addValue(this.optionValue.getValue(), this.optionValue);
				}
				if (localName.equals("data")) {
					this.option.setData(this.optionData);
				} else if (localName.equals("hlimits") || localName.equals("slimits")) {
					this.option.addLimit(this.limit);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();

		//
		// PowerLevels object is handed out by getPowerLevels()
		this.result = new SCPowerLevels();
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		try {
			if (localName.equals("PowerLevel")) {
				// create a new powerlevel
				// and future elements will
				// get added to this level
				this.powerLevel = new SCPowerLevel();
			} else if (localName.equals("StandAloneOptions")) {
				this.inStandAlone = true;
				this.standAloneOptions = new ArrayList();
			} else if (localName.equals("PowerLevelData")) {
				// These attributes fill the level created by the enclosing PowerLevel, so
				// PowerLevelData must appear inside one.
				this.powerLevel.setEnabled(attributes.getValue("Enabled"));
				this.powerLevel.setLevel(attributes.getValue("Enum"));
				this.powerLevel.setName(attributes.getValue("Name"));
				this.powerLevel.setLabel(attributes.getValue("ShortTextName"));
				String str = attributes.getValue("Current");
				// The Current attribute is optional; the flagged state is set only when it is
				// present.
				if (str != null) this.powerLevel.setFlagged(str);
				// Set on opening, so a Warning directly after PowerLevelData becomes the level's
				// description.
				this.currentElement = "PowerLevelData";
			} else if (localName.equals("Warning")) {
				// Routing by the last recorded name: PowerLevelData gives a description, Value
				// gives a value warning, and any name containing lim gives limit units. Other
				// names are ignored.
				if (this.currentElement.equals("PowerLevelData")) {
					//
					// powerlevel description
					//
					this.powerLevel.setDescription(attributes.getValue("Text"));
				} else if (this.currentElement.equals("Value")) {
					//
					// option value warning
					//
					this.optionValue.setWarning(attributes.getValue("Text"));
				} else if (this.currentElement.contains("lim")) {
					//
					// uprlim or lwrlim
					//
					this.limit.setUnits(attributes.getValue("Text"));
				}

			} else if (localName.equals("Option")) {
				//
				// Create a new option
				this.option = new SCOption(
						attributes.getValue("Name"),
						attributes.getValue("ShortTextName"),
						attributes.getValue("LongTextName"),
						attributes.getValue("Type")
				);
				String link = attributes.getValue("Link");
				// Link is optional; when present it becomes the option's units.
				if (link != null) this.option.setUnits(link);
			} else if (localName.equals("Value")) {
				//
				// create a new option value
				this.optionValue = new SCOptionValue();
				// Enum is the key used by addValue when this Value closes.
				this.optionValue.setValue(attributes.getValue("Enum"));
				this.optionValue.setName(attributes.getValue("Text"));
			} else if (localName.equals("data")) {
				//
				// create a new option data
				this.optionData = new SCOptionData();
			} else if (localName.equals("Units")) {
				this.optionData.setUnits(attributes.getValue("Text"));
			} else if (localName.equals("Increment")) {
				this.optionData.setIncrement(attributes.getValue("Float"));
			} else if (localName.equals("Current")) {
				// The attributes are tried in priority order. Float sets the current number.
				// Otherwise Enum sets the position. Otherwise the position becomes "0" and Text is
				// only kept in currentText. For example, Current Float="1.5" sets current to "1.5"
				// and leaves the position alone.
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
				// Reads Float for a hard limit and Formula for a soft one, the same as lwrlim.
				if (this.limit.getType() == LimitType.HARD)
					this.limit.setLowLimit(attributes.getValue("Float"));
				else if (this.limit.getType() == LimitType.SOFT)
					this.limit.setLowLimit(attributes.getValue("Formula"));
			}
		} catch (Exception e) {
			// Printing instead of rethrowing keeps the SAX parse running past this element.
			e.printStackTrace();
		}

	}

}
