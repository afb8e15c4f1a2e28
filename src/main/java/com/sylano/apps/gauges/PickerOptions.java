/*
 * Plain holder that ties four public int slots to the GaugePicker it was created for.
 */
package com.sylano.apps.gauges;

import com.sylano.inclinometer.GaugePicker;

public final class PickerOptions {
    final GaugePicker picker;
    
    public int first;
    public int second;
    public int third;
    public int fourth;
    
    public PickerOptions (GaugePicker gaugePicker) {
        picker = gaugePicker;
    }

}
