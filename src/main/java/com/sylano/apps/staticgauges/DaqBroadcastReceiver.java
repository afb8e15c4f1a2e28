/*
 * Receives data-acquisition broadcasts and routes their values to the gauge activity. For a
 * DAQMessage it finds every pid matching the message's pid mask. It decodes each pid with the
 * override flag of the gauge slot that holds its code, then either reports a logged value or
 * passes the value to the gauge, and adds it to the data log while recording. A DAQDEMO broadcast
 * carries a ready value and pid code, so it skips decoding, grouping and logging. Any exception is
 * printed and swallowed, so onReceive returns normally.
 */
package com.sylano.apps.staticgauges;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylano.services.comm.SCDAQMessage;
import com.sylano.services.comm.SCDAQPid;

import java.util.List;

final class DaqBroadcastReceiver extends BroadcastReceiver {
    final powerActivity activity;

	DaqBroadcastReceiver(powerActivity activity) {
    	super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context,Intent intent) {
		try {
			String action = intent.getAction();
			// A null action throws here and ends up in the catch.
			if (action.equals("com.sylano.services.avi.DAQMessage")) {
				SCDAQMessage message = intent.getParcelableExtra("com.sylano.services.avi.DAQExtra");
				/*
				 * Look up the data request by the pid code, because it could be
				 * a multi-broadcast message, and if it is, new data must be
				 * decoded for each
				 * subscriber
				 */
				List<SCDAQPid> theData = (List<SCDAQPid>) activity.getPidsByMask(message.getPid());
                int datasize;
                // An empty match list counts as a timeout: onTimeExpired is called and nothing is
                // decoded.
                if ((datasize = theData.size()) > 0) {
                    /*
                     * If there's a data hit, decode the byte[] array values from the
                     * message event
                     */
                    for (int i = 0; i < datasize; i++) {
                        SCDAQPid pid = (SCDAQPid)theData.get(i);
                        // Pids without a data type are skipped entirely.
                        if (pid.getDataType() != null) {
                            /* Find whether the gauge showing this pid has its override enabled */
                            PidSettingsTable slots = activity.gaugeSlots;
                            int pidCode = pid.getPidCode();
                            boolean overrideEnabled = false;
                            // The slot is matched on its pid code in values, not on the view id in
                            // pids. The first match wins, and no match leaves the override off.
                            for (int slot = 0; slot < slots.pids.length; slot++) {
                                if (slots.values[slot] == pidCode) {
                                    overrideEnabled = slots.enabled[slot];
                                    break;
                                }
                            }
                            double value = pid.decodeMessage(message,overrideEnabled);
                            pid.setGroup(message.getTag());
                            if (activity.logEnabled) {
                                message.getTag();
                                activity.onLoggedValue();
                            } else {
                                activity.onPidValue(pid, value);
                            }
                            if (activity.recording) {
                                // The value is boxed to Double and tagged with the message tag for
                                // the log entry.
                                activity.dataLog.addEntry(pid,(Double)value,message.getTag());
                            }
                        }
                    }
                } else {
                    activity.onTimeExpired();
                }
			}
            if (action.equals("com.sylano.services.avi.DAQDEMO")) {
                // Missing extras default to a value of 0.0 and pid code 0.
                double value = intent.getFloatExtra("SCValue", 0.0f);
                int pid = intent.getIntExtra("SCpid", 0);
                
                List<SCDAQPid> theData = (List<SCDAQPid>) activity.getPidsByMask(pid);
                for (SCDAQPid myPid : theData) {
                    if (myPid.getDataType() != null) {
                        if (activity.logEnabled) {
                            activity.onLoggedValue();
                        } else {
                            activity.onPidValue(myPid, value);
                        }
                    }
                }

            }
		} catch (Exception ex) {
			// Covers parse, lookup and cast failures alike.
			ex.printStackTrace();
		}
	}
}
