/*
 * Drives ShiftPointsMainActivity end to end with Robolectric: each test writes a stock schedule
 * for one vehicle key to external storage, launches the activity with that key and an app name,
 * and works the GraphScreenView by clicks, touches, the number pad, menu items and file dialogs.
 * Helpers do the repeated work: open launches a fresh activity, pick chooses a shift group, tap
 * sends a real touch, typeOnPad enters digits, and load picks a file in the chooser. The checks
 * cover group and up/down display, legend selection, dragging and typed values with their limits,
 * saving and loading files under the vehicle's folder, refused files, and the inverted axes.
 */
package com.sylano.shiftpoints.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sylano.shiftpoints.R;
import com.sylano.shiftpoints.ShiftPointsMainActivity;
import com.sylano.shiftpoints.filedialog.FileChooserDialog;
import com.sylano.shiftpoints.objects.Shift;
import com.sylano.shiftpoints.objects.ThrottleToMph;
import com.sylano.utillities.StockFiles;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShiftPointsEditorTest {
	/**
	 * Hex of the VIN string's hashCode. It names the vehicle's folder under Sylano/ on external
	 * storage and is sent as SEARCH_KEY.
	 */
	static final String KEY = Integer.toHexString("1C4RDJDG0DC000001".hashCode());
	/**
	 * An extra 2-1 downshift for the Normal group, so the group has a downshift to show when only
	 * down shifts are selected.
	 */
	static final String DOWNSHIFT = "<Option Name=\"Normal 21\" ShortTextName=\"2-1\" LongTextName=\"Normal 2-1\" Type=\"Dynamic_2D\" Enum=\"3\" Enabled=\"1\"><data>"
			+ "<xdata><Units Text=\"Throttle %\"/><STOCK><Value Float=\"0\"/><Value Float=\"100\"/></STOCK></xdata>"
			+ "<ydata><Units Text=\"MPH\"/><STOCK><Value Float=\"8\"/><Value Float=\"20\"/></STOCK></ydata></data></Option>";
	Activity activity;
	GraphScreenView screen;

	@Before
	public void writeStockFiles() throws Exception {
		// External storage must read as mounted before StockFiles writes to it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the demo vehicle's stock schedule, with one downshift added to the Normal group
		String xml = new String(RuntimeEnvironment.getApplication().getAssets().open("dodgeshift.xml").readAllBytes(), "US-ASCII");
		// replaceFirst inserts the downshift only before the first closing Options tag.
		StockFiles.writeStockFile(KEY, "STOCK.adv", xml.replaceFirst("</Options>", DOWNSHIFT + "</Options>"), true);
	}

	/**
	 * Each call builds a new activity and replaces both fields, so later asserts see only the
	 * latest screen.
	 */
	GraphScreenView open(String app) {
		Intent intent = new Intent("com.sylano.shiftpoints.ShiftPointsMainActivity.MMLAUNCH")
				.setClass(RuntimeEnvironment.getApplication(), ShiftPointsMainActivity.class)
				.putExtra("SEARCH_KEY", KEY).putExtra("SHIFT_APP", app);
		activity = Robolectric.buildActivity(ShiftPointsMainActivity.class, intent).setup().get();
		return screen = (GraphScreenView) activity.findViewById(R.id.upshiftGraph);
	}

	/**
	 * Clicks every button whose text matches; the assertion fails the test when no group by that
	 * name was shown.
	 */
	void pick(String group) {
		for (int i = 0; i < screen.buttonContainer.getChildCount(); i++)
			if (((Button) screen.buttonContainer.getChildAt(i)).getText().equals(group))
				screen.buttonContainer.getChildAt(i).performClick();
		assertEquals(group, screen.currentGroup.getName());
	}

	/** A finger's tap where the screen shows the view. */
	void tap(View view) {
		// Uses the view's centre in window coordinates and sends the events to the decor view, so
		// the touch goes through normal hit testing. Idling for a second lets delayed work, such
		// as the drawer animation, finish.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Opens the Table drawer, taps the row and types the digits on the pad that it opens. */
	ThrottleToMph typeOnPad(int row, String digits) {
		// Opens the Table drawer only when it is closed; a second tap on the handle would close
		// it.
		if (!screen.drawer.isOpened())
			tap(screen.drawer.getHandle());
		tap((View) screen.throttleView.rows.get(row));
		AlertDialog pad = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(pad.isShowing());
		// A long press on backspace is relied on to clear the row's shown value before typing.
		pad.findViewById(R.id.btnBackspace).performLongClick();
		for (char c : digits.toCharArray())
			pad.findViewById(new int[] { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
					R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9 }[c - '0']).performClick();
		// The positive button commits the value, and idling runs whatever the commit posts before
		// the point is read back.
		pad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return screen.selectedShift.getThrottles().get(row);
	}

	boolean load(String name) {
		shadowOf(activity).clickMenuItem(R.id.menuItemLoadShifts);
		// Takes the last FileChooserDialog among the shown dialogs.
		Dialog chooser = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof FileChooserDialog)
				chooser = d;
		ListView list = (ListView) chooser.findViewById(R.id.filechooser_list);
		for (int i = 0; i < list.getCount(); i++)
			if (((File) list.getItemAtPosition(i)).getName().equals(name))
				list.setItemChecked(i, true);
		// Fails the test when no listed file has the requested name.
		assertTrue(list.getCheckedItemPosition() >= 0);
		chooser.findViewById(R.id.filechooser_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Succeeds only when the latest toast is the file-selected text; a refused file leaves a
		// different toast.
		return ShadowToast.getTextOfLatestToast().equals(activity.getString(R.string.file_chooser_selected));
	}

	@Test
	public void tilesOpenTransAndTorqSchedules() {
		open("Trans");
		assertEquals("TransShifts", screen.schedule.getScheduleType());
		assertEquals(activity.getString(R.string.trans_mode), screen.modeText.getText().toString());
		// The Trans schedule is expected to show two group buttons and the previous button, which
		// the Torq schedule hides.
		assertEquals(2, screen.buttonContainer.getChildCount());
		assertEquals(View.VISIBLE, screen.prevButton.getVisibility());
		open("Torq");
		assertEquals("TorqMngmt", screen.schedule.getScheduleType());
		assertEquals(activity.getString(R.string.torque_mode), screen.modeText.getText().toString());
		assertEquals(View.GONE, screen.prevButton.getVisibility());
		assertEquals(40f, screen.selectedShift.getThrottles().get(0).getMph(), 0);
	}

	@Test
	public void withoutAnAppTheTorqScheduleOpensAndAnAppWithNoScheduleClosesTheScreen() {
		// With no app named, the Torq schedule is expected; an app that has no schedule finishes
		// the activity.
		open(null);
		assertEquals("TorqMngmt", screen.schedule.getScheduleType());
		open("Clutch");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pickingAGroupShowsItWithTheCurrentGroupsValues() {
		open("Trans");
		pick("Normal");
		// Records the Normal group's second point so that, after switching to WOT, the same index
		// can be checked against it.
		float normal12 = screen.selectedShift.getThrottles().get(1).getMph();
		pick("WOT");
		assertEquals("WOT12", screen.selectedShift.getName());
		// The graph draws exactly the current group's shifts.
		assertEquals(screen.currentGroup.getShifts(), screen.graph.lines);
		assertEquals(normal12, screen.selectedShift.getThrottles().get(1).getMph(), 0);
	}

	@Test
	public void upAndDownShowTheUpOrDownShifts() {
		open("Trans");
		pick("Normal");
		Button up = (Button) screen.findViewById(R.id.graph_up), down = (Button) screen.findViewById(R.id.graph_down);
		// Up shows only upshifts and relabels itself BOTH; down then shows only the added
		// downshift, and a second down goes back to all three lines.
		up.performClick();
		assertEquals("BOTH", up.getText().toString());
		assertEquals(screen.currentGroup.upGroup.getShifts(), screen.graph.lines);
		down.performClick();
		assertEquals("UP", up.getText().toString());
		assertEquals("Normal 21", ((Shift) screen.graph.lines.get(0)).getName());
		assertEquals(1, screen.graph.lines.size());
		down.performClick();
		assertEquals(3, screen.graph.lines.size());
	}

	@Test
	public void selectingAShiftFromTheLegendShowsItsPoints() {
		open("Trans");
		pick("Normal");
		Shift first = screen.selectedShift;
		// Legend position 2 is expected to be "Normal 23". Its three points fill the throttle
		// rows, the shift selected before becomes translucent, and the new one becomes visible.
		screen.legendList.performItemClick(null, 2, 2);
		assertEquals("Normal 23", screen.selectedShift.getName());
		assertSame(screen.selectedShift, screen.throttleView.shift);
		assertEquals(3, screen.throttleView.rows.size());
		assertSame(com.sylano.shiftpoints.views.Visibility.TRANSLUCENT, first.getVisibility());
		assertSame(com.sylano.shiftpoints.views.Visibility.VISIBLE, screen.selectedShift.getVisibility());
	}

	@Test
	public void draggingAPointMovesItUnderTheFinger() {
		open("Trans");
		pick("Normal");
		GraphView graph = screen.graph;
		ThrottleToMph point = screen.selectedShift.getThrottles().get(1);
		// by default throttle runs along the first axis and mph up the second
		float x = graph.firstAxis.valueToPosition(point.getMaximum()), y = graph.secondAxis.valueToPosition(point.getMinimum());
		long t = SystemClock.uptimeMillis();
		graph.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves 600 ms after the press to the position of 23 mph, which the point then holds; its
		// row shows two decimals.
		graph.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, graph.secondAxis.valueToPosition(23f), 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(23f, point.getMph(), 0.01f);
		assertEquals(" 23.00", ((ThrottleToMphRowView) screen.throttleView.rows.get(1)).getMiddleText().toString());
		// Dragging to the top edge, y 0, leaves the point at its max limit rather than following
		// the finger.
		graph.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, x, 0, 0));
		assertEquals(point.getMaxLimit(), point.getMph(), 0);
	}

	@Test
	public void typingOnTheNumberPadSetsTheValue() {
		open("Torq");
		ThrottleToMph point = typeOnPad(1, "25");
		assertEquals(25f, point.getMph(), 0);
		// Torq rows show one decimal and a percent sign, unlike the two decimals of Trans rows.
		assertEquals(" 25.0%", ((ThrottleToMphRowView) screen.throttleView.rows.get(1)).getMiddleText().toString());
	}

	@Test
	public void aTypedValuePastTheShiftLimitIsClamped() {
		open("Trans");
		pick("Normal");
		// SHIFT.mp3 keeps the 1-2 upshift below the 2-3 upshift: 30 mph at 50% throttle
		ThrottleToMph point = typeOnPad(1, "99");
		// Typed 99 is held at the max limit of 30.
		assertEquals(30f, point.getMaxLimit(), 0);
		assertEquals(30f, point.getMph(), 0);
	}

	@Test
	public void aRowShownWithADecimalCommaOpensThePadAndTakesTheClampedValue() {
		Locale locale = Locale.getDefault();
		// A decimal comma locale, put back in finally so later tests keep the default.
		Locale.setDefault(Locale.GERMANY);
		try {
			open("Trans");
			pick("Normal");
			ThrottleToMph point = typeOnPad(1, "99");
			assertEquals(30f, point.getMph(), 0);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aValueWhoseFirstDigitIsBelowTheLimitIsTypedAndSaved() throws Exception {
		open("Trans");
		pick("Normal");
		// Selects Normal 23 before typing; its point has a min limit of 26.
		screen.legendList.performItemClick(null, 2, 2);
		// the 2-3 upshift at 50% throttle stays above the 1-2 upshift's 26 mph
		ThrottleToMph point = typeOnPad(1, "45");
		assertEquals(26f, point.getMinLimit(), 0);
		assertEquals(45f, point.getMph(), 0);
		assertEquals(" 45.00", ((ThrottleToMphRowView) screen.throttleView.rows.get(1)).getMiddleText().toString());
		shadowOf(activity).clickMenuItem(R.id.menuItemSaveShifts);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filename_name)).setText("typed");
		ShadowDialog.getLatestDialog().findViewById(R.id.filename_save).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "Sylano/" + KEY + "/typed.sft");
		assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath())).contains("<Value Float=\"45.0\"/>"));
	}

	@Test
	public void saveWritesANamedFileThatLoadReadsBack() {
		open("Trans");
		pick("Normal");
		ThrottleToMph point = screen.selectedShift.getThrottles().get(1);
		// Saves 25, changes the point to 20, then loading mine.sft is expected to restore 25.
		point.setValue(25f);
		shadowOf(activity).clickMenuItem(R.id.menuItemSaveShifts);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filename_name)).setText("mine");
		ShadowDialog.getLatestDialog().findViewById(R.id.filename_save).performClick();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Sylano/" + KEY + "/mine.sft").exists());
		point.setValue(20f);
		assertTrue(load("mine.sft"));
		assertEquals(25f, point.getMph(), 0);
	}

	@Test
	public void aFileSavedForAnotherVehicleIsRefused() throws Exception {
		open("Trans");
		pick("Normal");
		ThrottleToMph point = screen.selectedShift.getThrottles().get(1);
		point.setValue(25f);
		// Writes the file under another key's folder with the schedule name as its only content,
		// then moves it into this vehicle's folder.
		StockFiles.writeStockFile("0ther", "other.sft", screen.schedule.getName(), false);
		File dir = new File(Environment.getExternalStorageDirectory(), "Sylano");
		assertTrue(new File(dir, "0ther/other.sft").renameTo(new File(dir, KEY + "/other.sft")));
		point.setValue(20f);
		// The file is refused with the list error toast, and the point keeps 20.
		assertFalse(load("other.sft"));
		assertEquals(activity.getString(R.string.file_chooser_list_error), ShadowToast.getTextOfLatestToast());
		assertEquals(20f, point.getMph(), 0);
	}

	@Test
	public void aFileWithoutMarkupIsRefused() throws Exception {
		open("Trans");
		File notes = new File(Environment.getExternalStorageDirectory(), "Sylano/" + KEY + "/notes.sft");
		// A plain-text file with the .sft extension is refused the same way.
		java.nio.file.Files.write(notes.toPath(), "not a shift file".getBytes());
		assertFalse(load("notes.sft"));
		assertEquals(activity.getString(R.string.file_chooser_list_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invertSwapsTheAxesAndIsRemembered() {
		open("Trans");
		assertEquals("Throttle Percent vs. MPH", screen.titleText.getText().toString());
		assertEquals(100f, screen.graph.firstAxis.maxValue, 0);
		// Invert swaps the title and moves the throttle range of 0 to 100 onto the second axis.
		shadowOf(activity).clickMenuItem(R.id.menuItemInvert);
		assertEquals("MPH vs. Throttle Percent", screen.titleText.getText().toString());
		assertEquals(100f, screen.graph.secondAxis.maxValue, 0);
		// A freshly opened screen is expected to stay inverted, and the graph's toString to give
		// the inverted title.
		open("Trans");
		assertEquals("MPH vs. Throttle Percent", screen.graph.toString());
	}
}
