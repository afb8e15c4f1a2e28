package com.sylano.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.sylano.services.xml.DeviceInfoXmlParser;
import com.sylano.services.xml.SCDeviceInfo;
import com.sylano.stubs.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@After
	public void stopTimer() {
		if (AVICommSvcBase.syncThread != null) {
			AVICommSvcBase.syncThread.checkTimeout();
		}
	}

	@Test
	public void aboutShowsTheDeviceInfoOfTheDevice() throws Exception {
		SCDeviceInfo expected = new DeviceInfoXmlParser(Start.asset("dodgeinfo.xml")).parseDeviceInfo();
		Start.serveCommService();
		About about = Robolectric.buildActivity(About.class).setup().get();
		Start.idle(100);
		AVICommSvcBase.syncThread.ticks = 120;
		AVICommSvcBase.syncThread.checkTimeout();
		Start.press(DialogInterface.BUTTON_NEUTRAL);
		Start.idle(500);
		TextView deviceInfo = (TextView) about.findViewById(0x7f060014);
		assertEquals("+Device Information", deviceInfo.getText().toString());
		deviceInfo.performClick();
		String shown = deviceInfo.getText().toString();
		assertTrue(shown, shown.contains("SN:\t" + expected.getSerial()));
		assertTrue(shown, shown.contains("Firmware:\t" + expected.getFirmwareVersion()));
		assertEquals("Version: 1", ((TextView) about.findViewById(0x7f060016)).getText().toString());
	}
}
