package com.sylano.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylano.rts.ReturnToStock;
import com.sylano.services.comm.DongleStandIn;
import com.sylano.services.comm.StandInVehicle;
import com.sylano.services.comm.VehicleCommand;
import com.sylano.stubs.Start;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The OneTouch screen (com.sylano.rts.ReturnToStock) over the dongle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TuningReturnToStockTest {
	@Rule
	public final DongleStandIn dongle = new DongleStandIn();

	/** Starts the screen from its action; once the link is up it asks to continue, and Continue reads the status. */
	private ReturnToStock open() throws Exception {
		return open(false);
	}

	/** The same, with the screen paused and resumed first when pausedOnce, as when another window covers it a moment. */
	private ReturnToStock open(boolean pausedOnce) throws Exception {
		ActivityController<ReturnToStock> screen = Robolectric.buildActivity(ReturnToStock.class,
				new Intent("com.sylano.rts.RTS").putExtra("LAUNCHED_FROM_WHEEL", true)).setup();
		if (pausedOnce)
			screen.pause().resume();
		Start.pressContinue();
		return screen.get();
	}

	/** Once the option settings have come in (the level shows under the button), taps the button. */
	private static void tap(final ReturnToStock rts) throws Exception {
		Start.await(() -> ((TextView) rts.findViewById(R.id.buttonLabel)).getText().length() > 0);
		((ViewGroup) rts.findViewById(R.id.tuneButtonContainer)).getChildAt(0).performClick();
	}

	private static void tapAndAwaitProgrammed(final ReturnToStock rts) throws Exception {
		tap(rts);
		Start.await(() -> rts.isFinishing());
	}

	/** The screen's state file: "Empty", or the vin and the tune saved before going to stock. */
	private static File stateFile() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "easyops12.txt");
	}

	private static String savedTune() throws Exception {
		return new String(Files.readAllBytes(stateFile().toPath()));
	}

	@Test
	public void tunedVehicleGoesToStockSavingItsTuneWhichIsThenRestored() throws Exception {
		dongle.vehicle.program("<PowerLevelData Name=\"Performance\" Enum=\"1\"/>");
		ReturnToStock rts = open();
		tapAndAwaitProgrammed(rts);
		String saved = savedTune();
		assertTrue(saved, saved.startsWith(StandInVehicle.VIN + ",<SCXML Type=\"Current\"")
				&& saved.contains("<PowerLevelData Name=\"Performance\""));
		assertTrue(dongle.vehicle.status().contains("STOCK"));

		// Back at stock, the label names the stock level; the saved tune is offered and written back; the file is emptied.
		ReturnToStock stock = open();
		tapAndAwaitProgrammed(stock);
		String label = ((TextView) stock.findViewById(R.id.buttonLabel)).getText().toString();
		assertTrue(label, label.startsWith("Current PowerLevel: Stock"));
		assertEquals("Empty", savedTune());
		assertTrue(dongle.vehicle.status().contains("TUNED"));
	}

	@Test
	public void aTuneThatCannotBeSavedIsKeptOnTheVehicle() throws Exception {
		dongle.vehicle.program("<PowerLevelData Name=\"Performance\" Enum=\"1\"/>");
		ReturnToStock rts = open();
		File state = stateFile();
		state.delete();
		state.mkdir();
		tap(rts);
		Start.idle(2000);
		assertEquals("Could not save the current tune", ShadowToast.getTextOfLatestToast());
		assertTrue(dongle.vehicle.status().contains("TUNED"));
	}

	/** A tune saved by an earlier To Stock, with a comma in its level's name. */
	private static final String SAVED_TUNE = StandInVehicle.VIN + ",<SCXML Type=\"Current\" OEM=\"DODGE\" Version=\"1.00\"><PowerLevel>"
			+ "<PowerLevelData Name=\"Tow, Heavy\" Enum=\"2\"/></PowerLevel></SCXML>";

	@Test
	public void aSavedTuneWithCommasIsRestoredWholeAfterThePausedScreenResumes() throws Exception {
		Files.write(stateFile().toPath(), SAVED_TUNE.getBytes());
		tapAndAwaitProgrammed(open(true));
		assertTrue(dongle.vehicle.status(), dongle.vehicle.status().contains("<Status Text=\"TUNED\" Enum=\"2\"/>"));
	}

	@Test
	public void aRestoreWhoseFlashDoesNotCompleteKeepsTheSavedTune() throws Exception {
		Files.write(stateFile().toPath(), SAVED_TUNE.getBytes());
		dongle.leaveUnanswered(VehicleCommand.PROGRAM_VEHICLE);
		ReturnToStock rts = open();
		tap(rts);
		Start.idle(5000);
		assertEquals(SAVED_TUNE, savedTune());
		assertTrue(dongle.vehicle.status().contains("STOCK"));
	}

	@Test
	public void stockVehicleIsRefusedWithoutASavedTuneOrWhenTheVinDiffers() throws Exception {
		ReturnToStock rts = open();
		Start.await(() -> Start.latestMessage().startsWith("Vehicle Not Tuned."));
		Start.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rts.isFinishing());

		// a tune saved on the demo vehicle is not restored into this one
		String other = "3D7KS28C56G100001,<SCXML Type=\"Current\"><PowerLevelData Name=\"Tow\" Enum=\"2\"/></SCXML>";
		Files.write(stateFile().toPath(), other.getBytes());
		rts = open();
		Start.await(() -> "VIN Does Not Match Previous Options Save. Press OK To Exit".equals(Start.latestMessage()));
		Start.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rts.isFinishing());
		assertEquals(other, savedTune());
		assertTrue(dongle.vehicle.status().contains("STOCK"));
	}
}
