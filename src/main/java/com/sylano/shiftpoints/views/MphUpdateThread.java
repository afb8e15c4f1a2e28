/*
 * Passes one changed value, on its own thread, to the graph's throttle view, casting it to
 * ThrottleToMph; it does nothing if either is null.
 */
package com.sylano.shiftpoints.views;

import com.sylano.shiftpoints.objects.ThrottleToMph;

final class MphUpdateThread extends Thread {
	final GraphScreenView graphView;
	Adjustable mph;

	public MphUpdateThread(GraphScreenView graphView,
	        Adjustable mph) {
		this.graphView = graphView;
		this.mph = mph;
	}

	@Override
	public final void run() {
		if (graphView.throttleView != null && mph != null) {
			graphView.throttleView.onThrottleChanged((ThrottleToMph) mph);
		}
	}
}
