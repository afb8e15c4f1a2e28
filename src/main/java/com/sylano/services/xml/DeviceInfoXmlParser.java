package com.sylano.services.xml;

import android.util.Xml;

import org.xml.sax.SAXException;

/**
 * Implements the XmlObjectParser class to parse device info XML.
 */
public final class DeviceInfoXmlParser extends XmlObjectParser
{
    /**
     * Creates a new instance of DeviceInfoXmlParser, using the supplied XML string.
     * 
     * @param xmlString the device info XML
     */
    public DeviceInfoXmlParser(final String xmlString)
    {
        super(xmlString);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SCBaseXmlObject parse()
    {
        return this.parseDeviceInfo();
    }

    /**
     * Creates the object graph corresponding to the device's XML output.
     * 
     * @return The parsed SCDeviceInfo object.
     */
    public final SCDeviceInfo parseDeviceInfo()
    {
        // Runs a SAX pass over the stored XML; on a SAXException the trace is printed and whatever
        // the handler built so far is returned, so callers may get a partially filled object.
        DeviceInfoContentHandler handler = new DeviceInfoContentHandler(this);
        try
        {
            Xml.parse(this.xml, handler);
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        return handler.getDeviceInfo();
    }

}
