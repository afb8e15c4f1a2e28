/*
 * Mutable per-PID state for DaqDemoThread: current value, step, wrap threshold and reset value.
 */
package com.sylano.services.comm;

final class PidState {
    PidState() {
        value = 0;
        scale = 0;
        wrapAt = 0;
        resetValue = 0;
    }

    float value;
    float scale;
    int wrapAt;
    int resetValue;
}
