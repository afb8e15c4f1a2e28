/*
 * Callback that receives a success flag and a message text.
 */
package com.sylano.shiftpoints.views;

public interface ResultCallback {
    public void onResult(boolean result, String message);
}
