/*
 * Runs the shared sync thread's timeout check for messages whose arg1 is at least 120.
 */
package com.sylano.vivid;

import android.os.Handler;
import android.os.Message;

final class CommHandler extends Handler {

	public final void handleMessage(Message msg) {
		if (msg.arg1 >= 120 && AVICommSvcBase.syncThread!=null) {
			AVICommSvcBase.syncThread.checkTimeout();
		}
	}
}
