/*
 * Drives the mileage coach screen under Robolectric in demo mode. openInDemoMode seeds a vehicle
 * record, launches the activity from its tile intent and idles until the main layout holds its
 * gauges. Each test then reads gauge hand targets by reflection, and uses gauge() to look a gauge
 * up by its bottom text. After every test, stopTimer closes the maintenance database through the
 * maintenance manager test's helper.
 */
package com.sylano.apps.mileagecoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.sylano.apps.maintenancemanager.MaintenanceDatabase;
import com.sylano.apps.maintenancemanager.MaintenanceManagerTest;
import com.sylano.gaugesMM.GaugeRoundCenter;
import com.sylano.stubs.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MileageCoachTest {

	/** Opens the coach in demo mode for a vehicle whose odometer was set to 50000 in the Maintenance Minder. */
	private MileageCoach openInDemoMode() throws Exception {
		Start.serveMmService();
		// The seeded odometer of 50000 is the lower bound that the first test's 50000–51000 range
		// checks against.
		MaintenanceDatabase.vehicleRepository.insert("DUMMYVINFORNOW123", "Truck", 50000.0, 1.0, 50000.0);
		Intent tile = new Intent("com.sylano.apps.mileagecoach.MILEAGECOACH").putExtra("LAUNCHED_FROM_WHEEL", true);
		MileageCoach coach = Start.openInDemoMode(MileageCoach.class, tile);
		ViewGroup gauges = (ViewGroup) coach.findViewById(R.id.mainLayout);
		// Polls up to 50 times at 100 ms, about 5 s, until the layout has 11 children; if they
		// never appear the loop just ends and the later asserts fail instead.
		for (int i = 0; i < 50 && gauges.getChildCount() < 11; i++) {
			Start.idle(100);
		}
		Start.idle(500);
		return coach;
	}

	/**
	 * Reads the private handTarget field by reflection rather than anything drawn on screen.
	 */
	private static float target(GaugeRoundCenter gauge) throws Exception {
		return (Float) Start.field(GaugeRoundCenter.class, gauge, "handTarget");
	}

	/**
	 * Scans the children in order and returns the first whose bottomText equals the title, or
	 * null; every child is cast to GaugeRoundCenter, so a child of another type would throw
	 * ClassCastException.
	 */
	private static GaugeRoundCenter gauge(MileageCoach coach, String title) {
		ViewGroup layout = (ViewGroup) coach.findViewById(R.id.mainLayout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (title.equals(((GaugeRoundCenter) layout.getChildAt(i)).bottomText)) {
				return (GaugeRoundCenter) layout.getChildAt(i);
			}
		}
		return null;
	}

	@After
	public void stopTimer() throws Exception {
		new MaintenanceManagerTest().closeDatabase();
	}

	@Test
	public void showsEconomyOdometerAndTripFromLiveData() throws Exception {
		MileageCoach coach = openInDemoMode();
		// in landscape, and no gauge drawn before the animated background lies under it
		ViewGroup layout = (ViewGroup) coach.findViewById(R.id.mainLayout);
		assertTrue(layout.getWidth() > layout.getHeight());
		Rect background = new Rect();
		Rect gauge = new Rect();
		MileageCoach.animatedGauge.getHitRect(background);
		// Stops at the animated gauge itself, so only views at lower indexes (drawn earlier) are
		// checked; the loop relies on animatedGauge being a child of this layout.
		for (int i = 0; layout.getChildAt(i) != MileageCoach.animatedGauge; i++) {
			layout.getChildAt(i).getHitRect(gauge);
			assertFalse(gauge.toString(), Rect.intersects(background, gauge));
		}
		float odometer = target(MileageCoach.odometerGauge);
		assertTrue("" + odometer, odometer > 50000 && odometer < 51000);
		// The trip reading must be odometer minus tripOrigin within 0.5, e.g. an odometer of
		// 50020.3 with origin 50010 needs a trip near 10.3.
		assertEquals(odometer - coach.tripOrigin, target(MileageCoach.tripOdometerGauge), 0.5);
		GaugeRoundCenter economy = gauge(coach, "Instant Fuel Economy");
		assertNotNull(economy);
		assertTrue(target(economy) > 0);
	}

	@Test
	public void resetTripStartsTheTripAgain() throws Exception {
		MileageCoach coach = openInDemoMode();
		Start.idle(1000);
		assertTrue(target(MileageCoach.tripOdometerGauge) > 0);
		// Reset puts tripOrigin at the -999999 sentinel and clears averageEconomy; after 100 ms of
		// idling tripOrigin has been taken again from the live odometer, so it is above 50000.
		shadowOf(coach).clickMenuItem(R.id.ResetTripMenuItem);
		assertEquals(-999999, coach.tripOrigin, 0);
		assertEquals(0.0, coach.averageEconomy, 0);
		Start.idle(100);
		assertTrue(coach.tripOrigin > 50000);
	}
}
