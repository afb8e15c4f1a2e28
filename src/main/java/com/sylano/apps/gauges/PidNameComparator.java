/*
 * Orders SCDAQPid objects by their unit strings, putting null PIDs first and treating a null unit
 * as an empty string.
 */
package com.sylano.apps.gauges;

import com.sylano.apps.vivid.PidList;
import com.sylano.services.comm.SCDAQPid;

import java.util.Comparator;

public final class PidNameComparator implements Comparator {
    
    final PidList list;
    
    public PidNameComparator(PidList pidList) {
        list = pidList;
    }
    
    @Override
    public final int compare(Object object, Object object2) {
        SCDAQPid        pidref;
        SCDAQPid        pidcmp;
        String          unitref;
        String          unitcmp;
        
        pidref = (SCDAQPid) object;
        pidcmp = (SCDAQPid) object2;
        
        // A null sorts before any PID, and two nulls compare as equal.
        if (pidref == null && pidcmp == null) {
            return 0;
        } else if (pidref != null && pidcmp == null) {
            return 1;
        } else if (pidref == null && pidcmp != null) {
            return -1;
        } else {
            unitref = pidref.getUnit();
            unitcmp = pidcmp.getUnit();
            
            if (unitref == null)
                unitref = "";
            
            if (unitcmp == null)
                unitcmp = "";
            
            // Uses plain String.compareTo, so the order is case-sensitive by character code. "RPM"
            // sorts before "kPa" because 'R' (82) is below 'k' (107), and an empty unit sorts
            // before any other.
            return unitref.compareTo(unitcmp);
        }
    }
}
