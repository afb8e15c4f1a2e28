package com.sylano.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.sylano.apps.gauges.GaugeScreen;
import com.sylano.services.comm.SCCommService;
import com.sylano.services.comm.SCDAQMessage;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The DAQ session of a live data screen (the Gauges screen), started in demo mode. */
@RunWith(RobolectricTestRunner.class)
public class DAQBaseTest {
	private SCCommService service;

	@After
	public void stop() {
		if (AVICommSvcBase.syncThread != null) {
			AVICommSvcBase.syncThread.checkTimeout();
		}
		service.onDestroy();
	}

	private DAQBase openInDemo() throws Exception {
		service = Start.serveCommService();
		DAQBase daq = Robolectric.buildActivity(GaugeScreen.class).setup().get();
		Start.idle(100);
		AVICommSvcBase.syncThread.ticks = 120;
		AVICommSvcBase.syncThread.checkTimeout();
		Start.press(DialogInterface.BUTTON_NEUTRAL);
		Start.idle(500);
		return daq;
	}

	@Test
	public void startAndStopRecordingWriteTheValuesReceivedToTheDataLog() throws Exception {
		DAQBase daq = openInDemo();
		shadowOf(daq).clickMenuItem(44);
		((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("trip");
		Start.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(daq.recording);
		// a frame as the dongle sends it: tag 7, two data bytes for DAQ address 12 (Engine RPM)
		SCDAQMessage frame = new SCDAQMessage(new byte[] { 'D', 'A', 0, 0, 0, 7, 2, 1, 0, 0, 0, 12, 0x0B, (byte) 0xB8 });
		daq.sendBroadcast(new Intent("com.sylano.services.avi.DAQMessage")
				.addCategory("com.sylano.services.avi.DAQCategory").putExtra("com.sylano.services.avi.DAQExtra", frame));
		Start.idle(100);
		shadowOf(daq).clickMenuItem(45);
		assertFalse(daq.recording);
		double rpm = daq.findPidById(2).decodeMessage(frame, false);
		String log = new String(Files.readAllBytes(
				new File(Environment.getExternalStorageDirectory(), "Sylano/Logs/trip.csv").toPath()), "UTF-8");
		assertTrue(log, log.contains(",7,2,Engine RPM," + rpm + ","));
	}

	@Test
	public void daqOptionsDialogSendsTheOptionChangeAndClosesOnItsCompletion() throws Exception {
		DAQBase daq = openInDemo();
		final ScdaqService real = daq.commService;
		final List<Object[]> sent = new ArrayList<Object[]>();
		daq.commService = (ScdaqService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ScdaqService.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("setLimits")) {
							sent.add(args);
						}
						return method.invoke(real, args);
					}
				});
		shadowOf(daq).clickMenuItem(50);
		OptionDialog dialog = (OptionDialog) ShadowDialog.getLatestDialog();
		((View) dialog.imageButtons.get(1)).performClick();
		((ToggleButton) dialog.toggleButtons.get(1)).setChecked(true);
		dialog.confirmButton.performClick();
		assertEquals(1, sent.size());
		assertEquals(Arrays.asList(dialog.selectedOption.getSortOrder(), ((SCOptionValue) dialog.selectedOption
				.getValues().get(1)).getValue()), Arrays.asList(sent.get(0)));
		assertTrue(dialog.isShowing());
		// the dongle's FUNCTION_COMPLETE for the LIVE_DAQ_OPTION group
		daq.handleDeviceStatus(Message.obtain(null, 'S', 0x55DE, 8));
		assertFalse(dialog.isShowing());
	}
}
