/*
 * Click handler that asks its GaugePicker to select the face at the picker's current
 * selectedIndex.
 */
package com.sylano.apps.gauges;

import android.view.View;

import com.sylano.inclinometer.GaugePicker;

final class PickerClickListener implements View.OnClickListener {
    
    final GaugePicker picker;

    private PickerClickListener(GaugePicker picker) {
        this.picker = picker;
    }
    
    /**
     * Package-visible entry point that forwards only the picker.
     */
    PickerClickListener(GaugePicker picker, byte b) {
        this(picker);
    }
    
    @Override
    public final void onClick(View v) {
        picker.selectFace(picker.selectedIndex);
    }

}
