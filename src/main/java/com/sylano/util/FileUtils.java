/*
 * Writes a CSV data log, named by the user, under Sylano/Logs on external storage. createLog makes
 * the folder and opens the file. start writes a Protocol line, a Pids line and the column header,
 * then sets started. addEntry appends one row per value and only does so after start. close stops
 * further rows and releases the writer.
 */
package com.sylano.util;

import android.os.Environment;

import com.sylano.services.comm.SCDAQPid;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * Data log writer: a CSV file named by the user under Sylano/Logs on the external storage. start
 * writes the protocol and the pids of the session, then addEntry writes one line per value.
 */
public class FileUtils {

	public boolean started;
	private PrintWriter writer;

	private FileUtils(File file) throws IOException {
		// Append is false, so an existing log of the same name is emptied; callers can check
		// exists first.
		writer = new PrintWriter(new FileWriter(file, false));
	}

	private static File getLogFile(String name) {
		return new File(Environment.getExternalStorageDirectory() + "/Sylano/Logs", name + ".csv");
	}

	public static boolean exists(String name) {
		return getLogFile(name).exists();
	}

	public static FileUtils createLog(String name) throws IOException {
		File file = getLogFile(name);
		file.getParentFile().mkdirs();
		return new FileUtils(file);
	}

	public synchronized void start(List pids, int protocol) {
		writer.println("Protocol," + protocol);
		StringBuilder names = new StringBuilder("Pids");
		int count = pids != null ? pids.size() : 0;
		for (int i = 0; i < count; i++) {
			SCDAQPid pid = (SCDAQPid) pids.get(i);
			names.append(',').append(pid.getPidCode()).append(' ').append(pid.getUnit());
		}
		writer.println(names);
		writer.println("Time,Tag,Pid,Name,Value,Units");
		writer.flush();
		started = true;
	}

	public synchronized void addEntry(SCDAQPid pid, Double value, int tag) {
		if (!started || writer == null) {
			return;
		}
		// Rows are not flushed one by one; the PrintWriter buffers them until its buffer fills or
		// close runs.
		writer.println(System.currentTimeMillis() + "," + tag + "," + pid.getPidCode() + ","
				+ pid.getUnit() + "," + value + "," + pid.getUnitText());
	}

	public synchronized void close() {
		started = false;
		if (writer != null) {
			writer.close();
			writer = null;
		}
	}
}
