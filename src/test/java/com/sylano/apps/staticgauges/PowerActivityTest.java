package com.sylano.apps.staticgauges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.sylano.apps.vivid.PidList;
import com.sylano.gauges.GaugeBase;
import com.sylano.gauges.HistoryView;
import com.sylano.services.comm.DongleStandIn;
import com.sylano.stubs.Start;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The POWER screen over the dongle stand-in, opened from its tile's intent as the system opens it. */
@RunWith(RobolectricTestRunner.class)
public class PowerActivityTest {
	@Rule
	public final DongleStandIn dongle = new DongleStandIn();

	private ActivityController<powerActivity> open() throws Exception {
		Intent tile = new Intent("com.sylano.apps.staticgauges.POWER").putExtra("LAUNCHED_FROM_WHEEL", true);
		ActivityController<powerActivity> power = Start.open(tile);
		// The screen counts as open only once its gauge slots have PIDs.
		Start.await(() -> power.get().gaugeSlots.pids != null);
		return power;
	}

	private static double value(GaugeBase gauge) throws Exception {
		return (Double) Start.field(GaugeBase.class, gauge, "currentValue");
	}

	/** Chooses the meter's test in its spinner, arms it and waits (up to 60 s) for the run's time in its history. */
	private static double run(powerActivity power, int test) throws Exception {
		// The spinner index picks the test; these tests pass 1 and 3.
		power.findViewById(R.id.powerButton3).performClick();
		((Spinner) power.findViewById(1363)).setSelection(test);
		Start.idle(100);
		power.toggleButton.performClick();
		HistoryView history = find(power.meter);
		// Up to 600 × 100 ms = 60 s for the first history entry.
		for (int i = 0; i < 600 && (history.getAdapter() == null || history.getAdapter().getCount() == 0); i++) {
			Start.idle(100);
		}
		String entry = history.getAdapter().getItem(0).toString();
		// The time is the last space-separated token, so an entry ending " 7.9" gives 7.9.
		return Double.parseDouble(entry.substring(entry.lastIndexOf(' ') + 1));
	}

	/** Ends the connect timer and the demo data threads, which would otherwise feed the next test. */
	@After
	public void endDemo() throws Exception {
		Start.stopTimer();
		// Threads are matched by simple class name. Each is stopped by calling setRunning(false)
		// through reflection and gets at most 2 s to end.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals("DaqDemoThread")) {
				Method stop = thread.getClass().getMethod("setRunning", boolean.class);
				stop.setAccessible(true);
				stop.invoke(thread, false);
				thread.join(2000);
			}
		}
	}

	/** Five different PIDs on the screen's bars, and every bar moves. */
	private static void showsFiveMovingPids(powerActivity power) throws Exception {
		// The set has 5 members only when all five names differ. The message lists the names.
		assertEquals(Arrays.toString(power.gaugeSlots.names), 5,
				new HashSet<String>(Arrays.asList(power.gaugeSlots.names)).size());
		// Snapshots each bar first. A bar still showing its snapshot value when checked counts as
		// not moved.
		final double[] first = new double[5];
		for (int i = 0; i < 5; i++) {
			first[i] = value((GaugeBase) power.findViewById(power.gaugeSlots.pids[i]));
		}
		Start.await(() -> {
			for (int i = 0; i < 5; i++) {
				if (value((GaugeBase) power.findViewById(power.gaugeSlots.pids[i])) == first[i]) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void everyBarOfPowerGroupAndScreenOneShowsItsOwnPidAndMoves() throws Exception {
		powerActivity power = open().get();
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, power.getResources().getConfiguration().orientation);
		assertTrue(power.getResources().getDisplayMetrics().widthPixels > power.getResources().getDisplayMetrics().heightPixels);
		for (int screen : new int[] { R.id.powerButton, R.id.powerButton1 }) {
			power.findViewById(screen).performClick();
			showsFiveMovingPids(power);
		}
	}

	/** The pick stays on its bar through Screen One and back, and when DAQ is left and opened again. */
	@Test
	public void longPressChangesTheGaugesPid() throws Exception {
		ActivityController<powerActivity> screen = open();
		powerActivity power = screen.get();
		power.findViewById(power.gaugeSlots.pids[0]).performLongClick();
		// A long press may first show a menu. Item 0 of that menu leads on to the PID list.
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		}
		ShadowActivity.IntentForResult pick = shadowOf(power).getNextStartedActivityForResult();
		assertEquals(PidList.class.getName(), pick.intent.getComponent().getClassName());
		// the PID list covers the screen until it answers, as on a device
		screen.pause().stop();
		// The result code carries the chosen PID code, as PidList returns it. 1003 must then show
		// as "Coolant Temp".
		shadowOf(power).receiveResult(pick.intent, 1003, null);
		screen.restart().resume();
		assertEquals(1003, power.gaugeSlots.values[0]);
		showsFiveMovingPids(power);
		power.findViewById(R.id.powerButton1).performClick();
		power.findViewById(R.id.powerButton).performClick();
		assertEquals("Coolant Temp", power.gaugeSlots.names[0]);
		showsFiveMovingPids(power);
		// Leaving DAQ and opening it again checks that the pick outlives the activity.
		power.onBackPressed();
		screen.pause().stop().destroy();
		power = open().get();
		assertEquals("Coolant Temp", power.gaugeSlots.names[0]);
		showsFiveMovingPids(power);
	}

	/** The stand-in's vehicle speeds up by 12 km/h a second from a stop: 60 mph (97 km/h) in about 8 s. */
	@Test
	public void zeroToSixtyRunRecordsItsTimeInTheHistory() throws Exception {
		// 97 km/h at 12 km/h a second is about 8.1 s, inside the 7.5–8.5 window.
		double seconds = run(open().get(), 1);
		assertTrue("" + seconds, seconds > 7.5 && seconds < 8.5);
	}

	/** On to 144 km/h in 12 s (240 m), then 40 m/s: the quarter mile (402 m) in about 16 s. */
	@Test
	public void quarterMileRunRecordsItsTimeInTheHistory() throws Exception {
		// The last 162 m at 40 m/s take about 4.05 s, giving about 16.05 s in all, inside 15–16.5.
		double seconds = run(open().get(), 3);
		assertTrue("" + seconds, seconds > 15 && seconds < 16.5);
	}

	/**
	 * Depth-first search returning the first HistoryView found, or null if there is none.
	 */
	private static HistoryView find(View view) {
		if (view instanceof HistoryView) {
			return (HistoryView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				HistoryView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
