/*
 * Background ticker that, while running is 1, sleeps about 100 ms and then posts to handler a
 * bundle whose "total" holds a counter starting at 0.
 */
package com.sylano.vivid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class PollingThread extends Thread {
	
	/**
	 * Set to 1 by run and to 0 by stopPolling, which ends the loop at its next check.
	 */
	int                running;
    /**
     * Must be assigned before start, because run calls obtainMessage on it.
     */
    Handler            handler;
    int                count;

	
    public final void stopPolling() {
        running = 0;
    }

    public final void run() {
        running = 1;
        count = 0;

        do {
            if(running != 1)
                break;
            // A stop during this sleep still lets one more message go out; an interrupt is only
            // printed, and the tick continues.
            try {
                Thread.sleep(100L);
            }
            catch(InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("total", count);
            message.setData(bundle);
            handler.sendMessage(message);
            count++;
        } while(true);
    }
}
