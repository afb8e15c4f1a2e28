/*
 * SAX handler that builds an SCDTCInfo mapping each ecu element's Type attribute to the SCDTC
 * codes nested inside it. Opening an ecu records its type and starts a fresh list. Each dtc
 * element adds an entry built from its Text attribute. Closing the ecu stores the type and list in
 * the result.
 */
package com.sylano.services.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class DtcInfoHandler
		extends BaseXmlHandler {
	private String ecuType;
	private List dtcs;
	final DtcInfoParser parser;

	DtcInfoHandler(DtcInfoParser parser) {
		super();
		this.parser = parser;
	}

	public final SCDTCInfo getDtcInfo() {
		return (SCDTCInfo) this.result;
	}

	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equals("ecu")) {
			((SCDTCInfo) this.result).putDtcs(this.ecuType, this.dtcs);
		}

	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();

		//
		// DTCInfo object is handed out by getDtcInfo()
		this.result = new SCDTCInfo();
	}


	@Override
	public final void startElement(String uri, String localName,
	                               String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);


		if (localName.equals("ecu")) {
			this.ecuType = attributes.getValue("Type");
			// Each ecu gets a new list, so codes from one ecu never appear under another. For
			// example, two ecu blocks holding 3 and 1 dtc produce two entries of sizes 3 and 1.
			this.dtcs = new ArrayList();

		} else if (localName.equals("dtc")) {
			this.dtcs.add(new SCDTC(
					attributes.getValue("Text"))
			);
		}
	}

}
