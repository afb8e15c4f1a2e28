/*
 * Robolectric tests of the maintenance screen, run against the started comm and maintenance
 * services, either in demo mode or, in the last test, over a bonded DongleStandIn. Helpers open
 * the screen, answer its odometer dialog, pick list rows and read service items back from
 * MaintenanceDatabase, so each test checks both what the screen shows and what was stored. The
 * dongle field is shared between a test and the cleanup after it, which quits the dongle, ends
 * demo mode and closes the database.
 */
package com.sylano.apps.maintenancemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.sylano.apps.staticgauges.PowerActivityTest;
import com.sylano.services.comm.DongleStandIn;
import com.sylano.stubs.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceManagerTest {

	static final String VIN = "DUMMYVINFORNOW123";
	/**
	 * Null unless a test bonds a dongle before calling open, which uses this to choose between
	 * demo mode and the dongle.
	 */
	private DongleStandIn dongle;

	/** Opens the screen in demo mode, or over the dongle stand-in when one is bonded. */
	private MaintenanceManager open() throws Exception {
		Start.serveCommService();
		Start.serveMmService();
		Intent tile = new Intent("com.sylano.apps.maintenancemanager.MMLAUNCH").putExtra("LAUNCHED_FROM_WHEEL", true);
		MaintenanceManager manager = Robolectric.buildActivity(MaintenanceManager.class, tile).setup().get();
		Start.idle(100);
		if (dongle == null) {
			Start.demoMode();
		}
		// The screen gets up to 50 idle steps of 100 ms to build its adapter; if it is still null
		// after that, the manager is returned anyway.
		for (int i = 0; i < 50 && manager.adapter == null; i++) {
			Start.idle(100);
		}
		return manager;
	}

	/** Enters a reading in the odometer dialog and presses its save button; returns the live value then. */
	private static double enterOdometer(MaintenanceManager manager, String reading) throws Exception {
		Dialog dialog = shadowOf(manager).getDialogById(1);
		((EditText) dialog.findViewById(R.id.odometer2)).setText(reading);
		// The live odometer is captured before the save click, so a caller can work out the offset
		// the save should store, as the calibration test does.
		double live = manager.odometer;
		dialog.findViewById(R.id.saveButton).performClick();
		return live;
	}

	private static VehicleServiceItem stored(String name) {
		ArrayAdapter<Object> items = new ArrayAdapter<Object>(RuntimeEnvironment.getApplication(), 0);
		// Items are reloaded straight from the repository for VIN, so a check sees what was
		// persisted rather than the screen's own list; the result is null when no item has that
		// name.
		MaintenanceDatabase.serviceRepository.loadVehicleServiceItems(items, "VIN=\"" + VIN + "\"", VIN, 0);
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i).toString().equals(name)) {
				return (VehicleServiceItem) items.getItem(i);
			}
		}
		return null;
	}

	/** Opens the screen for a new vehicle and, once the odometer reads, answers its dialog with 50000. */
	private MaintenanceManager calibrated() throws Exception {
		MaintenanceManager manager = open();
		// Waits up to 5 s, while the odometer is still -999999, for the first live reading before
		// the dialog is answered.
		for (int i = 0; i < 50 && manager.odometer == -999999; i++) {
			Start.idle(100);
		}
		enterOdometer(manager, "50000");
		Start.idle(300);
		return manager;
	}

	private static void select(MaintenanceManager manager, String name) {
		for (int i = 0; i < manager.itemList.getAdapter().getCount(); i++) {
			if (manager.itemList.getAdapter().getItem(i).toString().equals(name)) {
				manager.itemList.performItemClick(null, i, i);
			}
		}
	}

	@After
	public void closeDatabase() throws Exception {
		// Runs after every test: a bonded dongle is quit, demo mode is ended and the shared
		// database instance is closed.
		if (dongle != null) {
			dongle.quit();
		}
		new PowerActivityTest().endDemo();
		if (MaintenanceDatabase.instance != null) {
			MaintenanceDatabase.instance.close();
		}
	}

	@Test
	public void showsTheOdometerMovingWithLiveDataAndTheServiceItems() throws Exception {
		MaintenanceManager manager = calibrated();
		double shown = Double.parseDouble(manager.odometerView.getText().toString().trim());
		// The shown value must differ from the entered 50000 yet stay within 1000 of it, which
		// shows that live distance was added to the entered base.
		assertTrue("" + shown, shown != 50000 && Math.abs(shown - 50000) < 1000);
		// The display is the live reading plus the vehicle's stored offset; for example, a live
		// 1300.5 with an offset of 48800 shows 50100.5.
		assertEquals(manager.odometer + manager.vehicle.odometer, shown, 0.05);
		assertEquals(8, manager.itemList.getAdapter().getCount());
		assertEquals("Oil Change", manager.itemList.getAdapter().getItem(0).toString());
	}

	@Test
	public void changesAnItemsInterval() throws Exception {
		MaintenanceManager manager = calibrated();
		select(manager, "Tire Rotation");
		manager.intervalInput.setText("7500");
		// The key-up is sent after setText, and the stored interval and the due text are checked
		// at once, with no idling in between.
		manager.intervalInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
		assertEquals(7500, stored("Tire Rotation").interval.intValue());
		assertEquals("7500.0", manager.dueText.getText().toString().trim());
	}

	@Test
	public void marksAnItemServicedAtTheCurrentOdometer() throws Exception {
		MaintenanceManager manager = calibrated();
		select(manager, "Oil Change");
		manager.saveButton.performClick();
		// Over 40000 shows that the saved odometer came from the calibrated base and not from the
		// raw live value.
		assertTrue(manager.currentOdometer > 40000);
		assertEquals(manager.currentOdometer, stored("Oil Change").lastServiceOdometer, 0.001);
	}

	@Test
	public void calibratesTheOdometerFromAnEnteredReading() throws Exception {
		MaintenanceManager manager = calibrated();
		shadowOf(manager).clickMenuItem(R.id.calibrate);
		double live = enterOdometer(manager, "55000");
		// The stored offset is the typed reading minus the live value at save time: 55000 typed
		// with a live 6000 gives 49000.
		assertEquals(55000 - live, manager.vehicle.odometer, 0.001);
		assertTrue("" + manager.vehicle.adjustmentFactor, manager.vehicle.adjustmentFactor > 1.05);
		assertEquals(manager.getString(R.string.sccascont),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void odometerEntryThatIsNotANumberIsIgnoredAndTheDialogCloses() throws Exception {
		MaintenanceManager manager = open();
		enterOdometer(manager, "fifty");
		// A non-numeric entry leaves the offset at -999999 but still dismisses the dialog.
		assertEquals(-999999, manager.vehicle.odometer, 0.001);
		assertNull(shadowOf(manager).getDialogById(1));
	}

	@Test
	public void thresholdLeftAsALoneSignIsIgnored() throws Exception {
		MaintenanceManager manager = calibrated();
		Integer threshold = manager.vehicle.threshold;
		manager.thresholdInput.setText("-");
		// A lone minus sign does not parse as a number, so the threshold keeps the value it had.
		manager.thresholdInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MINUS));
		assertEquals(threshold, manager.vehicle.threshold);
	}
	@Test
	public void mmServiceRaisesTheDueNotificationWhenTheOdometerPassesAnInterval() throws Exception {
		// Bonding first makes open skip demo mode, so the odometer data comes from the dongle.
		dongle = DongleStandIn.bond();
		MaintenanceManager manager = calibrated();
		manager.enabledToggle.setChecked(true);
		// Servicing the oil change at the current odometer sets the base that the later jump is
		// measured from.
		select(manager, "Oil Change");
		manager.saveButton.performClick();
		// the vehicle drives about 5000 miles; the dongle streams its odometer
		dongle.vehicle.odometer = 8000000;
		NotificationManager notifications = (NotificationManager) manager.getSystemService(Context.NOTIFICATION_SERVICE);
		String text = "";
		// Polls up to 50 times at 100 ms for the notification posted under the mmonline id; a
		// missing notification reads as empty text, so the loop keeps waiting.
		for (int i = 0; i < 50 && !text.equals("Items due now: 1"); i++) {
			Start.idle(100);
			Notification due = shadowOf(notifications).getNotification(R.string.mmonline);
			text = due == null ? "" : due.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		}
		assertEquals("Items due now: 1", text);
	}
}
