/*
 * Base for parsers that hold an XML string and turn it into an SCBaseXmlObject through parse().
 */
package com.sylano.services.xml;

abstract public class XmlObjectParser {

	protected final String xml;

	protected XmlObjectParser(String xml) {
		this.xml = xml;
	}

	public abstract SCBaseXmlObject parse();
}
