/*
 * Opens the About screen in demo mode and compares it with the serial and firmware parsed from the
 * dodgeinfo.xml asset. The device information row starts collapsed with a leading "+" and shows
 * both values once clicked. The version row reads "Version: 1". stopTimer ends the shared timer
 * after each test.
 */
package com.sylano.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sylano.services.xml.DeviceInfoXmlParser;
import com.sylano.services.xml.SCDeviceInfo;
import com.sylano.stubs.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@After
	public void stopTimer() throws Exception {
		Start.stopTimer();
	}

	@Test
	public void aboutShowsTheDeviceInfoOfTheDevice() throws Exception {
		SCDeviceInfo expected = new DeviceInfoXmlParser(Start.asset("dodgeinfo.xml")).parseDeviceInfo();
		About about = Start.openInDemoMode(About.class, null);
		Start.idle(500);
		// Both rows are looked up by raw resource id rather than an R constant.
		TextView deviceInfo = (TextView) about.findViewById(0x7f060014);
		assertEquals("+Device Information", deviceInfo.getText().toString());
		deviceInfo.performClick();
		String shown = deviceInfo.getText().toString();
		assertTrue(shown, shown.contains("SN:\t" + expected.getSerial()));
		assertTrue(shown, shown.contains("Firmware:\t" + expected.getFirmwareVersion()));
		assertEquals("Version: 1", ((TextView) about.findViewById(0x7f060016)).getText().toString());
	}
}
