/*
 * Exercises the comm service through its bound interface in demo mode. Before each test the
 * service is built and bound, and a reply Messenger on the main looper is registered through
 * applyOptions, so every reply Message is copied into the shared replies list. After each test the
 * controller is destroyed. Tests send commands, then poll with await, which idles the main looper
 * and scans the list for a matching what/arg1/arg2 triple. The static collectReplies, await and
 * count helpers are public so other tests can reuse them.
 */
package com.sylano.services.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.sylano.services.xml.DaqOptionsParser;
import com.sylano.services.xml.DeviceInfoXmlParser;
import com.sylano.services.xml.OptionDisplayType;
import com.sylano.services.xml.PowerLevelsParser;
import com.sylano.services.xml.SCDTCInfo;
import com.sylano.services.xml.SCOption;
import com.sylano.services.xml.SCPowerLevel;
import com.sylano.services.xml.SCPowerLevels;
import com.sylano.services.xml.SCShiftPoints;
import com.sylano.services.xml.SCVehicleInfo;
import com.sylano.services.xml.ShiftOptionGroup;
import com.sylano.services.xml.ShiftScheduleParser;
import com.sylano.services.xml.VehicleInfoParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the real comm service, registers a reply Messenger as AviServiceConnection does, turns on
 * demo mode as the "Demo Mode" button does, and checks the replies each command kind gives.
 */
@RunWith(RobolectricTestRunner.class)
public class SCCommServiceTest {
	/**
	 * Bundle key holding the XML string of XML replies, and the parcelable of the DTC reply.
	 */
	private static final String XML_KEY = "com.sylano.services.xml.ExtraXmlObject";
	/**
	 * The arg1 that marks a command group's completion in 'S' replies, as xmlReply and the
	 * long-job test wait for it.
	 */
	private static final int COMPLETE = 0x55DE;

	private ServiceController<SCCommService> controller;
	private ScdaqService service;
	/**
	 * Filled by the Messenger's handler whenever the main looper is idled; await and count only
	 * read it.
	 */
	private final List<Message> replies = new ArrayList<Message>();

	@Before
	public void bindInDemoMode() throws Exception {
		controller = Robolectric.buildService(SCCommService.class).create();
		service = CommServiceStub.asInterface(
				controller.get().onBind(new Intent("com.sylano.services.avi.ISCCommService")));
		// Registering here, before any command is sent, means replies to each test's first
		// commands are captured.
		collectReplies(service, replies);
		service.setLogging(true);
	}

	/** Registers a reply Messenger as AviServiceConnection does; every reply is added to the list. */
	public static void collectReplies(ScdaqService service, final List<Message> replies) throws Exception {
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.sylano.services.avi.EXTRA_MESSENGER", new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				// Message.obtain(message) copies the message, because the looper recycles the
				// original once handleMessage returns.
				replies.add(Message.obtain(message));
			}
		}));
		service.applyOptions(bundle);
	}

	@After
	public void unbind() {
		controller.destroy();
	}

	/** Runs the main looper until a reply (what, arg1, arg2) arrives or 10 s pass. */
	public static Message await(List<Message> replies, int what, int arg1, int arg2) throws InterruptedException {
		// 200 rounds of idling plus a 50 ms sleep give about 10 s; each round drains the main
		// looper first, so replies posted since the last round are in the list before it is
		// scanned.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			for (Message m : replies) {
				// All three fields must match; e.g. an XML reply is what 10 with arg1 the
				// command's group and arg2 its code.
				if (m.what == what && m.arg1 == arg1 && m.arg2 == arg2) {
					return m;
				}
			}
			Thread.sleep(50);
		}
		// The failure message lists every reply collected, to show what did arrive.
		throw new AssertionError("no reply " + what + "/" + arg1 + "/" + arg2 + " in " + replies);
	}

	/** How many of the replies are of the kind. */
	public static int count(List<Message> replies, int what) {
		int count = 0;
		for (Message m : replies) {
			// Adds one per matching reply, so an empty list gives 0.
			count += m.what == what ? 1 : 0;
		}
		return count;
	}

	/** The XML reply for the command, followed by its function complete. */
	private String xmlReply(VehicleCommand command) throws InterruptedException {
		// Waits for the XML reply and then the completion for the same group, so the next command
		// is sent only after this one finishes; the completion's arg2 is the group, not the code.
		Message m = await(replies, 10, command.getGroup(), command.getCode());
		await(replies, 'S', COMPLETE, command.getGroup());
		return m.getData().getString(XML_KEY);
	}

	@Test
	public void demoXmlRepliesDescribeOneVehicle() throws Exception {
		assertTrue(new SCDeviceState(service.getDeviceName()).isActive());

		service.start2();
		assertEquals("DODGE", new DeviceInfoXmlParser(xmlReply(VehicleCommand.READ_INFO))
				.parseDeviceInfo().getOem());

		service.stop();
		SCVehicleInfo status = new VehicleInfoParser(xmlReply(VehicleCommand.READ_STATUS))
				.parseVehicleInfo();
		service.load();
		SCVehicleInfo vehicle = new VehicleInfoParser(xmlReply(VehicleCommand.READ_VEHICLE_INFO))
				.parseVehicleInfo();
		// A 17-character VIN, and the vehicle-info reply must name the same vehicle as the status
		// reply.
		assertEquals(17, vehicle.getVin().length());
		assertEquals(status.getVin(), vehicle.getVin());
		assertFalse(status.getStatus().contains("STOCK"));

		service.pause();
		SCPowerLevels levels = new PowerLevelsParser(xmlReply(VehicleCommand.READ_OPTION_SETTINGS))
				.parsePowerLevels();
		assertEquals("Stock", levels.getLevels().get(0).getName());
		// withOptions counts enabled levels with at least one option; link turns true if any
		// option has non-empty units, minMax if any MIN_MAX option has limits; the assert needs
		// two or more such levels and both flags.
		int withOptions = 0;
		boolean link = false, minMax = false;
		for (SCPowerLevel level : levels.getLevels()) {
			withOptions += level.isEnabled() && !level.getOptions().isEmpty() ? 1 : 0;
			for (SCOption option : level.getOptions()) {
				link |= !option.getUnits().equals("");
				minMax |= option.getType() == OptionDisplayType.MIN_MAX && !option.getLimits().isEmpty();
			}
		}
		assertTrue(withOptions >= 2 && link && minMax);
		assertFalse(levels.getLevelArray().isEmpty());

		service.resume();
		String shift = xmlReply(VehicleCommand.READ_OPTION_SETTINGS_ADV);
		assertTrue(shift.startsWith("<SCXML") && shift.contains("<Options Type=\"TransShifts\"")
				&& shift.contains("<Options Type=\"TorqMngmt\""));
		// Joins each group's name and schedule count in order, so "TransShifts4TorqMngmt1" means
		// exactly two groups in that order with 4 and 1 schedules.
		String groups = "";
		for (Object group : ((SCShiftPoints) new ShiftScheduleParser(shift).parse()).getPoints()) {
			groups += ((ShiftOptionGroup) group).getName() + ((ShiftOptionGroup) group).getSchedules().size();
		}
		assertEquals("TransShifts4TorqMngmt1", groups);

		service.refresh();
		assertEquals(2, new DaqOptionsParser(xmlReply(VehicleCommand.DAQ_REQ_ADV))
				.parseDaqOptions().options.size());

		service.poll();
		// The DTC reply carries a parcelable, not an XML string, so the bundle's class loader is
		// set before getParcelable to let SCDTCInfo be found.
		Message dtc = await(replies, 10, VehicleCommand.READ_DTC.getGroup(), VehicleCommand.READ_DTC.getCode());
		Bundle data = dtc.getData();
		data.setClassLoader(SCDTCInfo.class.getClassLoader());
		SCDTCInfo info = data.getParcelable(XML_KEY);
		assertTrue(info.getDtcsByEcu().get("TCM").get(0).toString()
				.startsWith("P0700 Transmission Control System"));
	}

	@Test
	public void demoLongJobsReportProgressThenComplete() throws Exception {
		// Three commands go out at once; their completions are awaited in a fixed order, but await
		// scans the whole list, so the order they arrive in does not matter.
		service.clear();
		service.reset();
		service.save();
		VehicleCommand[] jobs = { VehicleCommand.READ_VEHICLE, VehicleCommand.BUILD_VEHICLE_FILE,
				VehicleCommand.PROGRAM_VEHICLE };
		for (VehicleCommand job : jobs) {
			await(replies, 'S', COMPLETE, job.getGroup());
		}
		// Progress replies carry the PERCENT_COMPLETE code in arg1 and the percentage in arg2; the
		// 50 % one must also carry a STATUS string.
		Message half = await(replies, 'S', StatusCode.PERCENT_COMPLETE.getCode(), 50);
		assertNotNull(half.getData().getString("STATUS"));
		await(replies, 'S', StatusCode.PERCENT_COMPLETE.getCode(), 100);
	}

	@Test
	public void demoPidsComeFromTheDatabaseAndStreamAfterConfig() throws Exception {
		service.selectDevice("DODGE");
		// The PIDs, configs and connection state are read only after the DAQ_REQUEST_PIDS group
		// completes.
		await(replies, 'S', COMPLETE, VehicleCommand.DAQ_REQUEST_PIDS.getGroup());
		assertTrue(service.isConnected());
		assertEquals(0, service.getStatus());
		assertEquals("GAS", service.getVersion());

		SCDAQPid speed = null;
		// The speed PID is matched on getUnit() being "Vehicle Speed" while its unit text is MPH;
		// the last match wins, and with none speed stays null and the asserts below throw.
		for (Object pid : service.getPids()) {
			if ("Vehicle Speed".equals(((SCDAQPid) pid).getUnit())) {
				speed = (SCDAQPid) pid;
			}
		}
		assertEquals(9, service.getPids().size());
		assertEquals(120, speed.getActiveLimit().getLowWarning());
		assertEquals("MPH", speed.getUnitText());
		assertEquals(3, service.getConfigs().size());

		final List<Float> values = new ArrayList<Float>();
		Context context = RuntimeEnvironment.getApplication();
		IntentFilter filter = new IntentFilter("com.sylano.services.avi.DAQDEMO");
		filter.addCategory("com.sylano.services.avi.DAQCategory");
		final int address = speed.getServiceId();
		// Keeps only broadcasts whose SCpid extra equals the speed PID's service id; the -1
		// default skips broadcasts without that extra.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (intent.getIntExtra("SCpid", -1) == address) {
					values.add(intent.getFloatExtra("SCValue", -1));
				}
			}
		}, filter);
		// A config holding only the speed PID's config pids; the stream the receiver waits for
		// follows applying it.
		SCDAQConfig config = new SCDAQConfig();
		config.addPids(speed.getConfigPids());
		service.applyConfig(config);
		// Up to 100 rounds of 50 ms, about 5 s, idling the main looper so broadcasts get
		// delivered, until three values are in.
		for (int i = 0; i < 100 && values.size() < 3; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(values.size() >= 3);
		// Consecutive speed samples must differ by exactly 1, e.g. 41 then 42.
		assertEquals(1f, values.get(1) - values.get(0), 0.001f);
	}
}
