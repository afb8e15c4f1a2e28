/*
 * Handles the add-gauge menu. The first entry opens dialog 5 unless the screen already holds too
 * many gauges. The other entries stop listening, request PIDs and clear the config, and the last
 * of them also loads the default PID group's gauges and starts listening again.
 */
package com.sylano.apps.gauges;

import android.content.DialogInterface;
import android.widget.Toast;

import com.sylano.services.comm.SCDAQPid;

final class GaugeAddMenuListener implements DialogInterface.OnClickListener {
    
    final GaugeScreen screen;

    private GaugeAddMenuListener(GaugeScreen screen) {
        this.screen = screen;
    }
    
    GaugeAddMenuListener(GaugeScreen screen, byte b) {
        this(screen);
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SCDAQPid        pid;
        
        // entries after the first map to actions 2 and up
        if (which > 0) {
            which++;
        }
        
        switch (which) {
        case 0:
            // The refusal starts once more than 8 gauges exist. With 8 gauges a ninth can still be
            // added, but with 9 the toast is shown and dialog 5 stays closed.
            if (screen.gaugeItems != null 
                    && screen.gaugeItems.size() > 8) {
           
                Toast.makeText(screen, "You have too many gauges to add a gauge.", 
                            Toast.LENGTH_LONG).show();
                break;
            } else {
                screen.showDialog(5);
            }

            break;
            
        case 2:
            screen.stopListening();
            screen.requestPids();
            screen.config.clear();
            GaugeScreen.clearSelectingGauge(screen);
            break;
            
        case 3:
            screen.stopListening();
            screen.requestPids();
            screen.config.clear();
            
            pid = null;
            
            // Any exception while taking the first default PID, such as one from an empty group,
            // is swallowed and leaves pid null. In that case no config PIDs, gauges or listening
            // are added.
            try {
                pid = (SCDAQPid) GaugeScreen.getDefaultPidGroup(screen).get(0);
            } catch (Exception e) {
            }
            
            if (pid != null) {
                screen.config.addPids(pid.getConfigPids());
                GaugeScreen.addDefaultGauges(screen);
                screen.startListening();
            }
            // If the screen still has no gauges after this, the comm service is bound.
            if (screen.gaugeItems.isEmpty())
                screen.bindCommService();
            break;
        }
    }
}
