/*
 * Declares one no-argument callback, onAction, that implementers run when notified.
 */
package com.sylano.vivid;

public interface ActionCallback {
	void onAction();
}
