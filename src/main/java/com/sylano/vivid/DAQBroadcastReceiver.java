/*
 * Turns data-acquisition broadcasts into per-pid values for its DAQBase owner. The message's pid
 * is used as a mask to look up the owner's matching pids. Each match that has a data type is
 * decoded and passed to onPidValue, or to DAQBase.clearState while logEnabled is set. While
 * recording, the decoded value is also added to the owner's data log. A demo action carries a
 * ready float value and pid instead of a parcelable message, and any exception is printed rather
 * than thrown.
 */
package com.sylano.vivid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylano.services.comm.SCDAQMessage;
import com.sylano.services.comm.SCDAQPid;

import java.util.List;

final class DAQBroadcastReceiver extends BroadcastReceiver {

	final DAQBase owner;
	
	DAQBroadcastReceiver(DAQBase daqbase){
		owner = daqbase;
	}
	
	public final void onReceive(Context context, Intent intent) {
		try {
			String s = intent.getAction();
			if (s.equals("com.sylano.services.avi.DAQMessage")) {
				SCDAQMessage scdaqmessage = (SCDAQMessage) intent
						.getParcelableExtra("com.sylano.services.avi.DAQExtra");
				List aLL = owner.getPidsByMask(scdaqmessage.getPid());
				int j = aLL.size();
				for (int i = 0; i < j; i++) {
					SCDAQPid scdaqpid = (SCDAQPid) aLL.get(i);
					// Pids without a data type are neither decoded nor logged.
					if (scdaqpid.getDataType() == null) {
						continue;
					}
					double d = scdaqpid.decodeMessage(scdaqmessage,
							scdaqpid.isOverrideEnabled());
					if (owner.logEnabled) {
						scdaqmessage.getTag();
						DAQBase.clearState();
					} else {
						owner.onPidValue(scdaqpid, d);
					}
					if (owner.recording) {
						owner.dataLog.addEntry(scdaqpid, Double.valueOf(d),
								scdaqmessage.getTag());
					}
				}
				// Reached with a zero count only when no pid matched the message's mask.
				if (j <= 0) {
					DAQBase.releaseState();
				}
			} else {
				if (s.equals("com.sylano.services.avi.DAQDEMO")) {
					double d1 = (double) intent.getFloatExtra("SCValue", 0.0F);
					int k = intent.getIntExtra("SCpid", 0);
					List aLL1 = owner.getPidsByMask(k);
					int j1 = aLL1.size();
					for (int l = 0; l < j1; l++) {
						SCDAQPid scdaqpid1 = (SCDAQPid) aLL1.get(l);
						if (scdaqpid1.getDataType() == null) {
							continue;
						}
						if (owner.logEnabled) {
							DAQBase.clearState();
						} else {
							owner.onPidValue(scdaqpid1, d1);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
