package com.sylano.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.sylano.services.comm.DongleStandIn;
import com.sylano.stubs.Start;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TuningTest {

	/** The screen of the wheel's TUNING tile after Demo Mode starts its session at once; Continue reads the vehicle. */
	private sctuning readVehicle() throws Exception {
		mainmenu wheel = Start.openInDemoMode(mainmenu.class, null);
		// The tiles' grid is the second child of the wheel's button layout; the click on position
		// 0 only requests the tuning screen, which is then started.
		GridView grid = (GridView) wheel.buttonLayout.getChildAt(1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		final sctuning tuning = (sctuning) Start.startRequestedActivity();
		Start.press(DialogInterface.BUTTON_POSITIVE);
		// levelButtons stays null until the read has finished, so waiting on it keeps the tests
		// from tapping an empty grid.
		Start.await(() -> tuning.levelButtons != null);
		return tuning;
	}

	/** Over the dongle: once the link is up the screen asks to continue, and Continue reads the vehicle. */
	private static ActivityController<sctuning> readOverTheDongle(Intent intent) throws Exception {
		// setup() runs the screen through create, start and resume; a null intent opens it as a
		// plain launch.
		final ActivityController<sctuning> screen = Robolectric.buildActivity(sctuning.class, intent).setup();
		Start.pressContinue();
		Start.await(() -> screen.get().levelButtons != null);
		return screen;
	}

	private static void tapLevel(sctuning tuning, int index) throws Exception {
		// Levels sit in the second child of contentLayout, and the index is passed as both
		// position and id; the short idle lets the dialog that the tap opens appear.
		GridView grid = (GridView) tuning.contentLayout.getChildAt(1);
		grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
		Start.idle(100);
	}

	/** Reads the vehicle, taps a level, then "Advanced" for its option row. */
	private sctuning openOptions(int level) throws Exception {
		sctuning tuning = readVehicle();
		tapLevel(tuning, level);
		Start.press(DialogInterface.BUTTON_NEGATIVE);
		return tuning;
	}

	/** Taps an option of the row and picks a value in its spinner dialog. */
	private static void pickValue(sctuning tuning, int option, int position) throws Exception {
		// Option views have ids counted from 16384 by their index in the row, so option 1 is id
		// 16385.
		tuning.contentLayout.findViewById(16384 + option).performClick();
		Spinner spinner = (Spinner) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		spinner.setSelection(position);
		// The listener is called directly so that the pick is registered at once, before the
		// positive button closes the dialog.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
		Start.press(DialogInterface.BUTTON_POSITIVE);
	}

	private static void awaitProgrammed(final sctuning tuning) throws Exception {
		Start.await(() -> tuning.isFinishing());
		// A delta of 0 asserts that the bar is exactly full, not just nearly so.
		assertEquals(100f, tuning.progressBar.getValue(), 0f);
	}

	@Test
	public void readsTheVehicleAndShowsItsPowerLevelsAndCurrentTune() throws Exception {
		sctuning tuning = readVehicle();
		assertEquals("Select Tuning Option", tuning.statusView.getText().toString());
		GridView grid = (GridView) tuning.contentLayout.getChildAt(1);
		// Four grid entries are expected; quickOptionWritesItsStandAloneXmlAndPrograms taps index
		// 3.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("Current Tuning Option", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(Start.latestMessage(), Start.latestMessage().startsWith("Current PowerLevel: Performance"));
	}

	@Test
	public void chosenLevelAndOptionAreWrittenBuiltAndProgrammed() throws Exception {
		sctuning tuning = openOptions(1);
		// Option 1 at position 2 is expected to yield TireSize with Enum 2, "33 in", as the later
		// checks require.
		pickValue(tuning, 1, 2);
		// The first child of contentLayout starts the write, which first shows a summary of the
		// chosen values.
		tuning.contentLayout.getChildAt(0).performClick();
		assertTrue(Start.latestMessage(), Start.latestMessage().contains("Option= TireSize  Value: 33 in"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// optionsXml stays empty until the write has run, so main-looper tasks are run one at a
		// time until it changes.
		while ("".equals(tuning.optionsXml)) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(tuning.optionsXml, tuning.optionsXml.startsWith("<SCXML Type=\"Current\"")
				&& tuning.optionsXml.contains("<Option Name=\"TireSize\"><data><Current Enum=\"2\" Text=\"33 in\"/>"));
		awaitProgrammed(tuning);
	}

	@Test
	public void overTheDongleALevelIsWrittenInPagesAndProgrammedIntoTheVehicle() throws Exception {
		DongleStandIn dongle = DongleStandIn.bond();
		try {
			Start.serveCommService();
			sctuning tuning = readOverTheDongle(null).get();
			tapLevel(tuning, 1);
			// Pressing the positive button after tapping a level programs that level directly,
			// without opening its options.
			Start.press(DialogInterface.BUTTON_POSITIVE);
			// The dongle completes the write only once every page it was told of has come in.
			awaitProgrammed(tuning);
		} finally {
			dongle.quit();
		}
	}

	@Test
	public void unresolvedOptionLinkIsReportedAndNothingIsWritten() throws Exception {
		sctuning tuning = openOptions(1);
		// Option 2 set to value 1 needs a linked TireSize value that is left unset, so the write
		// must be refused.
		pickValue(tuning, 2, 1);
		tuning.contentLayout.getChildAt(0).performClick();
		assertEquals("Unresolved Links", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(Start.latestMessage(), Start.latestMessage().startsWith("Required Link Value Not Set Please Change the Value of TireSize"));
		Start.press(DialogInterface.BUTTON_POSITIVE);
		// With writingOptions false and optionsXml still empty, the write never began.
		assertFalse(tuning.writingOptions);
		assertEquals("", tuning.optionsXml);
	}

	@Test
	public void quickOptionWritesItsStandAloneXmlAndPrograms() throws Exception {
		sctuning tuning = readVehicle();
		tapLevel(tuning, 3);
		Dialog quick = ShadowDialog.getLatestDialog();
		assertTrue(quick instanceof OptionDialog);
		((ToggleButton) ((LinearLayout) quick.findViewById(R.id.c)).getChildAt(1)).setChecked(true);
		quick.findViewById(R.id.a).performClick();
		assertTrue(tuning.optionsXml, tuning.optionsXml.contains(
				"<StandAloneOptions><Option Name=\"Fans\"><data><Current Enum=\"1\" Text=\"200 F\"/>"));
		awaitProgrammed(tuning);
	}

	@Test
	public void overTheDongleACustomShiftScheduleSavedFromTheEditorIsWrittenInPagesAndProgrammed() throws Exception {
		// Mounted external storage lets the shift editor save its file, which the file chooser
		// lists later.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DongleStandIn dongle = DongleStandIn.bond();
		try {
			Start.serveCommService();
			// Tow -> Advanced -> Shift Schedule CUSTOM: with no stock data stored yet, the screen downloads it.
			ActivityController<sctuning> first = readOverTheDongle(null);
			tapLevel(first.get(), 2);
			Start.press(DialogInterface.BUTTON_NEGATIVE);
			pickValue(first.get(), 1, 1);
			Start.await(() -> "New Stock Data has Been Downloaded".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
			Start.press(DialogInterface.BUTTON_POSITIVE);
			// The first screen is paused and stopped so that the requested editor takes the
			// foreground, as it would on a device.
			first.pause().stop();
			// The editor opens the stock schedule with both its groups, Normal and WOT, and saves it as mine.sft.
			Activity editor = Start.startRequestedActivity();
			assertEquals(2, ((ViewGroup) editor.findViewById(R.id.buttonscroll)).getChildCount());
			shadowOf(editor).clickMenuItem(R.id.menuItemSaveShifts);
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filename_name)).setText("mine");
			ShadowDialog.getLatestDialog().findViewById(R.id.filename_save).performClick();

			// Back on the wheel, the status adds the Torque and Shift Points tiles; TUNING again.
			ActivityController<mainmenu> wheel = Robolectric.buildActivity(mainmenu.class).setup();
			Start.await(() -> wheel.get().wheelButtons.size() == 10);
			assertEquals("Torq", ((WheelButtons) wheel.get().wheelButtons.get(8)).getIntent().getStringExtra("SHIFT_APP"));
			assertEquals("Shift Points", ((WheelButtons) wheel.get().wheelButtons.get(9)).getLabel());
			GridView grid = (GridView) wheel.get().buttonLayout.getChildAt(1);
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			// The tile's intent is captured before the wheel stops and is passed to the second
			// screen, so it opens exactly as the tile launches it.
			Intent tuningTile = Start.requestedIntent();
			wheel.pause().stop();
			ActivityController<sctuning> second = readOverTheDongle(tuningTile);
			sctuning tuning = second.get();
			tapLevel(tuning, 2);
			Start.press(DialogInterface.BUTTON_NEGATIVE);
			pickValue(tuning, 1, 1);
			ListView files = (ListView) tuning.fileChooser.findViewById(R.id.filechooser_list);
			// Only mine.sft is checked, so the chooser returns the schedule the editor saved.
			for (int i = 0; i < files.getCount(); i++) {
				files.setItemChecked(i, ((File) files.getItemAtPosition(i)).getName().equals("mine.sft"));
			}
			tuning.fileChooser.findViewById(R.id.filechooser_ok).performClick();
			// Longer than one 4096-character page, so it is written in pages.
			assertTrue(tuning.transXml.length() > 4096);
			// This write goes through the same summary and confirmation as the options written in
			// chosenLevelAndOptionAreWrittenBuiltAndProgrammed.
			tuning.contentLayout.getChildAt(0).performClick();
			Start.press(DialogInterface.BUTTON_POSITIVE);
			awaitProgrammed(tuning);
			second.pause().stop();

			// Read again, the vehicle runs the Tow level with the custom schedule.
			readOverTheDongle(null);
			assertTrue(Start.latestMessage(), Start.latestMessage().startsWith("Current PowerLevel: Tow")
					&& Start.latestMessage().contains("TransShift Value: CUSTOM"));
		} finally {
			dongle.quit();
			Start.stopTimer();
		}
	}
}
