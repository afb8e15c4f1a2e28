/*
 * Orders option values in ascending order of getValue for sorting; values that are equal by equals
 * compare as 0.
 */
package com.sylano.vivid;

import com.sylano.services.xml.SCOptionValue;

import java.util.Comparator;

public final class OptionValueComparator implements Comparator {

    final sctuning tuning;

    public OptionValueComparator(sctuning tuning) {
        this.tuning = tuning;
    }

    public final int compare(Object obj, Object obj1) {
        // Both arguments are cast directly, so any non-SCOptionValue element throws
        // ClassCastException.
        SCOptionValue optionvalue = (SCOptionValue) obj;
        SCOptionValue optionvalue1 = (SCOptionValue) obj1;
        int result;
        if (optionvalue.equals(optionvalue1)) {
            result = 0;
        } else if (optionvalue.getValue() < optionvalue1.getValue()) {
            result = -1;
        } else {
            result = 1;
        }
        return result;
    }
}
