/*
 * Base View for gauges that follow DAQ values sent by broadcast. setPid stores the pid and
 * registers the subclass-supplied receiver with the constructor's context, once for each plain pid
 * under it, each time under an intent category built from that pid's service id and scale. The
 * receiver field must be assigned before setPid is called, since it is what gets registered. The
 * logging switch and logger are static, so they apply to every gauge at once.
 */
package com.sylano.gaugesGG;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;

import com.sylano.services.comm.SCDAQCalcPid;
import com.sylano.services.comm.SCDAQPid;
import com.sylano.util.FileUtils;

import java.util.List;

public abstract class DAQGaugeBase extends View {
	private static boolean logging = false;
	private static FileUtils logger;
	/**
	 * Set by setPid from the class name. Once true it stays true, even if a plain pid is set
	 * later.
	 */
	boolean isCalcPid = false;

	// DAQ specific fields
	public SCDAQPid pid = null;

	/**
	 * Registered by registerPid with one filter per plain pid, so a calculated pid makes this one
	 * receiver listen on several categories.
	 */
	public android.content.BroadcastReceiver receiver;
	public IntentFilter intentFilter;

	abstract public void setHandTarget(float v);

	private Context context;

	public DAQGaugeBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public DAQGaugeBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public DAQGaugeBase(Context context) {
		super(context);
		this.context = context;
	}

	public void setPid(SCDAQPid p) {
		// Any pid whose class name contains "CalcPid" sets the flag, not only SCDAQCalcPid itself.
		if (p.getClass().toString().contains("CalcPid")) {
			this.isCalcPid = true;
		}
		this.pid = p;
		try {
			BroadcastReceiver t = receiver;
		} catch (Exception xe) {

		}

		registerPid(p);

	}

	/**
	 * Recurses through nested calculated pids until it reaches plain ones. Each plain pid
	 * overwrites intentFilter, so the field ends up holding the filter of the last plain pid
	 * registered.
	 */
	private void registerPid(SCDAQPid p) {
		if (p instanceof SCDAQCalcPid) {
			// a calculated pid is registered through each of its source pids
			for (SCDAQPid pid : (List<SCDAQPid>) ((SCDAQCalcPid) p).getPids()) {
				registerPid(pid);
			}
		}
		else {
			// Only the low byte of each part is used. For example, service id 0x01 and scale 0x0C
			// give 1*256+12 = 268, so the category is DAQCategory268.
			Long decimalCode = (long) ((int) (p.getServiceId() & 0x00FF) * 256 + (int) (p
					.getScale() & 0x00FF));

			// the filter only matches the category of this pid's code
			intentFilter = new IntentFilter(
					"com.sylano.services.avi.DAQMessage");
			intentFilter.addCategory("com.sylano.services.avi.DAQCategory"
					+ decimalCode.toString());
			context.registerReceiver(receiver, intentFilter);

		}
	}

	/**
	 * Static, so the setting reaches every gauge. Disabling it drops the logger reference as well
	 * as the flag.
	 */
	public static void setLogging(boolean enabled, FileUtils logger) {
		logging = enabled;
		if (enabled)
			DAQGaugeBase.logger = logger;
		else
			DAQGaugeBase.logger = null;
	}
}
