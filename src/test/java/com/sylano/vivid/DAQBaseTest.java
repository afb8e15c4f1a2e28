/*
 * Opens the Gauges screen through its action intent and waits for its "Add Gauges" dialog, which
 * marks the session ready. One test picks the default gauges, starts recording through menu item
 * 44 under the name "trip", idles, stops through 45, then reads the CSV from external storage. The
 * other swaps the screen's commService for a proxy that records each setLimits call before
 * forwarding it, drives the options dialog, and checks the single call sent. The DongleStandIn
 * rule supplies the dongle for each test.
 */
package com.sylano.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.sylano.apps.gauges.GaugeScreen;
import com.sylano.services.comm.DongleStandIn;
import com.sylano.services.comm.ScdaqService;
import com.sylano.services.xml.SCOptionValue;
import com.sylano.stubs.Start;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The DAQ session of a live data screen (the Gauges screen) over the dongle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DAQBaseTest {
	@Rule
	public final DongleStandIn dongle = new DongleStandIn();

	/** Opens the screen; once its session has the PIDs and the DAQ options, it asks for gauges. */
	private DAQBase open() throws Exception {
		// The explicit type argument makes the generic open yield a GaugeScreen, held as its
		// DAQBase.
		DAQBase daq = Start.<GaugeScreen>open(new Intent("com.supperchips.apps.gaugescreen.GAUGES")).get();
		// Polls until the latest dialog is an AlertDialog titled "Add Gauges"; any other dialog
		// shown earlier does not satisfy it.
		Start.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "Add Gauges".equals(
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
		return daq;
	}

	@Test
	public void startAndStopRecordingWriteTheValuesReceivedToTheDataLog() throws Exception {
		DAQBase daq = open();
		// the default gauges: Vehicle Speed and Engine RPM, which the dongle then streams
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		shadowOf(daq).clickMenuItem(44);
		((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("trip");
		// Confirming the name starts recording at once, so recording is already true on the next
		// line.
		Start.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(daq.recording);
		// One second of idling lets streamed values reach the log before recording stops.
		Start.idle(1000);
		shadowOf(daq).clickMenuItem(45);
		assertFalse(daq.recording);
		String log = new String(Files.readAllBytes(
				new File(Environment.getExternalStorageDirectory(), "Sylano/Logs/trip.csv").toPath()), "UTF-8");
		// The file is read as UTF-8; a row with PID 1002 and the name Engine RPM shows a received
		// value was written.
		assertTrue(log, log.contains(",1002,Engine RPM,"));
	}

	@Test
	public void daqOptionsDialogSendsTheOptionChangeAndClosesOnItsCompletion() throws Exception {
		DAQBase daq = open();
		// The real service is kept so the proxy forwards every call to it, setLimits included, and
		// the dongle still receives the change and answers.
		final ScdaqService real = daq.commService;
		final List<Object[]> sent = new ArrayList<Object[]>();
		daq.commService = (ScdaqService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ScdaqService.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("setLimits")) {
							sent.add(args);
						}
						// method.invoke wraps any exception the service throws in
						// InvocationTargetException.
						return method.invoke(real, args);
					}
				});
		shadowOf(daq).clickMenuItem(50);
		OptionDialog dialog = (OptionDialog) ShadowDialog.getLatestDialog();
		((View) dialog.imageButtons.get(1)).performClick();
		((ToggleButton) dialog.toggleButtons.get(1)).setChecked(true);
		dialog.confirmButton.performClick();
		// Exactly one setLimits call, whose arguments are the selected option's sort order and its
		// second value, the one chosen through the image button and toggle at index 1.
		assertEquals(1, sent.size());
		assertEquals(Arrays.asList(dialog.selectedOption.getSortOrder(), ((SCOptionValue) dialog.selectedOption
				.getValues().get(1)).getValue()), Arrays.asList(sent.get(0)));
		// the dongle's FUNCTION_COMPLETE for the LIVE_DAQ_OPTION group closes it
		Start.await(() -> !dialog.isShowing());
	}
}
