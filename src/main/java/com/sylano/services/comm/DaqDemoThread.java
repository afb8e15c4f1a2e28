/*
 * Generates simulated values for each configured PID and broadcasts them as intents in place of
 * live dongle data. The constructor builds one PidState per entry of config.configPids, in list
 * order, and run() walks both in step. The list must therefore keep its size while the thread
 * runs. Step size and wrap limits come from the matching entry in SCCommService.pids.
 */
package com.sylano.services.comm;

import android.content.Intent;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class DaqDemoThread extends Thread {

    int counter = 0;
    AtomicBoolean running = new AtomicBoolean(true);
    SCDAQConfig config;
    PidState[] pidStates;
    final SCCommService service;
    int elapsedMs = 0;

    public DaqDemoThread(SCCommService s, SCDAQConfig cfg) {
        service = s;
        config = cfg;
        pidStates = new PidState[config.configPids.size()];
        int x = 0;
        for (SCDAQConfigPid p : (List<SCDAQConfigPid>) config.configPids) {
            pidStates[x] = new PidState();

            // Entries with address 0x4F44 keep the default state and simply count up by one. For
            // other entries, if several pids share the service id the last match wins. With no
            // match, scale stays 0 (step of 1) and wrapAt stays 0 (never wraps).
            if (p.getAddress() != 0x4F44) {
                for(SCDAQPid pid : (Collection<SCDAQPid>) SCCommService.pids.values()) {
                    if (pid.getServiceId() == p.getAddress()) {
                        // Vehicle speed steps by 1 rather than by its gain.
                        if (pid.getUnit().equals("Vehicle Speed"))
                            pidStates[x].scale = 1;
                        else
                            pidStates[x].scale = pid.getGain();
                        pidStates[x].resetValue = pid.getActiveLimit().getLowCritical();
                        pidStates[x].wrapAt = pid.getActiveLimit().getLowWarning();
                    }
                }

            }

            x++;
        }
    }

    @SuppressWarnings("unused")
    public final void setRunning(boolean isRunning) {
        // Replaces the flag object. run() rereads the field only between full passes over the
        // PIDs.
        running = new AtomicBoolean(isRunning);
    }
    public final void run() {
        while (running.get()) {
            int index = 0;
            for (SCDAQConfigPid p : (List<SCDAQConfigPid>) config.configPids) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                elapsedMs += 50;

                if (p.getAddress() == 0x4F44) {
                    pidStates[index].value += 1;
                } else {
                    SCCommService.pids.get(p.getAddress());
                    if (pidStates[index].scale != 0)
                    {
                        pidStates[index].value += pidStates[index].scale;
                    }
                    else
                    {
                        pidStates[index].value += 1;
                    }

                    // Example: scale 2.5, wrapAt 10 and resetValue 0 broadcast 2.5, 5, 7.5, 10,
                    // then 12.5 exceeds 10 and 0 is sent.
                    if (pidStates[index].wrapAt != 0) {
                        if (pidStates[index].wrapAt < pidStates[index].value)
                        {
                            pidStates[index].value = pidStates[index].resetValue;
                        }
                    }

                }

                // Each PID's value goes out as its own broadcast, about every 30 ms, keyed by the
                // PID address.
                Intent i = new Intent("com.sylano.services.avi.DAQDEMO")
                        .addCategory("com.sylano.services.avi.DAQCategory")
                        .putExtra("SCpid", p.getAddress())
                        .putExtra("SCValue", pidStates[index].value);
                service.sendBroadcast(i);
                index++;
            }
        }
    }
}
