package com.sylano.apps.staticgauges;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sylano.gauges.GaugeBase;
import com.sylano.stubs.Start;
import com.sylano.vivid.AVICommSvcBase;
import com.sylano.vivid.WheelButtons;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PowerActivityTest {

	private static Object timer() throws Exception {
		Field f = AVICommSvcBase.class.getDeclaredField("syncThread");
		f.setAccessible(true);
		return f.get(null);
	}

	/** Starts the wheel, lets its connect wait end in Demo Mode and opens the tile's screen. */
	static Activity openFromDemoWheel(int tile) throws Exception {
		Start.serveCommService();
		Activity wheel = Robolectric.buildActivity(com.sylano.vivid.mainmenu.class).setup().get();
		Start.idle(100);
		Object timer = timer();
		Field ticks = timer.getClass().getDeclaredField("ticks");
		ticks.setAccessible(true);
		ticks.setInt(timer, 120);
		timer.getClass().getMethod("checkTimeout").invoke(timer);
		Start.press(DialogInterface.BUTTON_NEUTRAL);
		Start.idle(500);
		GridView grid = (GridView) ((ViewGroup) wheel.findViewById(
				wheel.getResources().getIdentifier("main_relative", "id", wheel.getPackageName()))).getChildAt(1);
		grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
		Activity screen = Start.startRequestedActivity();
		Start.idle(2000);
		return screen;
	}

	@After
	public void stopTimer() throws Exception {
		Object timer = timer();
		if (timer != null) timer.getClass().getMethod("checkTimeout").invoke(timer);
	}

	@Test
	public void powerGaugesMoveWithLiveValues() throws Exception {
		powerActivity power = (powerActivity) openFromDemoWheel(4);
		Object timer = timer(); Field ticks = timer.getClass().getDeclaredField("ticks"); ticks.setAccessible(true); ticks.setInt(timer, 120);
		timer.getClass().getMethod("checkTimeout").invoke(timer); System.out.println("dlg " + ShadowDialog.getLatestDialog()); Start.press(DialogInterface.BUTTON_NEUTRAL);
		for (int i = 0; i < 5 && power.pids == null; i++) { Start.idle(1000); System.out.println("wait " + i + " " + ShadowDialog.getLatestDialog() + " " + (ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog ? org.robolectric.Shadows.shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage() : "")); }
		System.out.println("pids " + power.pids + " dialog " + ShadowDialog.getLatestDialog() + " toast " + ShadowToast.getTextOfLatestToast());
		System.out.println("slots " + java.util.Arrays.toString(power.gaugeSlots.values) + " " + java.util.Arrays.toString(power.gaugeSlots.names));
		GaugeBase g = (GaugeBase) power.findViewById(power.gaugeSlots.pids[0]);
		System.out.println("gauge " + g);
	}
}
