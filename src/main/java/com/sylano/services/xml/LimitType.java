package com.sylano.services.xml;

/**
 * Identifies a type of limit from the schedule. This enum correlates
 * with the appropriate group name in the XML source.
 */
public enum LimitType
{
    /**
     * Represents hard limits.
     */
    HARD("hlimits"),
    /**
     * Represents soft limits.
     */
    SOFT("slimits"),
    /**
     * Represents an unknown limit.
     */
    UNKNOWN("");

    /**
     * Group name in the XML for this limit type; UNKNOWN uses an empty string.
     */
    private final String xmlTag;

    private LimitType(final String group)
    {
        this.xmlTag = group;
    }
}
