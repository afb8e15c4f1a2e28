package com.sylano.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylano.rts.ReturnToStock;
import com.sylano.stubs.Start;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The OneTouch screen (com.sylano.rts.ReturnToStock) in demo mode. */
@RunWith(RobolectricTestRunner.class)
public class TuningReturnToStockTest {
	private static final String VIN = "3D7KS28C56G100001";

	/** Starts the screen from its action; the connect wait ends with Demo Mode, which asks to continue. */
	private ReturnToStock openInDemoMode() throws Exception {
		Start.serveCommService();
		ReturnToStock rts = Robolectric.buildActivity(ReturnToStock.class,
				new Intent("com.sylano.rts.RTS").putExtra("LAUNCHED_FROM_WHEEL", true)).setup().get();
		Start.idle(100);
		AVICommSvcBase.syncThread.ticks = 120;
		AVICommSvcBase.syncThread.checkTimeout();
		Start.press(DialogInterface.BUTTON_NEUTRAL);
		return rts;
	}

	/** A reply of the vehicle, as the comm service hands it to the screen. */
	private static void reply(ReturnToStock rts, int group, int code, String xml) throws Exception {
		Message message = Message.obtain(null, 10, group, code);
		message.getData().putString("com.sylano.services.xml.ExtraXmlObject", xml);
		rts.incomingMessenger.send(message);
		Start.idle(200);
	}

	private static String stockStatus() throws Exception {
		return Start.asset("dodgestatus.xml").replace("TUNED", "STOCK");
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Start.idle(100);
		}
		assertTrue(condition.call());
	}

	/** Once the option settings have come in (the level shows under the button), taps the button. */
	private static void tapAndAwaitProgrammed(final ReturnToStock rts) throws Exception {
		await(() -> ((TextView) rts.findViewById(R.id.buttonLabel)).getText().length() > 0);
		((ViewGroup) rts.findViewById(R.id.tuneButtonContainer)).getChildAt(0).performClick();
		await(() -> rts.isFinishing());
	}

	private static String savedTune(ReturnToStock rts) throws Exception {
		return new String(Files.readAllBytes(new File(rts.getFilesDir(), "easyops12.txt").toPath()));
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void tunedVehicleGoesToStockSavingItsTuneWhichIsThenRestored() throws Exception {
		ReturnToStock rts = openInDemoMode();
		Start.press(DialogInterface.BUTTON_POSITIVE);
		tapAndAwaitProgrammed(rts);
		String saved = savedTune(rts);
		assertTrue(saved, saved.startsWith(VIN + ",<SCXML Type=\"Current\"")
				&& saved.contains("<PowerLevelData Name=\"Performance\""));

		// Back at stock, the saved tune is offered and written back; the file is emptied.
		rts = openInDemoMode();
		reply(rts, 0x0b, 1, stockStatus());
		tapAndAwaitProgrammed(rts);
		assertEquals("Empty", savedTune(rts));
	}

	@Test
	public void stockVehicleIsRefusedWithoutASavedTuneOrWhenTheVinDiffers() throws Exception {
		ReturnToStock rts = openInDemoMode();
		reply(rts, 0x0b, 1, stockStatus());
		assertTrue(latestMessage(), latestMessage().startsWith("Vehicle Not Tuned."));
		Start.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rts.isFinishing());

		Files.write(new File(rts.getFilesDir(), "easyops12.txt").toPath(),
				"1FTFW1ET5DFC00002,<SCXML Type=\"Current\"/>".getBytes());
		rts = openInDemoMode();
		reply(rts, 0x0b, 1, stockStatus());
		reply(rts, 0x0a, 0, Start.asset("dodgevid.xml"));
		assertEquals("VIN Does Not Match Previous Options Save. Press OK To Exit", latestMessage());
		Start.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(rts.isFinishing());
	}
}
