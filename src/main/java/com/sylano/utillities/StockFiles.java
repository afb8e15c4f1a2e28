/*
 * Reads and writes per-serial files under a Sylano folder on external storage, each made of a hex
 * checksum followed by markup text. The checksum is the hex form of the seed's hashCode XORed with
 * the hashCode of the text that follows it. writeStockFile produces it, and verifyChecksum and
 * readVerifiedContent recompute and compare it. getStockType classifies a verified STOCK.adv file
 * by the sections it mentions, and readScxml returns that file's text from the SCXML tag on.
 */
package com.sylano.utillities;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StockFiles {

	public static int getStockType(String serial) {
		// Stays -1 for a missing file, a failed check or neither keyword. Otherwise both keywords
		// give 1, only "TorqMngmt" gives 2, and only "Trans" gives 0.
		int returnCode = -1;
		String description = Environment.getExternalStorageDirectory()
				+ "/Sylano/" + serial + "/STOCK.adv";

		String check;
		try {
			boolean verify;
			// readFileText returns null for a missing file, and verifyChecksum then returns false.
			check = readFileText(description);
			verify = verifyChecksum(serial, check);
			if (verify == true) {
				int itr = 0;
				int itr2 = 0;
				itr = check.indexOf("Trans");
				itr2 = check.indexOf("TorqMngmt");
				if (itr >= 0 && itr2 >= 0) {
					returnCode = 1;
				} else if (itr2 >= 0) {
					returnCode = 2;
				} else if (itr >= 0) {
					returnCode = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnCode;
	}

	/**
	 * Read file.
	 * 
	 * @param url
	 *            the file
	 * @return the string
	 */
	private static String readFile(File url) {
		// Each byte becomes one char with the same value, so multi-byte characters are not
		// decoded.
		StringBuffer fileContents = new StringBuffer("");
		try {
			InputStream readStream = new FileInputStream(url);
			if (url.exists() && url.isFile() == true) {
				int ch;
				while ((ch = readStream.read()) != -1) {
					fileContents.append((char) ch);
				}
				readStream.close();
				return new StringBuffer(fileContents).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null on any exception or when the path is not a regular file.
		return null;
	}

	public static String readVerifiedContent(File file, String seed) {
		String scxml = null;
		if (file != null && seed != null) {
			String text = readFile(file);
			// Splits at the first '<': for example, "1a2b<X>" gives check "1a2b" and content
			// "<X>".
			int checkIndex = text == null ? -1 : text.indexOf("<");
			if (checkIndex < 0) {
				return null;
			}
			String check = text.substring(0, checkIndex);
			scxml = text.substring(checkIndex, text.length());
			// Integer.toHexString is lowercase with no leading zeros, and a negative value gives 8
			// digits, so the stored checksum must use that same form.
			int checkSeed = seed.hashCode() ^ scxml.hashCode();
			String realCheckHex = Integer.toHexString(checkSeed);
			if (!realCheckHex.contentEquals(check)) {
				scxml = null;
			}
		}
		return scxml;
	}

	public static boolean verifyChecksum(String seed, String content) {
		boolean valid = false;
		// Unlike readVerifiedContent, this splits at "<SCXML", so all text before that tag counts
		// as the checksum.
		if (content != null && seed != null && content.indexOf("<SCXML") >= 0) {
			final int iSCXMLStart = content.indexOf("<SCXML");
			final String checksum = content.substring(0, iSCXMLStart);
			final int iSCXMLEnd = content.lastIndexOf(">");
			final String scxmlTemp = content
					.substring(iSCXMLStart, content.length());

			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] bytesBuffer = scxmlTemp.getBytes();
				md.reset();
				md.update(seed.getBytes());
				md.update(bytesBuffer);
				byte[] bytesEncoded = md.digest();
				int contentHash = scxmlTemp.hashCode();
				int seedHash = seed.hashCode();
				int hash = seedHash ^ contentHash;
				String checksumReal = Integer.toHexString(hash);
				// Only the hashCode XOR comparison decides validity.
				if (checksumReal.contentEquals(checksum)) {
					valid = true;
				}
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

		}
		return valid;
	}

	/**
	 * Writes the content up to its last '>' prefixed with its checksum,
	 * replacing any existing file.
	 * 
	 * @param serial
	 *            the serial
	 * @param fileName
	 *            the file name
	 * @param hexTemp
	 *            the content
	 * @param suppressDelete
	 *            whether the written file is made read-only
	 * @return true
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	public static boolean writeStockFile(String serial, String fileName,
			String hexTemp, boolean suppressDelete) throws IOException,
			NoSuchAlgorithmException {
		try {
			new File(Environment.getExternalStorageDirectory() + "/Sylano/"
					+ serial + "/").mkdirs();
			File stockFile = new File(Environment.getExternalStorageDirectory()
					+ "/Sylano/" + serial + "/" + fileName);
			// An existing file is deleted and recreated so that the append-mode writer below
			// starts from empty.
			if (!stockFile.exists()) {
				stockFile.createNewFile();
			} else {
				stockFile.delete();
				stockFile.createNewFile();
			}
			String hash;
			// Text after the last '>' is dropped before hashing and writing; content with no '>'
			// gives lastIndexOf -1 and so an empty section.
			String hexTempSection = hexTemp.substring(0,
					hexTemp.lastIndexOf(">") + 1);
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] bytesBuffer = hexTempSection.getBytes();
				md.reset();

				md.update(serial.getBytes());
				md.update(bytesBuffer);
				byte[] bytesEncoded = md.digest();
				int hash1 = hexTempSection.hashCode();
				int serial1 = serial.hashCode();
				int hash2 = hash1 ^ serial1;
				String hashHex = Integer.toHexString(hash2);
				// The checksum is followed directly by the content with no separator; readers
				// split at the first '<' or at "<SCXML".
				hash = hashHex + "" + hexTempSection;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				throw e;
			}
			OutputStreamWriter osWriter = new OutputStreamWriter(
					new FileOutputStream(stockFile, true));
			osWriter.write(hash);
			osWriter.close();

			// Read-only is set only after the write completes.
			if (suppressDelete == true)
				stockFile.setReadOnly();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return true;
	}

	/**
	 * Reads byte by byte as readFile does, but takes a path string; returns null on any failure.
	 */
	public static String readFileText(String url) {
		String fileText = null;
		StringBuffer fileContents = new StringBuffer("");
		try {
			File filetemp = new File(url);
			InputStream readStream = new FileInputStream(filetemp);
			if (filetemp.exists()
					&& filetemp.isFile() == true) {
				int ch;
				while ((ch = readStream.read()) != -1) {
					fileContents.append((char) ch);
				}
				readStream.close();
				fileText = new String(fileContents);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileText;
	}

	/**
	 * Read scxml.
	 * 
	 * @param serial
	 *            the serial
	 * @return the string
	 */
	public static String readScxml(String serial) {
		String sSCXML = null;
		final String file = Environment.getExternalStorageDirectory()
				+ "/Sylano/" + serial + "/STOCK.adv";
		try {
			String text = readFileText(file);
			// A missing file (null text) or no "<SCXML" tag (index -1) throws inside the try, so
			// null is returned; the checksum is not verified here.
			final int iSCXMLStart = text.indexOf("<SCXML");
			sSCXML = text.substring(iSCXMLStart, text.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sSCXML;
	}
}
