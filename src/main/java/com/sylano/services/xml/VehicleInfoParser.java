/*
 * Parses vehicle XML into an SCVehicleInfo by running VehicleInfoHandler over the string with
 * Android's Xml.parse.
 */
package com.sylano.services.xml;

import android.util.Xml;

import org.xml.sax.SAXException;

public final class VehicleInfoParser extends XmlObjectParser {
	public VehicleInfoParser(String xml) {
		super(xml);
	}

	@Override
	public final SCBaseXmlObject parse() {
		return parseVehicleInfo();
	}


	public final SCVehicleInfo parseVehicleInfo() {
		VehicleInfoHandler handler = new VehicleInfoHandler(this);
		try {
			Xml.parse(xml, handler);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return handler.getVehicleInfo();
	}
}
