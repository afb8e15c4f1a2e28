/*
 * Shows a colour wheel seeded with the initial colour and acts as the wheel's own listener, so a
 * pick is handed on to the caller's listener and then closes the dialog.
 */
package com.sylano.apps.gauges;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Colour wheel dialog: hands the picked colour to its listener and closes.
 */
public class GaugeDialog extends Dialog implements ColorPickListener {

    private final ColorPickListener listener;
    private final int initialColor;

    public GaugeDialog(Context context, ColorPickListener listener, int initialColor) {
        super(context);
        this.listener = listener;
        this.initialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ColorWheelView(getContext(), this, initialColor));
    }

    @Override
    public void onColorPicked(int selectedColor) {
        listener.onColorPicked(selectedColor);
        // Dismissing only after forwarding means the caller's listener runs while the dialog is
        // still showing.
        dismiss();
    }
}
