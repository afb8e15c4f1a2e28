/*
 * Callback invoked with a throttle point whose value changed.
 */
package com.sylano.shiftpoints.objects;

public interface ThrottleListener {
    public void onThrottleChanged(ThrottleToMph tm);
}
