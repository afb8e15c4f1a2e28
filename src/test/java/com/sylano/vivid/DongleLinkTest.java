/*
 * Robolectric tests of the screens that use the dongle link: the device list's bonded devices and
 * its connect flow, and the wheel's vehicle session and its retry after a status request goes
 * unanswered. A DongleStandIn rule serves the bonded dongle in every test, and Start.await polls
 * until each asynchronous result appears.
 */
package com.sylano.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.sylano.apps.vivid.DeviceListActivity;
import com.sylano.services.comm.DongleStandIn;
import com.sylano.services.comm.SCCommServiceTest;
import com.sylano.services.comm.StandInVehicle;
import com.sylano.services.comm.VehicleCommand;
import com.sylano.services.xml.SCPowerLevel;
import com.sylano.stubs.Start;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens over the dongle link: a bonded "SC AVI" dongle whose socket the stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class DongleLinkTest {
	/**
	 * As a JUnit rule, the dongle is set up before each test and torn down after it, so every test
	 * starts with one bonded dongle.
	 */
	@Rule
	public final DongleStandIn dongle = new DongleStandIn();

	@Test
	public void deviceListConnectsToTheBondedDongle() throws Exception {
		final DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		Start.idle(100);
		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		// Each row reads as the device name, a newline and then the address.
		assertEquals(DongleStandIn.NAME + "\n" + DongleStandIn.ADDRESS, paired.getAdapter().getItem(0));
		// A real row view is passed so the click listener sees what a tap on row 0 would give it.
		paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
		Start.await(() -> "Successfully Connected!".equals(ShadowToast.getTextOfLatestToast()));
		// After the success toast, the device state is active, the disconnect button is shown and
		// the status line names the connected device.
		assertTrue(list.getDeviceState().isActive());
		assertTrue(list.findViewById(R.id.disconnect).isShown());
		assertEquals("SCAVI0123", ((TextView) list.findViewById(R.id.status_device_name)).getText().toString());
	}

	@Test
	public void aBondedDeviceWithoutANameIsLeftOffTheList() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		// A remote device made from a bare address has no name, so it is the one the list drops,
		// leaving only the dongle.
		bonded.add(adapter.getRemoteDevice("00:11:22:33:44:55"));
		shadowOf(adapter).setBondedDevices(bonded);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		assertEquals(1, paired.getAdapter().getCount());
		assertEquals(DongleStandIn.NAME + "\n" + DongleStandIn.ADDRESS, paired.getAdapter().getItem(0));
	}

	@Test
	public void wheelSessionStartsOnDeviceChangedAndEachReadReachesTheScreen() throws Exception {
		final mainmenu wheel = Robolectric.buildActivity(mainmenu.class).setup().get();
		// The wheel asks for the vehicle status on its own; the session is driven further only
		// after that reply arrives.
		Start.await(() -> wheel.getSecondaryVehicleInfo() != null);
		assertEquals(StandInVehicle.VIN, wheel.getSecondaryVehicleInfo().getVin());
		assertEquals("STOCK", wheel.getSecondaryVehicleInfo().getStatus());
		// One command at a time, as the screens send them: each reply is the answer to the last one.
		wheel.commService.start2();
		Start.await(() -> wheel.getDeviceInfo() != null);
		wheel.commService.load();
		Start.await(() -> wheel.getVehicleInfo() != null);
		wheel.commService.pause();
		Start.await(() -> wheel.getPowerLevels() != null);
		assertEquals("AVI0005678", wheel.getDeviceInfo().getSerial());
		assertEquals(StandInVehicle.VIN, wheel.getVehicleInfo().getVin());
		assertEquals("Ram 1500", wheel.getVehicleInfo().getBody());
		List<String> current = new ArrayList<String>();
		// Flagged levels get a star, so the expected list marks Stock as the current level.
		for (SCPowerLevel level : wheel.getPowerLevels().getLevels()) {
			current.add(level.getName() + (level.isFlagged() ? "*" : ""));
		}
		assertEquals("[Stock*, Performance, Tow]", current.toString());
	}

	@Test
	public void unansweredStatusEndsInTimeoutAndTheWheelAsksAgain() throws Exception {
		// READ_STATUS is left unanswered by the dongle, so the first status request gets no reply.
		dongle.leaveUnanswered(VehicleCommand.READ_STATUS);
		final mainmenu wheel = Robolectric.buildActivity(mainmenu.class).setup().get();
		final List<Message> replies = new ArrayList<Message>();
		Start.await(() -> wheel.commService != null);
		// Replies are collected only once the comm service exists, so messages sent before that
		// are not counted.
		SCCommServiceTest.collectReplies(wheel.commService, replies);
		Start.await(() -> wheel.getSecondaryVehicleInfo() != null);
		// Exactly one 'T' reply is counted by the time the status info arrives, even though the
		// dongle left the first request unanswered.
		assertEquals(1, SCCommServiceTest.count(replies, 'T'));
		// Waits for the 'T' reply that carries READ_STATUS's group and code, which ties it to that
		// command.
		SCCommServiceTest.await(replies, 'T', VehicleCommand.READ_STATUS.getGroup(), VehicleCommand.READ_STATUS.getCode());
	}
}
