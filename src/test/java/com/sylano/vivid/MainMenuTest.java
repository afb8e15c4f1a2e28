/*
 * Robolectric tests for the mainmenu activity: its logo and eight-tile grid and the screens the
 * tiles start, the device-list menu entry, ignoring input while an acknowledgement or operation is
 * pending, the receiver count after a stop and restart, and closing on low battery. Most tests
 * build the activity through startWheel and drive the grid through tap. stopTimer runs after every
 * test.
 */
package com.sylano.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylano.apps.vivid.DeviceListActivity;
import com.sylano.services.xml.VehicleInfoParser;
import com.sylano.stubs.Start;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Start.serveCommService is called before the activity is built, so it is already in place
	 * when setup runs the activity's lifecycle. The idle afterwards gives work queued during setup
	 * time to run.
	 */
	private mainmenu startWheel() throws Exception {
		Start.serveCommService();
		mainmenu wheel = Robolectric.buildActivity(mainmenu.class).setup().get();
		Start.idle(100);
		return wheel;
	}

	/**
	 * The grid is taken as child 1 of buttonLayout, which the first test checks. The tile's
	 * WheelButtons entry is passed as the clicked view, and its position is passed as both the
	 * position and the id.
	 */
	private void tap(mainmenu wheel, int position) {
		GridView grid = (GridView) wheel.buttonLayout.getChildAt(1);
		grid.performItemClick((WheelButtons) wheel.wheelButtons.get(position), position, position);
	}

	@After
	public void stopTimer() throws Exception {
		Start.stopTimer();
	}

	@Test
	public void wheelShowsLogoAndEightTilesThatStartTheirScreens() throws Exception {
		mainmenu wheel = startWheel();
		assertTrue(wheel.buttonLayout.getChildAt(0) instanceof android.widget.ImageView);
		assertEquals(8, ((GridView) wheel.buttonLayout.getChildAt(1)).getAdapter().getCount());
		String[] labels = { "TUNING", "DTC", "Maint. Minder", "Mileage Mentor", "DAQ", "Gauges", "Inclinometer", "OneTouch" };
		String[] screens = { "com.sylano.vivid.sctuning", "com.sylano.stubs.DtcViewerScreen",
				"com.sylano.apps.maintenancemanager.MaintenanceManager", "com.sylano.apps.mileagecoach.MileageCoach",
				"com.sylano.apps.staticgauges.powerActivity", "com.sylano.apps.gauges.GaugeScreen",
				"com.sylano.stubs.InclinometerScreen", "com.sylano.rts.ReturnToStock" };
		// For each index, the tile label must match and the intent it starts must carry
		// LAUNCHED_FROM_WHEEL as true. That intent must also resolve to the class named at the
		// same index in screens, and labels[i] is the failure message, so it names the failing
		// tile.
		for (int i = 0; i < 8; i++) {
			assertEquals(labels[i], ((WheelButtons) wheel.wheelButtons.get(i)).getLabel());
			tap(wheel, i);
			Intent started = Start.requestedIntent();
			assertTrue(started.getBooleanExtra("LAUNCHED_FROM_WHEEL", false));
			assertEquals(labels[i], screens[i],
					wheel.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		}
	}

	@Test
	public void menuDeviceListOpensTheDeviceListWithThePairedDonglesAndTheVinTheStatusRead() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice dongle = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(dongle).setName("SC MVI 1234");
		shadowOf(adapter).setBondedDevices(Collections.singleton(dongle));
		final mainmenu wheel = Start.openInDemoMode(mainmenu.class, null);
		Start.await(() -> wheel.getSecondaryVehicleInfo() != null);
		// The wait above makes the secondary vehicle info non-null before this menu item, which
		// opens the device list, is clicked.
		shadowOf(wheel).clickMenuItem(0xFFFF0001);
		final Activity screen = Start.startRequestedActivity();
		assertTrue(screen instanceof DeviceListActivity);
		ListView paired = (ListView) screen.findViewById(R.id.paired_devices);
		// Each paired entry is the device name and address joined by a newline.
		assertEquals("SC MVI 1234\n00:11:22:33:44:55", paired.getAdapter().getItem(0));
		// The expected VIN is parsed from the dodgestatus.xml asset, and the test polls until the
		// screen's VIN field shows it.
		String vin = new VehicleInfoParser(Start.asset("dodgestatus.xml")).parseVehicleInfo().getVin();
		Start.await(() -> vin.equals(((TextView) screen.findViewById(R.id.status_device_vin)).getText().toString()));
	}

	@Test
	public void tapWhileAcknowledgementPendingIsIgnoredAndBackIsRefusedDuringAnOperation() throws Exception {
		mainmenu wheel = startWheel();
		// A positive click on ConfirmDisconnectListener must set acknowledgePending. After that, a
		// tap must start no activity even after 500 ms of idling.
		new ConfirmDisconnectListener(wheel).onClick(null, DialogInterface.BUTTON_POSITIVE);
		assertTrue(wheel.acknowledgePending);
		tap(wheel, 1);
		Start.idle(500);
		assertNull(shadowOf(wheel.getApplication()).getNextStartedActivity());
		// With operationComplete forced to false, the back press must neither finish the activity
		// nor pass silently; it must show the wait toast.
		wheel.operationComplete = false;
		wheel.onBackPressed();
		assertFalse(wheel.isFinishing());
		assertEquals("Please wait until the current operation is complete", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theWheelShownAgainAfterAScreenKeepsOneCloseReceiver() throws Exception {
		Start.serveCommService();
		ActivityController<mainmenu> wheel = Robolectric.buildActivity(mainmenu.class).setup();
		// After one full pause, stop, restart, start and resume cycle, exactly one receiver for
		// CLOSEWHEEL must remain. A second registration on the way back would make the count 2.
		wheel.pause().stop().restart().start().resume();
		int closers = 0;
		for (ShadowApplication.Wrapper registered : shadowOf(wheel.get().getApplication()).getRegisteredReceivers())
			if (registered.getIntentFilter().hasAction("CLOSEWHEEL"))
				closers++;
		assertEquals(1, closers);
	}

	@Test
	public void batteryBelowFifteenPercentWhileUnpluggedClosesTheScreen() throws Exception {
		mainmenu wheel = startWheel();
		// A level of 10 on a scale of 100 is 10 percent, below fifteen, and plugged 0 means on
		// battery.
		wheel.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 100)
				.putExtra("plugged", 0));
		Start.idle(100);
		// The resulting dialog must not be cancelable and must not have finished the activity yet;
		// only the positive button finishes it.
		assertFalse(shadowOf(wheel.secondaryDialog).isCancelable() || wheel.isFinishing());
		Start.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(wheel.isFinishing());
	}
}
