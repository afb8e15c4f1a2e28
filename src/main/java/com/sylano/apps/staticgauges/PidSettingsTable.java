package com.sylano.apps.staticgauges;

/**
 * Per-gauge settings kept in parallel arrays indexed by slot; pids, values, names and enabled must
 * share one length.
 */
public final class PidSettingsTable {

/**
     * Parallel array of gauge view ids
     */
    int[] pids;
    
    /**
     * Parallel array of the pid Strings
     */
    String[] names;
    
    /**
     * Parallel array of enabled states
     */
    boolean[] enabled;
	/**
	 * Parallel array of the pid code assigned to each gauge
	 */
	int[] values;

	/**
	 * Returns the value stored for the given gauge id, or -1 if there is none.
	 */
	public int getValue(int pid) {
        // Only the first slot that matches counts; calling before setPids throws
        // NullPointerException.
        for (int i = 0; i < pids.length; i ++) {
            if (pids[i] == pid) {
                return values[i];
            }
        }
		return -1;
	}

    /**
     * An unknown id changes nothing.
     */
    public void setEnabled(int pid, boolean enable) {
        for (int i = 0; i < pids.length; i ++) {
            if (pids[i] == pid) {
                enabled[i] = enable;
                break;
            }
        }
	}

    public void setPids(int[] pidList) {
        pids = pidList.clone();
	}
    
    /**
     * Resets every enabled flag to false, so call this before any setEnabled.
     */
    public void setValuesAndNames(int[] pidValues, String[] pidNames) {
        values = pidValues.clone();
        names = pidNames.clone();
        enabled = new boolean[names.length];
    }

    /**
     * Returns a copy, so callers cannot alter the table through it.
     */
    public int[] getValues() {
        if (values != null) {
            return values.clone();
        }
		return null;
	}

    public int[] getPids() {
        if (pids != null) {
            return pids.clone();
        }
		return null;
	}
}
