/*
 * Writes a stock options file for one vehicle id under external storage, then reads it back. With
 * the same id, the read returns the XML without its trailing newline; with another id it returns
 * null.
 */
package com.sylano.utillities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockFilesTest {

	@Test
	public void stockFileReadsBackOnlyForItsVehicle() throws Exception {
		String xml = "<SCXML Type=\"Options\"><Options Type=\"TransShifts\"/></SCXML>";
		StockFiles.writeStockFile("1a2b", "STOCK.adv", xml + "\n", false);
		File file = new File(Environment.getExternalStorageDirectory() + "/Sylano/1a2b/STOCK.adv");
		assertEquals(xml, StockFiles.readVerifiedContent(file, "1a2b"));
		assertNull(StockFiles.readVerifiedContent(file, "3c4d"));
	}
}
