package com.sylano.services.xml;

/**
 * Identifies a type of option from the schedule. This enum correlates
 * with the appropriate OptionDisplayType value in the XML source.
 */
public enum OptionDisplayType
{
    /**
     * Represents a min/max option.
     */
    MIN_MAX("MinMax"),
    /**
     * Represents a min/max option with a selection.
     */
    MIN_MAX_SELECT("MinMaxSelect"),
    /**
     * Represents a selection option.
     */
    SELECT("Select"),
    /**
     * Represents a 2-axis option.
     */
    DYNAMIC_2D("Dynamic_2D"),
    /**
     * Represents an unknown option.
     */
    UNKNOWN("");
    
    private String xmlValue;

    private OptionDisplayType(String xmlValue)
    {
        this.xmlValue = xmlValue;
    }
    
    /**
     * Maps an XML value to its constant by exact, case-sensitive match, and throws
     * NullPointerException on null input.
     */
    public static OptionDisplayType fromXmlValue(String xmlValue)
    {
        for (OptionDisplayType optionType : OptionDisplayType.values())
        {
            if (xmlValue.equals(optionType.xmlValue))
            {
                return optionType;
            }
        }
        
        // Unmatched values fall back to UNKNOWN; an empty string also maps here because UNKNOWN's
        // value is empty.
        return OptionDisplayType.UNKNOWN;
    }
}
