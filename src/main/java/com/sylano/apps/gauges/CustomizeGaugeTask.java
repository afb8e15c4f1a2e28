/*
 * Runs as an AsyncTask that collects the selected gauge's style, face alpha, text colour, face and
 * logo ids, together with the screen's face number, into an Intent. It then starts the customizer
 * activity for a result under GaugeScreen.faceRequestCode. The gauge is looked up by
 * screen.selectedId, so that id must belong to a GaugeRoundCenter view before the task runs.
 */
package com.sylano.apps.gauges;

import android.content.Intent;
import android.os.AsyncTask;

import com.sylano.gaugesGG.GaugeRoundCenter;

final class CustomizeGaugeTask extends AsyncTask {
    
    final GaugeScreen screen;
    
    private CustomizeGaugeTask(GaugeScreen screen) {
        this.screen = screen;
    }
    
    CustomizeGaugeTask(GaugeScreen screen, byte b) {
        this(screen);
    }
    
    @Override
    protected final Object doInBackground(Object... arg0) {
        // The argument array must itself be a GaugeScreen array at run time, or this cast throws.
        // Only its first element is used, and it is passed to markLaunchingActivity before the
        // activity starts.
        GaugeScreen[] result = (GaugeScreen[]) arg0;   
        Intent intent = new Intent("com.sylano.apps.gaugescreen.GAUGE_CUSTO_GG");
        GaugeRoundCenter gaugeItem = (GaugeRoundCenter) 
                    screen.findViewById(screen.selectedId);
        
        intent.putExtra("CurrentStyle", 
                    gaugeItem.getBaseOffset());
        
        intent.putExtra("FaceCurrent", 
                    screen.faceNumber);
        
        intent.putExtra("FaceAlpha", 
                    gaugeItem.getFaceAlpha());
        
        intent.putExtra("TextColor", 
                    gaugeItem.getTextColor());
        
        intent.putExtra("FaceID", 
                    gaugeItem.getFaceId());
        
        intent.putExtra("LogoID", 
                    gaugeItem.getLogoId());
        
        GaugeScreen.markLaunchingActivity(result[0]);
        screen.startActivityForResult(intent, 
                    GaugeScreen.faceRequestCode);
        
        return null;
    }
}
