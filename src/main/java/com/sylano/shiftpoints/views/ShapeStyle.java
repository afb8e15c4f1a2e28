/*
 * Describes a drawable shape together with its visibility, colour and list of points.
 */
package com.sylano.shiftpoints.views;

import android.graphics.drawable.shapes.Shape;

import java.util.List;

public interface ShapeStyle {
    Shape getShape();
    Visibility getVisibility();
    int getColor();
    List getPoints();
}
