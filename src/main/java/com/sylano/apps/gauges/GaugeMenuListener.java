/*
 * Runs the gauge menu entry chosen for the gauge whose view id is screen.selectedId. Entries 0 to
 * 4 start dragging it, start the resize task, show the PID list, open dialog 3 or remove it. Entry
 * 5 flips the PID's override flag, then rebuilds the round gauge's scale, labels and value format
 * from the PID's active limit.
 */
package com.sylano.apps.gauges;

import android.content.DialogInterface;
import android.widget.Toast;

import com.sylano.gaugesGG.GaugeRoundCenter;
import com.sylano.gaugesGG.ScreenItem;
import com.sylano.services.comm.SCDAQLimit;
import com.sylano.services.comm.SCDAQPid;
import com.sylano.vivid.R;
import com.sylano.vivid.ScaleTicks;

final class GaugeMenuListener implements DialogInterface.OnClickListener {
    
    final GaugeScreen screen;

    private GaugeMenuListener(GaugeScreen screen) {
        this.screen = screen;
    }
    
    GaugeMenuListener(GaugeScreen screen, byte b) {
        this(screen);
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SCDAQPid pid;
        GaugeRoundCenter centerItem;
        SCDAQLimit  limit;
        ScaleTicks  scale;
        
        switch (which) {    
        case 0:
            // The view is centred on the gauge before dragging starts and before moveSelectedGauge
            // takes over.
            GaugeScreen.centerOnSelectedGauge(screen);
            Toast.makeText(screen, R.string.gauge_moving_text, 
                        Toast.LENGTH_SHORT).show();
            GaugeScreen.startDragging(screen);
            screen.moveSelectedGauge();
            break;
            
        case 1:
            Toast.makeText(screen, R.string.gauge_resizing_text, 
                        Toast.LENGTH_LONG).show();
            dialog.dismiss();
            GaugeScreen.startGaugeTask(screen);
            break;
            
        case 2:
            // Copies the flags field of the selected gauge's item into selectedPidId before the
            // PID list is shown.
            screen.selectedPidId = ((ScreenItem) screen.gaugeItems.get(
                    screen.selectedId)).flags;
                    
            GaugeScreen.showPidList(screen, dialog, false);
            break;
            
        case 3:
            screen.showDialog(3);
            break;
            
        case 4:
            GaugeScreen.removeGaugeItem(screen, screen.selectedId);
            break;
            
        case 5:
            pid = screen.findPidById(((ScreenItem) screen.gaugeItems.get(
                    Integer.valueOf(screen.selectedId))).flags);
            
            // A PID that lacks either a limit or an alternate limit is left untouched, and the
            // gauge is not redrawn.
            if ((pid.getAltLimit() == null) || (pid.getLimit() == null)) {
                break;
            }
            
            pid.setOverrideEnabled(!pid.isOverrideEnabled());
            
            centerItem = (GaugeRoundCenter) screen.findViewById(
                    screen.selectedId);
            
            // The active limit is read only after the override flag has been flipped, so the new
            // scale follows the switched state. Its ticks span the active limit's low critical and
            // low warning values.
            limit = pid.getActiveLimit();
            scale = ScaleTicks.forRange(limit.getLowCritical(), 
                        limit.getLowWarning());
            
            centerItem.setPid(pid);
            centerItem.setScaleRoundNewValues(scale.firstTick,
                                scale.lastTick, scale.minorStep,
                                scale.majorStep, 330);
            
            // The lower label takes the PID's unit text, and the upper label takes its name, or an
            // empty string when the name is null.
            centerItem.lowerText = pid.getUnitText();
            
            if (pid.getName() != null)  {
                centerItem.upperText = pid.getName();
            } else {
                centerItem.upperText = "";
            }
            
            centerItem.scaleFormat = scale.format;
            
            String format;
            // A PID format is trimmed and given a trailing f when it lacks one, so " %4.1 "
            // becomes "%4.1f". A null or empty format falls back to "%5.2f".
            if ((pid.getFormat() != null) && (!pid.getFormat().equals(""))) {
                format = pid.getFormat();
                format = format.trim();
                
                if (!format.endsWith("f"))
                    format = format + "f";
            } else {
                format = "%5.2f";
            }
            
            centerItem.valueFormat = format;
            // refreshFace runs after every field above has been set, and then invalidate requests
            // the redraw.
            centerItem.refreshFace();
            centerItem.invalidate();
                        
        default:
            break;
        }
    }
}
