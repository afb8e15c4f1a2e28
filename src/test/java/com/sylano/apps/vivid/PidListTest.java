package com.sylano.apps.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sylano.services.comm.SCDAQPid;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PidListTest {

	private static SCDAQPid pid(int code, int serviceId, String name) {
		// The unit is set to the name, which is what the list and the assertions read.
		SCDAQPid pid = new SCDAQPid(code, serviceId, 0);
		pid.setUnit(name);
		return pid;
	}

	@Test
	public void pickerListsTheSupportedPidsAndReturnsTheChosenCode() {
		ArrayList<SCDAQPid> pids = new ArrayList<SCDAQPid>();
		pids.add(pid(12, 0x0C, "Vehicle Speed"));
		pids.add(pid(13, 0x4F44, "Odometer"));
		pids.add(pid(7, 0x07, "Engine RPM"));
		Intent intent = new Intent("com.sylano.services.avi.action.PID_LIST").putParcelableArrayListExtra("SupportedPids", pids);
		PidList picker = Robolectric.buildActivity(PidList.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.pidListView);
		// Only two of the three PIDs are listed, Engine RPM first. Position 1 is then Vehicle
		// Speed, whose code 12 comes back as the result code.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Engine RPM", ((SCDAQPid) list.getAdapter().getItem(0)).getUnit());
		list.performItemClick(null, 1, 1);
		assertEquals(12, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
	}
}
