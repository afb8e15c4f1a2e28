/*
 * Builds SCCommService with Robolectric, waits until a dongle connection delivers frames, then
 * writes raw frames straight into the socket's input so they reach dispatchBytes as if the dongle
 * had sent them. Replies reach the test through the CommandHandler's registered Messenger and
 * collect in one list that each test polls. The tests check that a frame with a bad end byte
 * produces no reply, that two XML pages come out as one document for the current command, and that
 * a setup with no pages after it ends in the Watchdog's timeout.
 */
package com.sylano.services.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Frames the dongle puts on the line, as DongleListener and dispatchBytes take them: the service
 * connects to the stand-in, then the test writes frames into the socket itself.
 */
@RunWith(RobolectricTestRunner.class)
public class DongleFramesTest {
	private DongleStandIn dongle;
	private SCCommService service;
	private OutputStream line;
	/**
	 * Filled by SCCommServiceTest.collectReplies; await and count read it by the Message's what,
	 * arg1 and arg2.
	 */
	private final List<Message> replies = new ArrayList<Message>();

	@Before
	public void connect() throws Exception {
		dongle = DongleStandIn.bond();
		service = Robolectric.buildService(SCCommService.class).create().get();
		SCCommServiceTest.collectReplies(service.calibrator, replies);
		service.calibrator.setFilter(DongleStandIn.ADDRESS);
		// Polls up to 100 times at 50 ms, about five seconds. dispatchBytes sets connected on the
		// first frame it receives, so leaving the loop means frames are already arriving.
		for (int i = 0; i < 100 && !service.connected; i++) {
			Thread.sleep(50);
		}
		// dispatchBytes passes "1 NAME " to onConnectionStateChange, so the device name must parse
		// as an active SCDeviceState.
		assertTrue(new SCDeviceState(service.calibrator.getDeviceName()).isActive());
		// Taken only after connecting, because the service assigns its socket during the
		// connection.
		line = shadowOf(service.socket).getInputStreamFeeder();
	}

	@After
	public void quit() {
		dongle.quit();
		// Runs whatever is still queued on the main looper before the next test builds a new
		// service.
		ShadowLooper.idleMainLooper();
	}

	private void put(BaseMessage frame) throws Exception {
		line.write(frame.bytes);
		line.flush();
	}

	@Test
	public void frameWithAWrongEndByteIsDropped() throws Exception {
		StatusMessage lost = new StatusMessage(40, MessageType.MESSAGE);
		StatusMessage kept = new StatusMessage(41, MessageType.MESSAGE);
		// Zeroes the byte before the last in frame 40. Only frame 41 should reach the screens as a
		// MESSAGE ('M'), and the count of one shows the damaged frame is not delivered later.
		lost.bytes[lost.bytes.length - 2] = 0x00;
		put(lost);
		put(kept);
		SCCommServiceTest.await(replies, 'M', 0, 0);
		assertEquals(1, SCCommServiceTest.count(replies, 'M'));
	}

	@Test
	public void xmlPagesComeTogetherAsOneDocumentForTheCommand() throws Exception {
		// The reply is expected under READ_STATUS's group and code, which onStatus takes from
		// currentCommand, so that command has to be current while the pages arrive.
		dongle.leaveUnanswered(VehicleCommand.READ_STATUS);
		service.calibrator.stop();
		StringBuilder text = new StringBuilder("<SCXML>");
		// Longer than 5000 characters, so the document needs a 4096-character page plus a
		// remainder.
		while (text.length() < 5000) {
			text.append("<Vin Text=\"").append(StandInVehicle.VIN).append("\"/>");
		}
		String xml = text.append("</SCXML>").toString();
		byte[] setup = { 0, 0, 0, 0, 0, 2, 0x10, 0 };
		System.arraycopy(ByteUtils.int32ToBytes(xml.length()), 0, setup, 0, 4);
		put(new StatusCommand(50, StatusCode.XML_FILE_SETUP, setup));
		put(new StatusCommand(51, StatusCode.XML_FILE_PAGES, xml.substring(0, 4096)));
		StatusCommand last = new StatusCommand(52, StatusCode.XML_FILE_PAGES, xml.substring(4096));
		// The assertions below expect exactly one what-10 reply. onStatus sends the joined
		// document only when getPages reaches the count taken from the setup, so it must not go
		// out after the first page.
		last.bytes[7]++;
		put(last);
		Message reply = SCCommServiceTest.await(replies, 10, VehicleCommand.READ_STATUS.getGroup(),
				VehicleCommand.READ_STATUS.getCode());
		assertEquals(xml, reply.getData().getString("com.sylano.services.xml.ExtraXmlObject"));
		assertEquals(1, SCCommServiceTest.count(replies, 10));
		assertTrue(service.connected);
	}

	@Test
	public void aDocumentWhosePagesNeverComeEndsInTimeout() throws Exception {
		dongle.leaveUnanswered(VehicleCommand.READ_STATUS);
		service.calibrator.stop();
		// The acknowledgement of this setup goes through sendMessage, which restarts the Watchdog.
		// With no page following it, the expiry after REPLY_TIMEOUT (3000 ms) sends TIMEOUT,
		// awaited as 'T', with the group and code of the command that was current at the restart.
		put(new StatusCommand(50, StatusCode.XML_FILE_SETUP, new byte[] { 0, 0, 0, 10, 0, 1, 0x10, 0 }));
		SCCommServiceTest.await(replies, 'T', VehicleCommand.READ_STATUS.getGroup(), VehicleCommand.READ_STATUS.getCode());
	}
}
