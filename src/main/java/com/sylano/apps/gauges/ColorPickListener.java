/*
 * Callback through which a colour picker reports the ARGB colour the user chose.
 */
package com.sylano.apps.gauges;

public interface ColorPickListener {
    public abstract void onColorPicked(int selectedColor);
}
