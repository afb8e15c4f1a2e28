// The start, under Robolectric as the host: it plays the system's part (launching the wheel, binding the app's own
// SCCommService and MMService, starting the screen a tile asks for), lets the connect wait end, presses Demo Mode and saves
// target/wheel.png, then taps the tile named by -Dtile (default "TUNING") and saves target/tile.png.
// Its static helpers (serving the services, opening a screen from the manifest, idling, pressing, Demo Mode) serve the tests too.
package com.sylano.stubs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sylano.apps.maintenancemanager.MMService;
import com.sylano.services.comm.DongleStandIn;
import com.sylano.services.comm.SCCommService;
import com.sylano.vivid.AVICommSvcBase;
import com.sylano.vivid.ConnectTimer;
import com.sylano.vivid.WheelButtons;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1024dp-port-mdpi")
public class Start {

	/** Binds the action com.sylano.services.avi.ISCCommService to a created SCCommService, as the system would. */
	public static SCCommService serveCommService() {
		Application app = RuntimeEnvironment.getApplication();
		SCCommService service = Robolectric.buildService(SCCommService.class).create().get();
		Intent bind = new Intent("com.sylano.services.avi.ISCCommService").setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, SCCommService.class), service.onBind(bind));
		return service;
	}

	/** Creates MMService and binds its intents to it, as the system would. */
	public static void serveMmService() {
		Application app = RuntimeEnvironment.getApplication();
		MMService service = Robolectric.buildService(MMService.class).create().get();
		ComponentName name = new ComponentName(app, MMService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MMService.class), name,
				service.onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.sylano.apps.maintenancemanager.IMMService").setPackage(app.getPackageName()), name, service.onBind(null));
	}

	/** Waits up to 5 s for the app to ask for an activity; null if it asks for none. */
	public static Intent requestedIntent() throws InterruptedException {
		Intent intent = null;
		for (int i = 0; i < 100 && intent == null; i++) {
			idle(50);
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent;
	}

	/** Starts the activity that the app last asked for, resolved through the manifest as the system would. */
	public static Activity startRequestedActivity() throws Exception {
		return open(requestedIntent()).get();
	}

	/**
	 * Opens the screen an intent asks for, resolved through the manifest as the system would; a screen that
	 * the manifest declares landscape is shown, as on a device, with the display turned to landscape.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
		if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			RuntimeEnvironment.setQualifiers("+land");
		}
		return Robolectric.buildActivity((Class<T>) Class.forName(info.name), intent).setup();
	}

	/** Runs the main looper for the given time, so that the service's and the timer's messages arrive. */
	public static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			idle(100);
		}
		assertTrue(condition.call());
	}

	/** Presses a button of the latest dialog. */
	public static void press(int button) throws InterruptedException {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle(100);
	}

	/** Once the screen's session is up, presses Continue on its "Vehicle Programming" question. */
	public static void pressContinue() throws Exception {
		await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Vehicle Programming".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		press(DialogInterface.BUTTON_POSITIVE);
	}

	public static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A field that the code keeps to itself. */
	public static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Stops the screens' connect timer, which would otherwise tick on into the next test. */
	public static void stopTimer() throws Exception {
		ConnectTimer timer = (ConnectTimer) field(AVICommSvcBase.class, null, "syncThread");
		if (timer != null) {
			timer.checkTimeout();
		}
	}

	/** Ends the screen's connect wait (as 24 s of ticks would) and presses Demo Mode. */
	public static void demoMode() throws Exception {
		Object timer = field(AVICommSvcBase.class, null, "syncThread");
		Field ticks = ConnectTimer.class.getDeclaredField("ticks");
		ticks.setAccessible(true);
		ticks.setInt(timer, 120);
		((ConnectTimer) timer).checkTimeout();
		press(DialogInterface.BUTTON_NEUTRAL);
	}

	/** Binds the comm service, starts the screen and, once it waits for a dongle, presses Demo Mode. */
	public static <T extends Activity> T openInDemoMode(Class<T> screen, Intent intent) throws Exception {
		serveCommService();
		T activity = screen.cast(open(intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).get());
		idle(100);
		demoMode();
		return activity;
	}

	public static String asset(String name) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** Draws the activity's window into a PNG. */
	public static void screenshot(Activity activity, String file) throws Exception {
		View view = activity.getWindow().getDecorView();
		int width = view.getResources().getDisplayMetrics().widthPixels;
		int height = view.getResources().getDisplayMetrics().heightPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new java.io.File(file).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws Exception {
		// External storage is mounted, as on a device.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// -Ddongle=standin: an "SC AVI" dongle served by the stand-in (stubs/) is bonded instead of pressing Demo Mode.
		DongleStandIn dongle = "standin".equals(System.getProperty("dongle")) ? DongleStandIn.bond() : null;
		serveCommService();
		serveMmService();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity wheel = open(launch).get();
		System.out.println("Looking for the dongle (about 24 s) ...");
		// The wait dialog is a ProgressDialog; the "Looking for LINQ Failed" dialog that replaces it is a plain AlertDialog.
		for (int i = 0; dongle == null && i < 120 && (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)
				|| ShadowDialog.getLatestDialog() instanceof ProgressDialog || !ShadowDialog.getLatestDialog().isShowing()); i++) {
			idle(500);
		}
		if (dongle == null) {
			System.out.println("Connect wait ended; pressing Demo Mode");
			press(DialogInterface.BUTTON_NEUTRAL);
		}
		idle(3000);
		screenshot(wheel, "target/wheel.png");
		GridView grid = (GridView) ((ViewGroup) wheel.findViewById(com.sylano.vivid.R.id.main_relative)).getChildAt(1);
		StringBuilder tiles = new StringBuilder();
		int tapped = -1;
		String tile = System.getProperty("tile", "TUNING");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String label = ((WheelButtons) grid.getAdapter().getView(i, null, grid)).getLabel();
			tiles.append(i > 0 ? ", " : "").append(label);
			tapped = label.equals(tile) ? i : tapped;
		}
		System.out.println("Wheel tiles: " + tiles + "\nScreenshot: target/wheel.png");
		if (tapped >= 0) {
			grid.performItemClick(grid.getAdapter().getView(tapped, null, grid), tapped, tapped);
			Activity screen = startRequestedActivity();
			idle(1000);
			screenshot(screen, "target/tile.png");
			System.out.println("Tapped " + tile + ": started " + screen.getClass().getName() + "\nScreenshot: target/tile.png");
		}
	}
}
