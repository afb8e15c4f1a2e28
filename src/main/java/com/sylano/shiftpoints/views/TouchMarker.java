package com.sylano.shiftpoints.views;

/**
 * Marker interface with no members.
 */
public interface TouchMarker {
}
