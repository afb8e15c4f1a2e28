/*
 * Bundles one shift's limit rules with its id and name, each built with the same owning limiter.
 */
package com.sylano.utillities;

final class ShiftEntry {

    RuleLimits limits;
    ShiftInfo info;
    final ShiftLimiter owner;

    public ShiftEntry(ShiftLimiter owner, String name, int shiftId, String lowerLimitRules, String upperLimitRules)
    {
    	this.owner = owner;
        limits = new RuleLimits(owner, lowerLimitRules, upperLimitRules);
        info = new ShiftInfo(owner, shiftId, name);
    }
}
