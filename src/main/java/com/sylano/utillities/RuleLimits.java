/*
 * Holds a shift's lower and upper limit rules, split from comma-separated strings, while both
 * index arrays start null.
 */
package com.sylano.utillities;

final class RuleLimits {

    int upperIndices[];
    int lowerIndices[];
    String upperRules[];
    String lowerRules[];
    final ShiftLimiter owner;

    RuleLimits(ShiftLimiter owner, String lowerLimitRules, String upperLimitRules)
    {
    	this.owner = owner;
        lowerIndices = null;
        upperIndices = null;
        // Null rule strings throw here.
        lowerRules = lowerLimitRules.split(",");
        upperRules = upperLimitRules.split(",");
    }
}
