/*
 * Holds a shift's name and id along with its owning limiter.
 */
package com.sylano.utillities;

final class ShiftInfo {

    public String name;
    public int shiftId;
    final ShiftLimiter owner;

    ShiftInfo(ShiftLimiter owner, int index, String name)
    {
    	this.owner = owner;
        // These defaults are replaced at once by the arguments.
        this.name = "";
        shiftId = 0;
        this.name = name;
        shiftId = index;
    }
}
