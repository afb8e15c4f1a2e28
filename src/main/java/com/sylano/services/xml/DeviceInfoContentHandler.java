/*
 * Builds an SCDeviceInfo from device info XML as a SAX handler. startDocument creates a fresh
 * result, and startElement fills it from the attributes of each recognised start tag. Each tag is
 * handled on its own with no state kept between elements, so nesting and order do not change which
 * setter is called. DeviceInfoXmlParser drives the parse and then reads the result through
 * getDeviceInfo.
 */
package com.sylano.services.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class DeviceInfoContentHandler extends BaseXmlHandler
{
    final DeviceInfoXmlParser parser;

    DeviceInfoContentHandler(DeviceInfoXmlParser reader)
    {
        super();
        this.parser = reader;
    }

    /**
     * Returns the object created in startDocument, so it holds data only once a parse has begun.
     */
    public final SCDeviceInfo getDeviceInfo()
    {
        // result is inherited from BaseXmlHandler.
        return (SCDeviceInfo) this.result;
    }

    @Override
    public final void startDocument() throws SAXException
    {
        super.startDocument();
        // A new object for each document means a handler reused for a second parse does not mix in
        // values from the first.
        this.result = new SCDeviceInfo();
    }

    @Override
    public final void startElement(final String uri, final String localName,
            final String qName, final Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);

        // Tags are matched by localName, and each scalar value comes from the Text attribute; a
        // repeated tag calls the setter again.
        if (localName.equals("MarkPN"))
        {
            ((SCDeviceInfo) this.result).setPartNumber(attributes
                    .getValue("Text"));
        }

        if (localName.equals("BasePN"))
        {
            ((SCDeviceInfo) this.result).setHardwareRevision(attributes
                    .getValue("Text"));
        }

        if (localName.equals("SerNum"))
        {
            ((SCDeviceInfo) this.result).setSerial(attributes.getValue("Text"));
        }

        if (localName.equals("FirmVer"))
        {
            ((SCDeviceInfo) this.result).setFirmwareVersion(attributes
                    .getValue("Text"));
        }

        // Every Database element adds one SCDatabase, with its six attributes passed as strings in
        // the order shown.
        if (localName.equals("Database"))
        {
            SCDatabase dbase = new SCDatabase(attributes.getValue("Name"),
                    attributes.getValue("Type"),
                    attributes.getValue("TuneLevels"),
                    attributes.getValue("Build"),
                    attributes.getValue("TuneLevelsEnabled"),
                    attributes.getValue("Date"));
            ((SCDeviceInfo) this.result).addDatabase(dbase);
        }

        // Integer.valueOf throws NumberFormatException if Number is absent or not an integer; that
        // is not a SAXException, so the catch in DeviceInfoXmlParser does not handle it.
        if (localName.equals("CredsAval"))
        {
            ((SCDeviceInfo) this.result).getLicenses().getCreditsAvailable().setCreditCount(
                    Integer.valueOf(attributes.getValue("Number")).intValue());
        }

        // VehGroup entries go under credits available and Vehicle entries under credits used; both
        // parse Type as an int.
        if (localName.equals("VehGroup"))
        {
            SCVehicleGroup vehicleGroup = new SCVehicleGroup(
            // Type attribute
                    Integer.valueOf(attributes.getValue("Type")).intValue(),
                    attributes.getValue("Text") // Group name
            );
            ((SCDeviceInfo) this.result).getLicenses().getCreditsAvailable().addVehicleGroup(
                    vehicleGroup);
        }

        // Credits used
        if (localName.equals("CredsUsed"))
        {
            ((SCDeviceInfo) this.result).getLicenses().getCreditsUsed().setCreditCount(
                    Integer.valueOf(attributes.getValue("Number")).intValue());
        }

        if (localName.equals("Vehicle"))
        {
            SCVehicle vehicle = new SCVehicle(Integer.valueOf(
                    attributes.getValue("Type")).intValue(), // Type attribute
                    attributes.getValue("VIN"), // VIN
                    attributes.getValue("ECU") // ECU
            );
            ((SCDeviceInfo) this.result).getLicenses().getCreditsUsed().addVehicle(
                    vehicle);
        }

        if (localName.equals("DaqMode"))
        {
            ((SCDeviceInfo) this.result).setDaqMode(attributes.getValue("Text"));
        }

    }
}
