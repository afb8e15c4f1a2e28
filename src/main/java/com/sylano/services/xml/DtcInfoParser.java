/*
 * Parses DTC XML into an SCDTCInfo by running DtcInfoHandler over the string with Android's
 * Xml.parse.
 */
package com.sylano.services.xml;

import android.util.Xml;

import org.xml.sax.SAXException;

public final class DtcInfoParser extends XmlObjectParser {

	public DtcInfoParser(String xml) {
		super(xml);
	}

	private SCDTCInfo parseDtcInfo() {
		DtcInfoHandler handler = new DtcInfoHandler(this);
		// A SAXException is only printed, and whatever the handler built so far is returned.
		try {
			Xml.parse(xml, handler);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return handler.getDtcInfo();
	}

	@Override
	public final SCBaseXmlObject parse() {
		return parseDtcInfo();
	}


}
