/*
 * SAX handler that fills one SCVehicleInfo from vehicle XML. Status, Vin, Year, Body and
 * VehicleType copy their attributes onto the result as they open. Engine and Trans each start a
 * fresh ECU list, ecupn elements add SCEcu entries to it, and ecutype records a text value. When
 * Engine or Trans closes, that text becomes the engine version or transmission label, and every
 * collected ECU is added to that part.
 */
package com.sylano.services.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class VehicleInfoHandler
		extends BaseXmlHandler {
	/**
	 * Shared by Engine and Trans and never reset, so a block without its own ecutype reuses the
	 * last one seen.
	 */
	String ecuType;
	/**
	 * Replaced when Engine or Trans opens, so each part receives only the ECUs listed inside it.
	 */
	List ecus;
	final VehicleInfoParser parser;

	VehicleInfoHandler(VehicleInfoParser parser) {
		super();
		this.parser = parser;
	}

	public final SCVehicleInfo getVehicleInfo() {
		return (SCVehicleInfo) this.result;
	}


	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);


		if (localName.equals("Engine")) {
			((SCVehicleInfo) this.result).getEngine().setVersion(this.ecuType);

			// ECUs are added in document order.
			Iterator i = this.ecus.iterator();
			while (i.hasNext())
				((SCVehicleInfo) this.result).getEngine().addEcu((SCEcu) i.next());
		}

		if (localName.equals("Trans")) {
			((SCVehicleInfo) this.result).getTransmission().setLabel(this.ecuType);

			Iterator i = this.ecus.iterator();
			while (i.hasNext())
				((SCVehicleInfo) this.result).getTransmission().addEcu((SCEcu) i.next());
		}

	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
		this.result = new SCVehicleInfo();
	}

	@Override
	public final void startElement(String uri, String localName,
	                               String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);


		if (localName.equals("Status")) {
			((SCVehicleInfo) this.result).setStatus(attributes.getValue("Text"));
			// Enum is optional; the model year is set only when it is present.
			String str = attributes.getValue("Enum");
			if (str != null) ((SCVehicleInfo) this.result).setModelYear(str);
		} else if (localName.equals("Vin")) {
			((SCVehicleInfo) this.result).setVin(attributes.getValue("Text"));
		} else if (localName.equals("Year")) {
			((SCVehicleInfo) this.result).setYear(attributes.getValue("Text"));
		} else if (localName.equals("Body")) {
			((SCVehicleInfo) this.result).setBody(attributes.getValue("Text"));
		} else if (localName.equals("Engine")) {
			((SCVehicleInfo) this.result).getEngine().setName(attributes.getValue("Text"));
			this.ecus = new ArrayList();
		} else if (localName.equals("ecupn")) {
			SCEcu ecu = new SCEcu(
					attributes.getValue("Type"),
					attributes.getValue("Text")
			);
			this.ecus.add(ecu);
		} else if (localName.equals("ecutype")) {
			// Read when the enclosing Engine or Trans closes, so it may appear anywhere inside
			// that block.
			this.ecuType = attributes.getValue("Text");
		} else if (localName.equals("Trans")) {
			this.ecus = new ArrayList();
		} else if (localName.equals("VehicleType")) {
			attributes.getValue("Text");
			((SCVehicleInfo) this.result).setRemarks(attributes.getValue("Text"));
			((SCVehicleInfo) this.result).setNotes(attributes.getValue("Enum"));
		}
	}

}
