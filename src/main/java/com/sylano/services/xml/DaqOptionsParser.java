/*
 * Parses an options XML string into SCDaqOptions by running DaqOptionsHandler over it with
 * Android's SAX entry point Xml.parse.
 */
package com.sylano.services.xml;

import android.util.Xml;

import org.xml.sax.SAXException;

public final class DaqOptionsParser extends XmlObjectParser {
	public DaqOptionsParser(String xml) {
		super(xml);
	}

	@Override
	public final SCBaseXmlObject parse() {
		return parseDaqOptions();
	}


	public final SCDaqOptions parseDaqOptions() {
		DaqOptionsHandler handler = new DaqOptionsHandler(this);
		// A SAXException is only printed, and the handler's result is still returned, possibly
		// incomplete.
		try {
			Xml.parse(xml, handler);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return handler.getDaqOptions();
	}
}
