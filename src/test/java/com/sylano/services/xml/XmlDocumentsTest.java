/*
 * Parses fixed SCXML strings with the package's parsers and checks the objects they build: power
 * levels with their options, limits and current level, DAQ options, device info, vehicle info,
 * DTCs grouped by ECU, and shift schedules. Several tests go on to use the result.
 * PowerLevelConfig evaluates limit formulas and writes the chosen level back as XML, OptionDialog
 * turns an option's hard limits into a slider, and the Parcelable classes are written to a Parcel
 * and read back.
 */
package com.sylano.services.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.widget.SeekBar;

import com.sylano.vivid.OptionDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlDocumentsTest {

	/**
	 * Two power levels, of which only the second carries Current="1". The first has a Warning and
	 * a Select option. The second has a soft-limit option whose bounds are formulas (slimits) and
	 * a hard-limit option with fixed floats (hlimits). One option sits under StandAloneOptions,
	 * outside any level.
	 */
	private static final String FORD = "<SCXML Type=\"Options\" OEM=\"FORD\" Version=\"2\">"
			+ "<PowerLevel><PowerLevelData Enabled=\"1\" Enum=\"0\" Name=\"Stock\" ShortTextName=\"Stock\"/>"
			+ "<Warning Text=\"Factory tune\"/>"
			+ "<Option Name=\"Fans\" ShortTextName=\"Fans\" LongTextName=\"Fan temp\" Type=\"Select\">"
			+ "<Value Enum=\"0\" Text=\"STOCK\"/><Value Enum=\"1\" Text=\"SYLANO\"/><data><Current Enum=\"0\"/></data></Option>"
			+ "</PowerLevel>"
			+ "<PowerLevel><PowerLevelData Enabled=\"1\" Enum=\"1\" Name=\"Performance\" ShortTextName=\"Perf\" Current=\"1\"/>"
			+ "<Option Name=\"Boost\" ShortTextName=\"Boost\" LongTextName=\"Boost\" Type=\"MinMax\">"
			+ "<data><Units Text=\"psi\"/><Increment Float=\"0.5\"/><Current Float=\"20\"/></data>"
			+ "<slimits><lwrlim Formula=\"Boost-2\"/><uprlim Formula=\"Boost+2\"/></slimits></Option>"
			+ "<Option Name=\"RevLimit\" ShortTextName=\"Rev\" LongTextName=\"Rev limit\" Type=\"MinMax\">"
			+ "<data><Current Float=\"6500\"/></data><hlimits><lwrlim Float=\"5000\"/><uprlim Float=\"7000\"/></hlimits></Option>"
			+ "</PowerLevel>"
			+ "<StandAloneOptions><Option Name=\"Speed\" ShortTextName=\"Spd\" LongTextName=\"Speed\" Type=\"MinMax\">"
			+ "<data><Current Float=\"80\"/></data></Option></StandAloneOptions></SCXML>";

	/**
	 * Two options whose Enum attributes, 3 and 4, become their sort order. The Select option has
	 * one Warning before its Values and one after them. The MinMax option runs 600 to 1200 in
	 * steps of 50, currently at 900.
	 */
	private static final String DAQ = "<SCXML Type=\"Options\" OEM=\"DODGE\" Version=\"1\"><Options>"
			+ "<Option Name=\"SciIdle\" ShortTextName=\"Idle\" LongTextName=\"High idle\" Type=\"Select\" Enum=\"3\">"
			+ "<Warning Text=\"Park only\"/><Value Enum=\"0\" Text=\"Off\"/><Value Enum=\"1\" Text=\"On\"/>"
			+ "<Warning Text=\"Engine warms\"/><data><Current Enum=\"0\"/></data></Option>"
			+ "<Option Name=\"Rpm\" ShortTextName=\"Rpm\" LongTextName=\"Idle rpm\" Type=\"MinMax\" Enum=\"4\">"
			+ "<data><Increment Float=\"50\"/><Current Float=\"900\"/></data>"
			+ "<hlimits><lwrlim Float=\"600\"/><uprlim Float=\"1200\"/></hlimits></Option></Options></SCXML>";

	private static SCPowerLevels ford() {
		return new PowerLevelsParser(FORD).parsePowerLevels();
	}

	/**
	 * Indexes the level first and then that level's option list; both indexes start at zero.
	 */
	private static SCOption option(SCPowerLevels levels, int level, int option) {
		return levels.getLevels().get(level).getOptions().get(option);
	}

	@Test
	public void powerLevelsGiveLevelsOptionsAndTheCurrentLevel() {
		SCPowerLevels levels = ford();
		assertEquals("FORD", levels.getOem());
		assertEquals(2, levels.getLevels().size());
		SCPowerLevel stock = levels.getLevels().get(0);
		assertEquals("Stock", stock.getName());
		assertEquals("Factory tune", stock.getDescription());
		// Only the level carrying Current="1" is expected to be flagged, so the flag marks the
		// current level.
		assertTrue(stock.isEnabled() && !stock.isFlagged() && levels.getLevels().get(1).isFlagged());
		SCOption fans = stock.getOptions().get(0);
		assertEquals(OptionDisplayType.SELECT, fans.getType());
		assertEquals("SYLANO", fans.getValueForKey(1).getName());
		assertEquals(0, fans.getData().getPosition());
		// A limit read from slimits is expected with type SOFT; hlimits are used for the fixed
		// bounds elsewhere.
		assertEquals(LimitType.SOFT, option(levels, 1, 0).getLimits().get(0).getType());
		// The level array is expected to hold only the StandAloneOptions entry;
		// minMaxOptionsAreWrittenAsFloats casts element 0 of it to SCOption.
		assertEquals(1, levels.getLevelArray().size());
		// Describes only the flagged level, one line per option with its Float current printed as
		// a float, so 20 becomes "20.0".
		assertEquals("Current PowerLevel: Performance\nBoost Value: 20.0 \nRevLimit Value: 6500.0 \n",
				new PowerLevelConfig(levels).describeActive());
	}

	@Test
	public void crossedLimitsReachTheSliderLowFirst() {
		SCOption rpm = (SCOption) new DaqOptionsParser(DAQ).parseDaqOptions().options.get(1);
		OptionDialog dialog = new OptionDialog(RuntimeEnvironment.getApplication());
		dialog.setOptions(Arrays.asList(rpm));
		// 600..1200 in steps of 50, at 900
		SeekBar slider = (SeekBar) dialog.findViewById(com.sylano.vivid.R.id.seek_bar);
		// Slider steps are (1200 - 600) / 50 = 12, and the current 900 sits (900 - 600) / 50 = 6
		// steps from the low end.
		assertEquals(12, slider.getMax());
		assertEquals(6, slider.getProgress());
	}

	@Test
	public void softLimitIsEvaluatedFromTheOptionValue() {
		SCPowerLevels levels = ford();
		PowerLevelConfig config = new PowerLevelConfig(levels);
		// Loads the second level. The Boost formulas "Boost-2" and "Boost+2" are then evaluated
		// with Boost's current 20, giving 18 and 22.
		assertTrue(config.loadPowerLevel(1));
		LimitRange range = config.getLimitRange(option(levels, 1, 0));
		assertEquals(18f, range.minValue, 0.001f);
		assertEquals(22f, range.maxValue, 0.001f);
	}

	@Test
	public void minMaxOptionsAreWrittenAsFloats() {
		SCPowerLevels levels = ford();
		PowerLevelConfig config = new PowerLevelConfig(levels);
		config.loadPowerLevel(1);
		// The output keeps the OEM and Version of the input, changes Type to Current, names the
		// loaded level by Name and Enum, and writes each option's current as a Float with a
		// decimal part.
		assertEquals("<SCXML Type=\"Current\" OEM=\"FORD\" Version=\"2\"><PowerLevel>"
				+ "<PowerLevelData Name=\"Performance\" Enum=\"1\"/><Options>"
				+ "<Option Name=\"Boost\"><data><Current Float=\"20.0\"/></data></Option>"
				+ "<Option Name=\"RevLimit\"><data><Current Float=\"6500.0\"/></data></Option>"
				+ "</Options></PowerLevel></SCXML>", config.toXml());
		String standAlone = config.buildStandAloneXml((SCOption) levels.getLevelArray().get(0), 8000);
		// Only the stored current 80 is checked, written as "80.0" inside StandAloneOptions.
		assertTrue(standAlone, standAlone.contains("<StandAloneOptions><Option Name=\"Speed\"><data><Current Float=\"80.0\"/>"));
	}

	@Test
	public void selectOptionWhoseCurrentHasOnlyTextIsWrittenAtPositionZero() {
		// Drops the Value with Enum 0 and gives the Current element only a Text, so the option's
		// current matches no listed Value by Enum.
		SCPowerLevels levels = new PowerLevelsParser(FORD.replace("<Value Enum=\"0\" Text=\"STOCK\"/>", "")
				.replace("<Current Enum=\"0\"/>", "<Current Text=\"STOCK\"/>")).parsePowerLevels();
		PowerLevelConfig config = new PowerLevelConfig(levels);
		config.loadPowerLevel(0);
		// Such an option is expected to be written with Enum 0 and an empty Text.
		assertTrue(config.toXml().contains("<Option Name=\"Fans\"><data><Current Enum=\"0\" Text=\"\"/></data></Option>"));
	}

	@Test
	public void powerLevelsSurviveAParcel() {
		Parcel parcel = Parcel.obtain();
		ford().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		SCPowerLevels copy = SCPowerLevels.CREATOR.createFromParcel(parcel);
		// Reading back must consume exactly the bytes that were written, so writeToParcel and
		// CREATOR stay in step field by field.
		assertEquals(parcel.dataSize(), parcel.dataPosition());
		assertEquals("FORD", copy.getOem());
		SCOption boost = option(copy, 1, 0);
		// Nested option data survives the round trip.
		assertEquals("psi", boost.getData().getUnits());
		assertEquals("Boost+2", boost.getLimits().get(0).getLowLimit());
		parcel.recycle();
	}

	@Test
	public void daqOptionsGiveSortOrderCommentsAndValues() {
		SCDaqOptions daq = new DaqOptionsParser(DAQ).parseDaqOptions();
		assertEquals(2, daq.options.size());
		SCOption idle = (SCOption) daq.options.get(0);
		assertEquals("SciIdle", idle.getName());
		// The option's Enum attribute becomes its sort order.
		assertEquals(3, idle.getSortOrder());
		// The Warning before the Values becomes the option's comment, and the one after the last
		// Value is expected on value 1.
		assertEquals("Park only", idle.getComment());
		assertEquals("Engine warms", idle.getValueForKey(1).getWarning());
		// The increment is read from the Float attribute of Increment.
		assertEquals(50f, ((SCOption) daq.options.get(1)).getData().getIncrement(), 0f);
	}

	@Test
	public void deviceInfoGivesNumbersAndDatabases() {
		SCDeviceInfo info = new DeviceInfoXmlParser("<SCXML Type=\"DevInfo\" OEM=\"DODGE\" Version=\"1.0\">"
				+ "<MarkPN Text=\"1A\"/><BasePN Text=\"0F\"/><SerNum Text=\"SN123\"/><FirmVer Text=\"3.2\"/><DaqMode Text=\"ADV\"/>"
				+ "<Database Name=\"GasTruck\" Type=\"2\" TuneLevels=\"3\" Build=\"7\" TuneLevelsEnabled=\"2\" Date=\"Jan 5, 2012\"/>"
				+ "<Database Name=\"Dtc\" Type=\"0\" TuneLevels=\"1\" Build=\"4\" TuneLevelsEnabled=\"1\" Date=\"Jan 5, 2012\"/>"
				+ "<CredsAval Number=\"2\"><VehGroup Type=\"1\" Text=\"Trucks\"/></CredsAval>"
				+ "<CredsUsed Number=\"1\"><Vehicle Type=\"2\" VIN=\"1D7HU18N\" ECU=\"NGC4\"/></CredsUsed></SCXML>").parseDeviceInfo();
		assertEquals("DODGE", info.getOem());
		assertEquals("1.0", info.getVersion());
		assertEquals("SN123", info.getSerial());
		assertEquals("3.2", info.getFirmwareVersion());
		// BasePN "0F", read as hexadecimal, gives the hardware revision 15; the same reading turns
		// MarkPN "1A" into "Part Number: 26" below.
		assertEquals("15", info.getHardwareRevision());
		assertEquals(2, info.getDatabases().size());
		String text = info.toString();
		assertTrue(text, text.contains("Part Number: 26") && text.contains("GasTruck Rev.: 7") && text.contains("Trucks"));
	}

	@Test
	public void vehicleStatusAndVehicleInfoGiveVinAndStatus() {
		SCVehicleInfo status = new VehicleInfoParser("<SCXML Type=\"VehInfo\" OEM=\"DODGE\" Version=\"1\">"
				+ "<Status Text=\"TUNED\" Enum=\"1\"/><Vin Text=\"1D7HU18N\"/><VehicleType Text=\"Truck\" Enum=\"3\"/></SCXML>")
				.parseVehicleInfo();
		assertEquals("TUNED", status.getStatus());
		// For this status document, the model year is expected from Status's Enum and the notes
		// from VehicleType's Enum.
		assertEquals(1, status.getModelYear());
		assertEquals("1D7HU18N", status.getVin());
		assertEquals("3", status.getNotes());
		SCVehicleInfo vid = new VehicleInfoParser("<SCXML Type=\"VehInfo\" OEM=\"DODGE\" Version=\"1\">"
				+ "<Vin Text=\"1D7HU18N\"/><Year Text=\"2012\"/><Body Text=\"Quad Cab\"/>"
				+ "<Engine Text=\"5.7L HEMI\"><ecutype Text=\"NGC4\"/><ecupn Type=\"ENG\" Text=\"05150123\"/></Engine>"
				+ "<Trans><ecutype Text=\"T45\"/><ecupn Type=\"TCM\" Text=\"05150456\"/></Trans></SCXML>").parseVehicleInfo();
		assertEquals("1D7HU18N", vid.getVin());
		assertEquals("Quad Cab", vid.getBody());
		String text = vid.toString();
		// toString lists each ecupn as "Type: X Calibration: Y".
		assertTrue(text, text.contains("Year: 2012") && text.contains("5.7L HEMI")
				&& text.contains("Type: ENG Calibration: 05150123") && text.contains("Type: TCM Calibration: 05150456"));
	}

	@Test
	public void dtcsAreGroupedByEcuAndSurviveAParcel() {
		SCDTCInfo info = (SCDTCInfo) new DtcInfoParser("<SCXML Type=\"DTCInfo\" OEM=\"Dodge\" Version=\"1\">"
				+ "<ecu Type=\"Engine\"><dtc Text=\"P0300\"/><dtc Text=\"P0171\"/></ecu>"
				+ "<ecu Type=\"Trans\"><dtc Text=\"P0700\"/></ecu></SCXML>").parse();
		// The message is set before parceling, so the copy's toString must carry it across.
		info.getDtcsByEcu().get("Engine").get(0).setMessage("Misfire");
		Parcel parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		SCDTCInfo copy = SCDTCInfo.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("Dodge", copy.getOem());
		assertEquals(2, copy.getDtcsByEcu().size());
		List<SCDTC> engine = copy.getDtcsByEcu().get("Engine");
		// DTCs keep their document order within each ECU.
		assertEquals("P0171", engine.get(1).getCode());
		assertTrue(engine.get(0).toString().contains("Misfire"));
		assertEquals("P0700", copy.getDtcsByEcu().get("Trans").get(0).getCode());
	}

	@Test
	public void shiftDocumentGivesTransAndTorqGroups() {
		SCShiftPoints points = (SCShiftPoints) new ShiftScheduleParser("<SCXML Type=\"Options\" OEM=\"DODGE\" Version=\"1\">"
				+ "<Options Type=\"TransShifts\" TransType=\"NGC4_T45\">"
				+ "<Option Name=\"WOT12\" ShortTextName=\"WOT 1-2\" LongTextName=\"WOT 1-2\" Type=\"Dynamic_2D\" Enum=\"12\" Enabled=\"1\">"
				+ "<data><xdata><Units Text=\"Throttle %\"/><Increment Float=\"1\"/><STOCK><Value Float=\"0\"/><Value Float=\"100\"/></STOCK></xdata>"
				+ "<ydata><Units Text=\"MPH\"/><STOCK><Value Float=\"12.5\"/><Value Float=\"40\"/></STOCK></ydata></data>"
				+ "<hlimits><lwrlim Float=\"5\"/><uprlim Float=\"60\"/></hlimits></Option></Options>"
				+ "<Options Type=\"TorqMngmt\" TorqMngmtType=\"T45\">"
				+ "<Option Name=\"ShiftTorq\" ShortTextName=\"Torq\" LongTextName=\"Torque\" Type=\"Dynamic_2D\" Enum=\"1\" Enabled=\"1\">"
				+ "<data><xdata><Units Text=\"Gear\"/><STOCK><Value Text=\"1\"/><Value Text=\"2\"/></STOCK></xdata>"
				+ "<ydata><Units Text=\"%\"/><STOCK><Value Float=\"80\"/><Value Float=\"90\"/></STOCK></ydata></data>"
				+ "</Option></Options></SCXML>").parse();
		List<ShiftOptionGroup> groups = points.getPoints();
		assertEquals(2, groups.size());
		ShiftOptionGroup trans = groups.get(0);
		assertEquals("TransShifts", trans.getName());
		// The limits key comes from the TransType attribute of the Options element.
		assertEquals("NGC4_T45", trans.getLimitsKey());
		SCShiftSchedule wot = trans.getSchedules().get(0);
		assertEquals("WOT12", wot.getName());
		// Enum "12" is expected as the flag value 0x12, that is, read as hexadecimal.
		assertEquals(0x12, wot.getFlags());
		assertEquals(1, wot.getIndex());
		// Float values become a list of Float points.
		assertEquals(Arrays.asList(0f, 100f), wot.getStartData().getPoints());
		assertEquals("MPH", wot.getEndData().getLabel());
		assertEquals(Arrays.asList(12.5f, 40f), wot.getEndData().getPoints());
		ShiftOptionGroup torq = groups.get(1);
		assertEquals("TorqMngmt", torq.getScheduleType());
		assertEquals("T45", torq.getTorqueDataName());
		// Points given as Text stay strings, unlike the Float points of the other group.
		assertEquals(Arrays.asList("1", "2"), torq.getSchedules().get(0).getStartData().getPoints());
	}
}
