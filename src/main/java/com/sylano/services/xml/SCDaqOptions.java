/*
 * Adds an options list, set by setOptions, to the inherited type, OEM and version fields; the
 * inherited writeToParcel writes only those three fields.
 */
package com.sylano.services.xml;

import java.util.ArrayList;

public class SCDaqOptions extends SCBaseXmlObject {

    public ArrayList options;

    public final void setOptions(ArrayList options) {
        this.options = options;
    }
    
}
