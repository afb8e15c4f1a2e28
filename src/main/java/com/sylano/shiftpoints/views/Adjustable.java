/*
 * Exposes a settable float value along with the minimum and maximum bounds it should lie within.
 */
package com.sylano.shiftpoints.views;

public interface Adjustable {
    public void setValue(float value);
    public float getMaximum();
    public float getMinimum();
}
