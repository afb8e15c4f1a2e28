package com.sylano.services.xml;

import android.util.Xml;

import org.xml.sax.SAXException;

/**
 * SCXML parser for Powerlevels / options parsing.
 */

public final class PowerLevelsParser extends XmlObjectParser {

    /**
     * Creates the PowerLevels parser that parse the Xml. You will need to
     * use the parse method to generate the collection of Powerlevels<br> This
     * Constructor will create its own instance of the SCXML handler so
     * there will be no need to do that manually or externally
     *
     * @param xml The XML of the File to be parsed
     */
    public PowerLevelsParser(String xml) {

        super(xml);
    }

    @Override
    public final SCBaseXmlObject parse() {

        return this.parsePowerLevels();
    }

    /**
     * Parses the Xml passed to the constructor.
     * <br>
     *
     * @return A SCPowerLevels object.
     * @see SCPowerLevels
     */
    public final SCPowerLevels parsePowerLevels() {

        PowerLevelsHandler handler = new PowerLevelsHandler(this);

        try {

            // Parse errors are printed and not thrown, so the result may be partial or empty.
            Xml.parse(this.xml, handler);
        } catch (SAXException e) {

            e.printStackTrace();

        }

        // Returns whatever the handler collected, even after a failed parse.
        return handler.getPowerLevels();
    }
}
