// Stands in for the vehicle behind the dongle stand-in: its SCXML documents, supported PIDs, live values and tune state.
package com.sylano.services.comm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stock 2008 Ram whose documents the dongle stand-in sends. Options that are written and then
 * programmed become its current tune; programming the Stock level makes its status STOCK again. Its
 * status Enum is the number of its current power level.
 */
public final class StandInVehicle {
	public static final String VIN = "1D7HU18268J400002";

	/** Supported-PID flags (PIDs 4, 5, 11, 12 and 13), then the word: group 0 with the 0x80 flag. */
	final byte[] supportedPids = { 0x18, 0x38, 0, 0, 0, (byte) 0x80 };

	final String info = """
			<SCXML Type="DevInfo" OEM="DODGE" Version="1.00">
				<MarkPN Text="5A10"/>
				<BasePN Text="1B2"/>
				<SerNum Text="AVI0005678"/>
				<FirmVer Text="2.12"/>
				<DaqMode Text="1"/>
				<Database Name="Dodge Gas Trucks" Type="2" TuneLevels="3" Build="15" TuneLevelsEnabled="3" Date="Mar 3, 2014"/>
				<Licenses>
					<CredsAval Number="1">
						<VehGroup Type="2" Text="Gas Truck"/>
					</CredsAval>
					<CredsUsed Number="1">
						<Vehicle Type="2" VIN="1D7HU18268J400002" ECU="NGC4"/>
					</CredsUsed>
				</Licenses>
			</SCXML>
			""";

	private static final String STATUS = """
			<SCXML Type="VehInfo" OEM="DODGE" Version="1.00">
				<Status Text="%s" Enum="%s"/>
				<Vin Text="1D7HU18268J400002"/>
				<VehicleType Text="Gas Truck" Enum="1"/>
			</SCXML>
			""";

	private static final String VEHICLE_INFO = """
			<SCXML Type="VehInfo" OEM="DODGE" Version="1.00">
				<Status Text="%s" Enum="%s"/>
				<Vin Text="1D7HU18268J400002"/>
				<Year Text="2008"/>
				<Body Text="Ram 1500"/>
				<Engine Text="5.7L HEMI">
					<ecutype Text="NGC4"/>
					<ecupn Type="ECU" Text="05187640AB"/>
				</Engine>
				<Trans>
					<ecutype Text="545RFE"/>
					<ecupn Type="TCU" Text="05187641AB"/>
				</Trans>
				<VehicleType Text="Gas Truck" Enum="1"/>
			</SCXML>
			""";

	/** Power levels and options; the level marked Current="1" and each option's Current are the tune. */
	String options = """
			<SCXML Type="Options" OEM="DODGE" Version="1.00">
				<PowerLevel>
					<PowerLevelData Enabled="1" Enum="0" Name="Stock" ShortTextName="Stock" Current="1"/>
					<Warning Text="Factory calibration"/>
				</PowerLevel>
				<PowerLevel>
					<PowerLevelData Enabled="1" Enum="1" Name="Performance" ShortTextName="Perf"/>
					<Warning Text="Best power with 89 octane or better"/>
			""" + minMax("Name=\"RevLimit\" ShortTextName=\"Rev Limit\" LongTextName=\"Engine Rev Limit\" Type=\"MinMax\"", null,
					"RPM", 100, 5600, 5000, 6200)
			+ select("Name=\"TireSize\" ShortTextName=\"Tire Size\" LongTextName=\"Tire Diameter\" Type=\"Select\"",
					"Set the axle ratio to match", "in", "STOCK", "31 in", "33 in")
			+ select("Name=\"AxleRatio\" ShortTextName=\"Axle\" LongTextName=\"Axle Ratio\" Type=\"Select\" Link=\"TireSize\"",
					null, "ratio", "STOCK", "3.92", "4.10")
			+ """
				</PowerLevel>
				<PowerLevel>
					<PowerLevelData Enabled="1" Enum="2" Name="Tow" ShortTextName="Tow"/>
					<Warning Text="Firmer shifts for towing"/>
			""" + minMax("Name=\"SpdLimit\" ShortTextName=\"Speed Limit\" LongTextName=\"Top Speed Limit\" Type=\"MinMax\"", null,
					"MPH", 1, 98, 80, 110)
			+ select("Name=\"TransShift\" ShortTextName=\"Shifts\" LongTextName=\"Shift Schedule\" Type=\"Select\"",
					null, "", "STOCK", "CUSTOM")
			+ select("Name=\"ShiftTorq\" ShortTextName=\"Shift Torque\" LongTextName=\"Torque Reduction on Shifts\" Type=\"Select\"",
					null, "", "STOCK", "CUSTOM")
			+ """
				</PowerLevel>
				<StandAloneOptions>
			""" + select("Name=\"Fans\" ShortTextName=\"Fans\" LongTextName=\"Fan Turn On Temperature\" Type=\"Select\"",
					null, "F", "STOCK", "200 F", "190 F")
			+ """
				</StandAloneOptions>
			</SCXML>
			""";

	/** The stock shift schedule (read as the advanced option settings): every up and down shift of its five gears. */
	final String shifts = """
			<SCXML Type="Options" OEM="DODGE" Version="1.00">
				<Options Type="TransShifts" TransType="NGC4_T45">
			""" + shiftGroup("Normal ", "Normal", 10, 18, 28, 40, 34, 54, 72, 88)
			+ shiftGroup("WOT", "Wide Open Throttle", 14, 24, 34, 46, 40, 66, 84, 98) + """
				</Options>
				<Options Type="TorqMngmt" TorqMngmtType="NGC4">
					<Option Name="ShiftTorq 12" ShortTextName="1-2" LongTextName="Torque Reduction 1-2 Shift" Type="Dynamic_2D" Enum="1" Enabled="1">
						<data>
							<xdata><Units Text="Gear"/><Increment Float="1"/><STOCK><Value Text="1"/><Value Text="2"/><Value Text="3"/><Value Text="4"/></STOCK></xdata>
							<ydata><Units Text="Torque %"/><Increment Float="1"/><STOCK><Value Float="42"/><Value Float="36"/><Value Float="30"/><Value Float="24"/></STOCK></ydata>
						</data>
						<hlimits><lwrlim Float="0"/><uprlim Float="100"/></hlimits>
					</Option>
				</Options>
			</SCXML>
			""";

	/** Options that can be changed while live data runs. */
	final String daqOptions = """
			<SCXML Type="Options" OEM="DODGE" Version="1.00">
				<Options>
			""" + minMax("Name=\"SciIdle\" ShortTextName=\"High Idle\" LongTextName=\"Raise Idle Speed\" Type=\"MinMax\" Enum=\"1\"",
					"Transmission must be in Park", "RPM", 50, 0, 0, 1500)
			+ select("Name=\"ExhBrake\" ShortTextName=\"Exh Brake\" LongTextName=\"Exhaust Brake\" Type=\"Select\" Enum=\"2\"",
					null, "", "Off", "On")
			+ """
				</Options>
			</SCXML>
			""";

	/** A MinMax option of a document (its attributes, a warning or null), at its current value within hard limits. */
	private static String minMax(String attributes, String warning, String units, int increment, int current, int lower,
			int upper) {
		return "\t\t<Option " + attributes + ">\n" + (warning == null ? "" : "\t\t\t<Warning Text=\"" + warning + "\"/>\n") + """
						<data>
							<Units Text="%s"/>
							<Increment Float="%d"/>
							<Current Float="%d"/>
						</data>
						<hlimits>
							<lwrlim Float="%d"/>
							<uprlim Float="%d"/>
						</hlimits>
					</Option>
			""".formatted(units, increment, current, lower, upper);
	}

	/** A Select option of a document (its attributes, a warning or null) with its values, at the first. */
	private static String select(String attributes, String warning, String units, String... values) {
		StringBuilder option = new StringBuilder("\t\t<Option " + attributes + ">\n");
		for (int i = 0; i < values.length; i++) {
			option.append("\t\t\t<Value Enum=\"" + i + "\" Text=\"" + values[i] + "\"/>\n");
		}
		return option + (warning == null ? "" : "\t\t\t<Warning Text=\"" + warning + "\"/>\n") + """
						<data>
							<Units Text="%s"/>
							<Current Enum="0"/>
						</data>
					</Option>
			""".formatted(units);
	}

	/**
	 * A group's stock shifts: for each gear its upshift (Enum = the gear), at MPH rising from the first
	 * four values (0 % throttle) to the last four (100 %), and its downshift (Enum = the gear + 4) at two thirds of that.
	 */
	private static String shiftGroup(String name, String group, int... mph) {
		StringBuilder options = new StringBuilder();
		for (int gear = 1; gear < 5; gear++) {
			options.append(shift(name, group, gear, gear + 1, gear, mph[gear - 1], mph[gear + 3]))
					.append(shift(name, group, gear + 1, gear, gear + 4, mph[gear - 1] * 2 / 3, mph[gear + 3] * 2 / 3));
		}
		return options.toString();
	}

	/** A stock shift between two gears, within hard limits: MPH at every 10 % of throttle, rising evenly from low to high. */
	private static String shift(String name, String group, int from, int to, int number, int low, int high) {
		StringBuilder throttle = new StringBuilder();
		StringBuilder mph = new StringBuilder();
		for (int percent = 0; percent <= 100; percent += 10) {
			throttle.append("<Value Float=\"" + percent + "\"/>");
			mph.append("<Value Float=\"" + (low + (high - low) * percent / 100) + "\"/>");
		}
		return """
					<Option Name="%s%d%d" ShortTextName="%d-%d" LongTextName="%s %d-%d %s" Type="Dynamic_2D" Enum="%d" Enabled="1">
						<data>
							<xdata><Units Text="Throttle %%"/><Increment Float="1"/><STOCK>%s</STOCK></xdata>
							<ydata><Units Text="MPH"/><Increment Float="0.5"/><STOCK>%s</STOCK></ydata>
						</data>
						<hlimits><lwrlim Float="5"/><uprlim Float="120"/></hlimits>
					</Option>
			""".formatted(name, from, to, from, to, group, from, to, from < to ? "Upshift" : "Downshift", number, throttle, mph);
	}

	private static final String DTCS = """
			<SCXML Type="DTCInfo" OEM="DODGE" Version="1.00">
				<ecu Type="ECM">%s</ecu>
			</SCXML>
			""";

	private boolean stock = true;
	/** The Enum of the current power level. */
	private String powerLevel = "0";
	private String dtcs = "<dtc Text=\"P0442\"/>";

	public String status() {
		return String.format(STATUS, stock ? "STOCK" : "TUNED", powerLevel);
	}

	String vehicleInfo() {
		return String.format(VEHICLE_INFO, stock ? "STOCK" : "TUNED", powerLevel);
	}

	String dtcs() {
		return String.format(DTCS, dtcs);
	}

	void clearDtcs() {
		dtcs = "";
	}

	/** The odometer (DAQ address 0x4F44) in meters; it counts on as the stream runs. */
	public long odometer;

	/** A live value for a DAQ address at a time of the stream (ms since it started), in the given number of bytes. */
	long read(int address, long millis, int size) {
		// The vehicle speed (address 13) in km/h, every 30 s: it stands 4 s, speeds up by 12 km/h a second
		// to 144, cruises, and from 24 s brakes by 24 km/h a second to a stop.
		if (address == 13) {
			long t = millis % 30000;
			return Math.max(0, Math.min(Math.min((t - 4000) * 12 / 1000, 144), (30000 - t) * 24 / 1000));
		}
		return address == 0x4F44 ? odometer += 10 : (millis / 100 * 5 + address) % (size == 1 ? 200 : 12000);
	}

	/**
	 * Programs options the app wrote: a power level document makes that level and its option
	 * values current (level 0 is stock); stand-alone options and shift tables only set their values.
	 */
	public void program(String written) {
		Matcher level = Pattern.compile("<PowerLevelData Name=\"[^\"]*\" Enum=\"(\\d+)\"").matcher(written);
		int from = options.indexOf("<StandAloneOptions>");
		if (level.find()) {
			powerLevel = level.group(1);
			options = options.replace(" Current=\"1\"", "").replaceFirst(
					"(<PowerLevelData [^>]*Enum=\"" + level.group(1) + "\"[^/]*)", "$1 Current=\"1\"");
			from = options.indexOf("Enum=\"" + level.group(1) + "\" Name=");
			stock = level.group(1).equals("0");
		} else if (!written.contains("<StandAloneOptions>")) {
			stock = false;
		}
		Matcher option = Pattern.compile("<Option Name=\"([^\"]*)\"><data>(<Current [^>]*/>)").matcher(written);
		while (option.find()) {
			int at = options.indexOf("<Option Name=\"" + option.group(1) + "\"", from);
			if (at >= 0) {
				int current = options.indexOf("<Current ", at);
				options = options.substring(0, current) + option.group(2)
						+ options.substring(options.indexOf("/>", current) + 2);
			}
		}
	}
}
