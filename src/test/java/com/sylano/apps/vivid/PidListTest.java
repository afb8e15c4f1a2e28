/*
 * Robolectric tests of the pid picker, opened with an intent that carries three supported pids
 * built by the helpers. One test clicks a row and checks the result code that comes back. The
 * other sends a real long press through the window and checks that it opens a dialog instead of
 * picking a pid.
 */
package com.sylano.apps.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.sylano.services.comm.SCDAQPid;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PidListTest {

	private static SCDAQPid pid(int code, int serviceId, String name) {
		// Only the code, the service id and the unit text are set; the unit is what the list check
		// reads back.
		SCDAQPid pid = new SCDAQPid(code, serviceId, 0);
		pid.setUnit(name);
		return pid;
	}

	private static PidList open() {
		ArrayList<SCDAQPid> pids = new ArrayList<SCDAQPid>();
		pids.add(pid(12, 0x0C, "Vehicle Speed"));
		pids.add(pid(13, 0x4F44, "Odometer"));
		pids.add(pid(7, 0x07, "Engine RPM"));
		Intent intent = new Intent("com.sylano.services.avi.action.PID_LIST").putParcelableArrayListExtra("SupportedPids", pids);
		return Robolectric.buildActivity(PidList.class, intent).setup().get();
	}

	@Test
	public void pickerListsTheSupportedPidsAndReturnsTheChosenCode() {
		PidList picker = open();
		ListView list = (ListView) picker.findViewById(R.id.pidListView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Engine RPM", ((SCDAQPid) list.getAdapter().getItem(0)).getUnit());
		// Row 1 returns result code 12, the code of the Vehicle Speed pid, so the Odometer pid is
		// the one left out of the two rows.
		list.performItemClick(null, 1, 1);
		assertEquals(12, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void holdingARowOpensManagePidsAndReleasingItPicksNothing() {
		PidList picker = open();
		ListView list = (ListView) picker.findViewById(R.id.pidListView);
		View row = list.getChildAt(0);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		// The row's centre in window coordinates is used so the decor view's normal dispatch
		// routes the touch to that row.
		float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View window = picker.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling for twice the long-press timeout while the finger is down lets the long-press
		// callback fire before the release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
		long up = SystemClock.uptimeMillis();
		// The release keeps down time t, so the list sees a single gesture; it must not count as a
		// click, so the picker stays open.
		window.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(picker.isFinishing());
	}
}
