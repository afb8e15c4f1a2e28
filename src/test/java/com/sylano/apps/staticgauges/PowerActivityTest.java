package com.sylano.apps.staticgauges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.sylano.apps.vivid.PidList;
import com.sylano.gauges.GaugeBase;
import com.sylano.gauges.HistoryView;
import com.sylano.services.comm.SCDAQMessage;
import com.sylano.stubs.Start;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PowerActivityTest {

	private powerActivity openInDemoMode() throws Exception {
		Intent tile = new Intent("com.sylano.apps.staticgauges.POWER").putExtra("LAUNCHED_FROM_WHEEL", true);
		powerActivity power = Start.openInDemoMode(powerActivity.class, tile);
		for (int i = 0; i < 50 && power.gaugeSlots.pids == null; i++) {
			Start.idle(100);
		}
		return power;
	}

	private static double value(GaugeBase gauge) throws Exception {
		return (Double) Start.field(GaugeBase.class, gauge, "currentValue");
	}

	/** A frame as the dongle sends it: "DA", tag (ms), length, mode, service id, data. */
	private static Intent speedSample(int tagMs, int kmh) {
		byte[] frame = { 'D', 'A', (byte) (tagMs >> 24), (byte) (tagMs >> 16), (byte) (tagMs >> 8), (byte) tagMs,
				1, 1, 0, 0, 0, 13, (byte) kmh };
		return new Intent("com.sylano.services.avi.DAQMessage").putExtra("com.sylano.services.avi.DAQExtra",
				new SCDAQMessage(frame));
	}

	/** Ends the connect timer and the demo data threads, which would otherwise feed the next test. */
	@After
	public void endDemo() throws Exception {
		Start.stopTimer();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals("DaqDemoThread")) {
				Method stop = thread.getClass().getMethod("setRunning", boolean.class);
				stop.setAccessible(true);
				stop.invoke(thread, false);
				thread.join(2000);
			}
		}
	}

	@Test
	public void powerGaugesMoveWithLiveValues() throws Exception {
		powerActivity power = openInDemoMode();
		GaugeBase speed = (GaugeBase) power.findViewById(power.gaugeSlots.pids[0]);
		assertEquals("Vehicle Speed", power.gaugeSlots.names[0]);
		Start.idle(300);
		double first = value(speed);
		Start.idle(1000);
		assertNotEquals(first, value(speed), 0.0);
	}

	@Test
	public void longPressChangesTheGaugesPid() throws Exception {
		powerActivity power = openInDemoMode();
		power.findViewById(power.gaugeSlots.pids[0]).performLongClick();
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		}
		ShadowActivity.IntentForResult pick = shadowOf(power).getNextStartedActivityForResult();
		assertEquals(PidList.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(power).receiveResult(pick.intent, 3, null);
		assertEquals(3, power.gaugeSlots.values[0]);
		assertEquals("Coolant Temp", power.gaugeSlots.names[0]);
	}

	@Test
	public void zeroToSixtyRunRecordsItsTimeInTheHistory() throws Exception {
		powerActivity power = openInDemoMode();
		power.findViewById(R.id.powerButton3).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((Spinner) power.findViewById(1363)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		power.stopListening();
		power.toggleButton.setChecked(true);
		DaqBroadcastReceiver dongle = new DaqBroadcastReceiver(power);
		int[] kmh = { 0, 16, 48, 80, 100 };
		for (int i = 0; i < kmh.length; i++) {
			dongle.onReceive(power, speedSample(1000 * (i + 1), kmh[i]));
		}
		HistoryView history = find(power.meter);
		String entry = history.getAdapter().getItem(0).toString();
		assertTrue(entry, entry.endsWith("  3.0"));
	}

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
