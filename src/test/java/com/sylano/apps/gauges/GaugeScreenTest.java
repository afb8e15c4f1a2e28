/*
 * Robolectric tests that use the Gauges screen the way a user would, against a comm service
 * running in demo mode. Each test opens the screen through openInDemo, works through menus and
 * list dialogs with choose and pickPid, and then checks the gauge views, their layout params and
 * the screen's ScreenItem records. Live values are checked by sampling a gauge's hand target over
 * time and counting the distinct values. Services started by a test are collected so the @After
 * method can destroy them.
 */
package com.sylano.apps.gauges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Gallery;
import android.widget.SeekBar;

import com.sylano.apps.vivid.PidList;
import com.sylano.gaugesGG.GaugeRoundCenter;
import com.sylano.gaugesGG.ScreenItem;
import com.sylano.gaugesGG.SquareDigitalGauge;
import com.sylano.inclinometer.GaugeCustomizer;
import com.sylano.inclinometer.GaugePicker;
import com.sylano.services.comm.SCCommService;
import com.sylano.services.comm.SCDAQLimit;
import com.sylano.stubs.Start;
import com.sylano.vivid.R;
import com.sylano.vivid.ScaleTicks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GaugeScreenTest {
	/**
	 * openInDemo adds one service per call, so the restore test, which opens the screen twice,
	 * leaves two here to destroy.
	 */
	private final List<SCCommService> services = new ArrayList<SCCommService>();

	@After
	public void stop() throws Exception {
		Start.stopTimer();
		for (SCCommService service : services) {
			service.onDestroy();
		}
	}

	/** Opens the Gauges screen and starts its session in demo mode, as the Demo Mode button does. */
	ActivityController<GaugeScreen> openInDemo() throws Exception {
		services.add(Start.serveCommService());
		ActivityController<GaugeScreen> controller = Start.open(new Intent("com.supperchips.apps.gaugescreen.GAUGES"));
		Start.idle(100);
		// The screen idles 100 ms before the session is started by hand, then 500 ms so demo
		// values are flowing before the test acts.
		controller.get().commService.setLogging(true);
		controller.get().onSessionReady();
		Start.idle(500);
		return controller;
	}

	static void choose(int item) throws InterruptedException {
		// Acts on whichever dialog opened last, so the index is a position in that dialog's list
		// and each call depends on the previous step.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		Start.idle(50);
	}

	/** Answers the pid list that the screen opened with the given pid code. */
	static void pickPid(GaugeScreen screen, int pidCode) {
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(PidList.class.getName(), pick.intent.getComponent().getClassName());
		// The pid code is returned as the result code with no data intent, so the screen must read
		// the pid from resultCode.
		shadowOf(screen).receiveResult(pick.intent, pidCode, null);
	}

	/** Menu Add Gauge: Add, size Medium, the style, then the pid chosen in the pid list. */
	static GaugeRoundCenter addGauge(GaugeScreen screen, int style, int pidCode) throws Exception {
		shadowOf(screen).clickMenuItem(R.id.add_gauge);
		choose(0);
		choose(1);
		choose(style);
		pickPid(screen, pidCode);
		// The cast fails with ClassCastException if the chosen style does not produce a
		// GaugeRoundCenter.
		return (GaugeRoundCenter) screen.findViewById(screen.lastAddedId);
	}

	static float hand(GaugeRoundCenter gauge) throws Exception {
		// Reads the gauge's handTarget field directly, since the test cannot see the hand's target
		// through the view.
		return (Float) Start.field(GaugeRoundCenter.class, gauge, "handTarget");
	}

	static Set<Float> handsOverOneSecond(GaugeRoundCenter gauge) throws Exception {
		Set<Float> targets = new HashSet<Float>();
		// Ten samples 100 ms apart give at most ten distinct values; callers require more than
		// three to show the hand is moving.
		for (int i = 0; i < 10; i++) {
			Start.idle(100);
			targets.add(hand(gauge));
		}
		return targets;
	}

	@Test
	public void addedGaugeFollowsTheLiveValuesOfItsPid() throws Exception {
		GaugeScreen screen = openInDemo().get();
		GaugeRoundCenter gauge = addGauge(screen, 3, 1002);
		// Style index 3 in the style dialog must produce the digital gauge.
		assertTrue(gauge instanceof SquareDigitalGauge);
		assertEquals(1002, gauge.pid.getPidCode());
		assertNotNull(screen.config.findPid(gauge.pid.getServiceId()));
		Set<Float> targets = handsOverOneSecond(gauge);
		assertTrue(targets.toString(), targets.size() > 3);
		// the digital gauge takes the RPM scale, so values past its default 110 are shown
		float highest = 0;
		for (float target : targets) {
			highest = Math.max(highest, target);
		}
		assertTrue(targets.toString(), highest > 110);
	}

	@Test
	public void defaultGaugesShowSpeedAndRpmAndClearRemovesAll() throws Exception {
		GaugeScreen screen = openInDemo().get();
		// The test expects item 2 of the dialog showing after the session starts to fill the
		// screen with the default gauges checked below.
		choose(2);
		Set<Integer> codes = new HashSet<Integer>();
		for (Object item : screen.gaugeItems.values()) {
			// ScreenItem.flags holds each gauge's pid code, so the set must be exactly 1001 and
			// 1002, with no other pid.
			codes.add(((ScreenItem) item).flags);
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(1001, 1002)), codes);
		// two whole gauges side by side on the landscape screen
		assertTrue(screen.gaugeLayout.getWidth() > screen.gaugeLayout.getHeight());
		AbsoluteLayout.LayoutParams left = (AbsoluteLayout.LayoutParams) screen.gaugeLayout.getChildAt(0).getLayoutParams();
		AbsoluteLayout.LayoutParams right = (AbsoluteLayout.LayoutParams) screen.gaugeLayout.getChildAt(1).getLayoutParams();
		for (AbsoluteLayout.LayoutParams lp : Arrays.asList(left, right)) {
			assertTrue(lp.width > 0 && lp.x >= 0 && lp.y >= 0 && lp.x + lp.width <= screen.gaugeLayout.getWidth()
					&& lp.y + lp.height <= screen.gaugeLayout.getHeight());
		}
		// Both gauges share a row, and the right one starts past the left one's midpoint, so they
		// do not overlap by more than half.
		assertTrue(left.y == right.y && right.x > left.x + left.width / 2);
		GaugeRoundCenter rpm = (GaugeRoundCenter) screen.gaugeLayout.getChildAt(1);
		assertTrue(handsOverOneSecond(rpm).size() > 3);
		shadowOf(screen).clickMenuItem(R.id.clear_gauges);
		Start.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.gaugeItems.isEmpty());
		assertEquals(0, screen.gaugeLayout.getChildCount());
	}

	@Test
	public void gaugeMenuMovesResizesChangesPidTogglesTheLimitAndRemoves() throws Exception {
		GaugeScreen screen = openInDemo().get();
		GaugeRoundCenter gauge = addGauge(screen, 0, 1002);
		int id = gauge.getId();
		ScreenItem item = (ScreenItem) screen.gaugeItems.get(id);
		gauge.performLongClick();
		choose(0);
		// Move mode centres the gauge on the last touch point: with a width of 200, the up at x
		// 100 gives lp.x = 100 - 100 = 0.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 90, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 310, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 310, 0));
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) gauge.getLayoutParams();
		assertEquals(100 - lp.width / 2, lp.x);
		assertEquals(310 - lp.height / 2, lp.y);
		// The ScreenItem keeps the new x in l, which is where the saved layout takes it from.
		assertEquals(lp.x, item.l);
		gauge.performLongClick();
		choose(3);
		choose(0);
		// Resize item 3, then size 0, sets the width to a third of the layout height: a height of
		// 480 gives 160, also stored in item.r.
		assertEquals(screen.gaugeLayout.getHeight() / 3, gauge.getLayoutParams().width);
		assertEquals(gauge.getLayoutParams().width, item.r);
		gauge.performLongClick();
		choose(2);
		pickPid(screen, 1003);
		assertEquals(1003, item.flags);
		assertEquals(1003, gauge.pid.getPidCode());
		gauge.performLongClick();
		// Item 5 switches the pid to its alternate limit, and the gauge scale then ends at the
		// last tick of the range from its low critical to its low warning.
		choose(5);
		assertTrue(gauge.pid.isOverrideEnabled());
		SCDAQLimit alternate = gauge.pid.getAltLimit();
		assertEquals(ScaleTicks.forRange(alternate.getLowCritical(), alternate.getLowWarning()).lastTick,
				gauge.getMaxValue(), 0.001);
		gauge.performLongClick();
		choose(4);
		assertTrue(screen.gaugeItems.isEmpty());
		assertNull(screen.findViewById(id));
		// Removing the gauge must also drop its pid from the screen config.
		assertNull(screen.config.findPid(5));
	}

	@Test
	public void faceAndLogoFromThePickerWithCustomizedAlphaAndColourShowOnTheGauge() throws Exception {
		GaugeScreen screen = openInDemo().get();
		GaugeRoundCenter gauge = addGauge(screen, 1, 1002);
		gauge.performLongClick();
		choose(1);
		Start.idle(200);
		IntentForResult face = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(0xBEEF, face.requestCode);
		assertEquals(GaugePicker.class.getName(),
				screen.getPackageManager().resolveActivity(face.intent, 0).activityInfo.name);
		GaugePicker picker = Robolectric.buildActivity(GaugePicker.class, new Intent(face.intent)).setup().get();
		Gallery gallery = (Gallery) picker.findViewById(R.id.gallery);
		// Selecting index 7 updates the picker's selectedIndex; the click then opens the customize
		// dialog, where item 0 is LETS_CUSTOMIZE.
		gallery.setSelection(7);
		Start.idle(50);
		assertEquals(7, picker.selectedIndex);
		gallery.performItemClick(gallery.getSelectedView(), 7, 7);
		choose(0);
		IntentForResult custom = shadowOf(picker).getNextStartedActivityForResult();
		GaugeCustomizer customizer = Robolectric.buildActivity(GaugeCustomizer.class, new Intent(custom.intent)).setup().get();
		((SeekBar) customizer.findViewById(R.id.seekBar1)).setProgress(128);
		customizer.findViewById(R.id.button1).performClick();
		// the black corner button of the colour wheel
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 25, 0));
		// Back ends the customizer with its result intent, which is then handed to the picker by
		// hand, since each activity runs on its own here.
		customizer.onBackPressed();
		shadowOf(picker).receiveResult(custom.intent, Activity.RESULT_OK, shadowOf(customizer).getResultIntent());
		((ViewGroup) picker.findViewById(R.id.gauge)).getChildAt(0).performClick();
		shadowOf(screen).receiveResult(face.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(0x7f02000a, gauge.getFaceId());
		assertEquals(0x7f020044, gauge.getLogoId());
		assertEquals(128, gauge.getFaceAlpha());
		assertEquals(0xFF000000, gauge.getTextColor());
		// The ScreenItem's backgroundColor is expected to hold the face resource id, the same
		// value getFaceId returns.
		assertEquals(0x7f02000a, ((ScreenItem) screen.gaugeItems.get(gauge.getId())).backgroundColor);
	}

	@Test
	public void savedLayoutIsRestoredWhenTheScreenOpensAgain() throws Exception {
		ActivityController<GaugeScreen> first = openInDemo();
		GaugeRoundCenter gauge = addGauge(first.get(), 2, 1004);
		AbsoluteLayout.LayoutParams saved = (AbsoluteLayout.LayoutParams) gauge.getLayoutParams();
		// The first screen is fully torn down, so the second one can only rebuild the gauge from
		// saved state, under the same view id.
		first.pause().stop().destroy();
		GaugeScreen screen = openInDemo().get();
		GaugeRoundCenter restored = (GaugeRoundCenter) screen.findViewById(gauge.getId());
		assertEquals(gauge.getClass(), restored.getClass());
		assertEquals(1004, restored.pid.getPidCode());
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) restored.getLayoutParams();
		assertEquals(saved.x, lp.x);
		assertEquals(saved.y, lp.y);
		assertEquals(saved.width, lp.width);
		assertTrue(handsOverOneSecond(restored).size() > 3);
	}

	@Test
	public void addIsRefusedPastTheGaugeLimit() throws Exception {
		GaugeScreen screen = openInDemo().get();
		for (int i = 0; i < 9; i++) {
			// Nine gauges with pid codes 1001 to 1008 and then 1001 again, so a repeated pid still
			// counts toward the limit.
			addGauge(screen, 0, 1001 + i % 8);
		}
		shadowOf(screen).clickMenuItem(R.id.add_gauge);
		choose(0);
		assertEquals("You have too many gauges to add a gauge.", ShadowToast.getTextOfLatestToast());
		// The refusal comes at the first choice: a toast is shown, the dialog closes, and the
		// count stays at nine.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(9, screen.gaugeItems.size());
	}
}
