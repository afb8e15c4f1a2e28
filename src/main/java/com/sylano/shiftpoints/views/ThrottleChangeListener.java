/*
 * Callback that is told when an adjustable throttle's value has changed.
 */
package com.sylano.shiftpoints.views;

public interface ThrottleChangeListener {
    public void onThrottleChanged( Adjustable throttle );
}
