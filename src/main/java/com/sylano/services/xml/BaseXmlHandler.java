package com.sylano.services.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers: holds the object being built and copies the SCXML root's Type, OEM and
 * Version into it.
 */
abstract class BaseXmlHandler extends DefaultHandler {
	/**
	 * A subclass must set result before parsing, because startElement writes into it.
	 */
	SCBaseXmlObject result;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Matches on localName, so the parser must be namespace-aware. A missing attribute is
		// stored as null.
		if (localName.equals("SCXML")) {
			this.result.setXmlType(attributes.getValue("Type"));
			this.result.setOem(attributes.getValue("OEM"));
			this.result.setVersion(attributes.getValue("Version"));
		}
	}
}
