/*
 * Runs a fuel-economy coaching screen of gauges driven by data-acquisition PID readings.
 * createConnectingDialog restores saved state, clears old views, resolves six named PIDs through
 * fillPidIds, and builds a fixed set of gauges with createGauge, placing each one by setting
 * touchX, touchY, gaugeSize, gaugeType and requestedPid before the call. onPidValue sends each
 * reading to the right place: speed readings feed a smoothness value, the economy reading and
 * smoothness together set an animated background, one service id is added to the maintenance
 * service's odometer, and other readings move the gauges bound to that PID. The static screenItems
 * list pairs each view id with its ScreenItem and is shared by lookup, dragging, reset and
 * persistence. Economy accumulators move between fields, SharedPreferences and two calculated PIDs
 * through syncEconomyFromPids and syncEconomyToPids.
 */
package com.sylano.apps.mileagecoach;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sylano.util.DebugLog;
import com.sylano.apps.maintenancemanager.IMMService;
import com.sylano.gaugesMM.GaugeRoundCenter;
import com.sylano.gaugesMM.QuarterGauge;
import com.sylano.gaugesMM.ScreenItem;
import com.sylano.gaugesMM.ShadedBarGraphGauge;
import com.sylano.gaugesMM.ShadedMeterGraphGauge;
import com.sylano.gaugesMM.SquareAnimatedGauge;
import com.sylano.gaugesMM.SquareButtonGauge;
import com.sylano.gaugesMM.SquareDigitalGauge;
import com.sylano.gaugesMM.ThreeQuarterGauge;
import com.sylano.services.comm.SCDAQCalcPid;
import com.sylano.services.comm.SCDAQConfig;
import com.sylano.services.comm.SCDAQConfigPid;
import com.sylano.services.comm.SCDAQLimit;
import com.sylano.services.comm.SCDAQPid;
import com.sylano.vivid.DAQBase;
import com.sylano.vivid.ScaleTicks;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MileageCoach extends DAQBase {
    
    private AbsoluteLayout layout;
    private LayoutInflater inflater;
    
    /**
     * PID code that the next createGauge call binds to; -1 makes createGauge build a synthetic PID
     * for types 5, 6 and 7.
     */
    private int requestedPid; 
    
    /**
     * View id that moveCenterToTouch repositions.
     */
    public int centerId; 
    /**
     * View id of the most recent gauge that createGauge registered.
     */
    int lastViewId;
    
    private int orientation = 0; 
   protected Paint paint = null; 

   /**
    * Static, so the lists outlive a single activity instance in the process. For each entry in
    * screenItems, the code looks up the view by itemType and matches readings by sortOrder.
    */
   private final static ArrayList cachedItems = new ArrayList();
   private final static ArrayList screenItems = new ArrayList(); 
   /**
    * These static handles are assigned in createConnectingDialog, read by onPidValue and
    * updateGaugeTargets, and cleared in onPause.
    */
   static GaugeRoundCenter smoothnessGauge = null; 
   static GaugeRoundCenter animatedGauge = null; 
   static GaugeRoundCenter odometerGauge = null;
   static GaugeRoundCenter tripOdometerGauge = null;

   /**
    * Factor applied to the view size while dragging, so the enlarged gauge stays centred under the
    * finger.
    */
   private static float zoomScale = 1.05f; 
   /**
    * A value of -1 means unset; createGauge replaces any value outside the layout bounds with the
    * layout centre.
    */
   private float touchX = -1, touchY = -1; 
   private boolean dragging = false; 

   /**
    * Selects the layout that createGauge inflates: 0 to 7, and any other value yields no gauge.
    */
   private int gaugeType = 0; 
   private boolean showLabels = true; 
   private int labelMode = 0; 
   private String labelText = ""; 
   private int frameResId = 0; 

   static int instanceCount = 0; 
   
   
   protected float rawValue = 0; 

   /**
    * Learned from the first reading whose unit matches; -1 until then.
    */
   protected int speedPidId = -1; 
   protected float speed = 0; 
   
   protected int economyPidId = -1; 
   protected float economyValue = 0; 
   
   /**
    * Loaded in createConnectingDialog and written in onPause.
    */
   SharedPreferences prefs; 
   
   /**
    * Width and height, in pixels, of the next gauge that createGauge builds.
    */
   private int gaugeSize = 100; 
   private int pendingSize = 0; 
   private boolean configLoaded = false; 
    
    /**
     * Mirrored into the calculated PIDs' accumulators; validateEconomyValues resets any value that
     * is NaN or out of range.
     */
    Double averageEconomy=0.0; 
    Double instantEconomy=1.0; 
    Double economySamples=1.0; 
    EditText fuelEditText=null; 


    /**
     * Accepted range is 0 to 20; anything outside it is reset to 6.0.
     */
    Double engineDisplacement=6.0; 

   /**
    * Cleared by onServiceLost. It is only called when it is non-null.
    */
   IMMService maintenanceService = null; 
   boolean serviceBound2 = false; 
   /**
    * -999999 marks a value not yet read. When tripOrigin still holds it, the first odometer value
    * becomes the trip origin.
    */
   double serviceOdometer=-999999; 
   double tripOrigin=-999999; 
   
   /**
    * Speed sampling state. lastTime and currentTime are wall-clock milliseconds, and 0 means no
    * sample yet.
    */
   double previousSpeed=0; 
   double lastTime=0; 
   double currentTime=0; 

   boolean dialogPending = false; 
   private boolean layoutLocked = false; 
   private boolean firstLayout = true; 
   private boolean gaugesResized = false; 
   
   /**
    * Centres the gauge with id centerId on the touch point. While dragging, it offsets by the
    * zoomed size: width 100, zoom 1.05 and touchX 300 give x = (int)(300 - 52.5) = 247.
    */
   private void moveCenterToTouch()
   {   
      GaugeRoundCenter center = (GaugeRoundCenter)this.findViewById(centerId);
      AbsoluteLayout.LayoutParams layoutParams = 
         (AbsoluteLayout.LayoutParams)center.getLayoutParams();

      layoutParams.x = (int)(touchX - (layoutParams.width * (dragging ? zoomScale : 1) / 2)); 
      layoutParams.y = (int)(touchY - (layoutParams.height * (dragging ? zoomScale : 1) / 2)); 
      
      // Raises the gauge above the others so the dragged gauge is not hidden.
      center.bringToFront(); 
      
      center.setAlarmState(dragging,zoomScale); 
      
      // Finds the matching ScreenItem so the persisted layout follows the drag. If none matches,
      // only the view moves.
      ScreenItem si = null; 
      for (Object object : screenItems)
      {
         if (((ScreenItem)object).itemType == centerId)
         {
            si = (ScreenItem)object;
            break;
         }
      }//for (Screen item

      if (si != null)
      {
         si.originX = layoutParams.x; 
         si.originY = layoutParams.y; 
      }
      
      center.setLayoutParams(layoutParams); 
   }//moveCenterToTouch()

   /**
    * Sends every registered gauge's hand to zero. It expects each entry to have a live view, which
    * createGauge keeps true by adding the entry and the view together.
    */
   @Override
   protected final void resetGauges(){
      
      for (Object object :  screenItems)
      {

         GaugeRoundCenter center = (GaugeRoundCenter)this.findViewById( ((ScreenItem)object).itemType);
         center.setHandTarget(0);
      } //for (Screen Items

   }

   /**
    * Builds one gauge from the current gaugeType, showLabels, gaugeSize, touch point and
    * requestedPid. It returns the view, or null when the type is unknown or the requested PID is
    * missing or has no limit. Only gauges that get scale ticks are registered in screenItems and
    * added to the layout.
    */
   private GaugeRoundCenter createGauge(){
      GaugeRoundCenter center = null;
      // A random id is drawn up front, and each case below draws a fresh one before calling setId.
      int id = (int)(java.lang.Math.random() * Integer.MAX_VALUE);
      
      switch(this.gaugeType)
      {
         case 0:
            center = (GaugeRoundCenter)inflater.inflate(R.layout.generic_barometer, null); 
            id = (int)(java.lang.Math.random() * Integer.MAX_VALUE);
            center.setId(id); 
            break; 

         case 1: 
            center = (ThreeQuarterGauge)inflater.inflate(R.layout.three_q_gauge, null); 
            id = (int)(java.lang.Math.random() * Integer.MAX_VALUE);
            center.setId(id); 

            break; 

         case 2:
            center = (QuarterGauge)inflater.inflate(R.layout.quarter_gauge, null); 
            id = (int)(java.lang.Math.random() * Integer.MAX_VALUE);
            center.setId(id); 

             break; 
             
         case 3: //Digital 
            center = (SquareDigitalGauge)inflater.inflate(R.layout.mm_square_digital_gauge, null); 
            ((SquareDigitalGauge)center).showTitles = showLabels; 
            id = (int)(java.lang.Math.random() * Integer.MAX_VALUE);
            center.setId(id); 
            break; 
            
         case 4: //Bar Graph
            center = (ShadedBarGraphGauge)inflater.inflate(R.layout.shaded_bar_graph_gauge, null); 
            ((ShadedBarGraphGauge)center).showTitles = showLabels; 
            id = (int)(java.lang.Math.random() * Integer.MAX_VALUE);
            center.setId(id); 
            break; 

         case 5: //Shaded Meter
            center = (ShadedMeterGraphGauge)inflater.inflate(R.layout.shaded_meter_graph_gauge, null); 
            ((ShadedMeterGraphGauge)center).showTitles = showLabels; 
            id = (int)(java.lang.Math.random() * Integer.MAX_VALUE);
            center.setId(id); 

            break; 

         case 6: //Button
            center = (SquareButtonGauge)inflater.inflate(R.layout.square_button_gauge, null); 
            ((SquareButtonGauge)center).showTitles = showLabels; 
            ((SquareButtonGauge)center).titleStyle = labelMode; 
            ((SquareButtonGauge)center).extraText = labelText; 
            id = (int)(java.lang.Math.random() * Integer.MAX_VALUE);
            center.setId(id); 
            break;

         case 7: //Background
            center = (SquareAnimatedGauge)inflater.inflate(R.layout.anim_square_gauge, null);
            ((SquareAnimatedGauge)center).backgroundResId = frameResId; 
            
            id = (int)(java.lang.Math.random() * Integer.MAX_VALUE);
            center.setId(id); 
            break;
            
      } //switch gaugeType


      if (center != null)
      {

         // All gauges share the one rim paint built in createConnectingDialog, which may still be
         // null.
         center.rimPaint = paint; 

         try
         {
            // If loading the font asset throws, the gauge falls back to the platform monospace
            // face.
            center.digitalTypeface = 
               Typeface.createFromAsset(getAssets(), "fonts/lcd2mono.ttf");
         } catch (java.lang.Exception e)
         {
            center.digitalTypeface = 
               Typeface.MONOSPACE; 
         }

         if (touchX < 0 || touchX > layout.getWidth())
            touchX = layout.getWidth() / 2; 
         
         if (touchY < 0 || touchY > layout.getHeight())
            touchY = layout.getHeight() / 2; 
         
         
         int width = this.gaugeSize; 
         int height = this.gaugeSize; 

         // The top-left corner is the touch point minus half the size: size 200 at touch (100,
         // 500) gives (0, 400).
         AbsoluteLayout.LayoutParams params = 
            new AbsoluteLayout.LayoutParams(
               width,
               height, 
               (int)(touchX - width /2), 
               (int)(touchY - height / 2));
         

         center.setLayoutParams(params); 

         SCDAQPid pid = null; 
         ScaleTicks ticks = null; 
         String scaleFormat = "%5.2f";  
         // With no PID requested, only types 5, 6 and 7 get a synthetic PID with code -1. Any
         // other type leaves pid and ticks null, so the view is returned but never registered or
         // added.
         if (this.requestedPid == -1)
         {
            switch (this.gaugeType)
            {
               case 5: //Shaded Meter
               {
                  pid = new SCDAQPid(-1, -1, -1); 
                  pid.setName("Smoothness"); 
                  pid.setUnit("Smoothness"); 
                  pid.setLimitLabel(""); 
                  ticks = ScaleTicks.forRange(-1,1);
                  scaleFormat = "%5.2f"; 
               }
               break; 

               case 6: //Button
               {
                  pid = new SCDAQPid(-1, -1, -1); 
                  pid.setName("Reset");
                  pid.setUnit("Reset");
                  pid.setLimitLabel(""); 
                  ticks = ScaleTicks.forRange(0,0); 
                  scaleFormat = "%5.2f";
               }            
               break; 
               
               case 7: //Background
               {
                  pid = new SCDAQPid(-1, -1, -1);
                  pid.setName("");
                  pid.setUnit("");
                  pid.setLimitLabel(""); 
                  ticks = ScaleTicks.forRange(-1,1);
                  scaleFormat = "%5.2f";
               }            
               break; 
               
            }//switch 
         }//if 
         else
         {
            // A found PID is bound to the gauge, and its config PIDs are added and saved through
            // applyPidConfig.
            pid = findPidById(this.requestedPid); 
            if (pid != null)
            {
               center.setPid(pid); 
               this.applyPidConfig(pid);
            }//if pid != null
            
            if (pid == null)
            {
               Toast.makeText(this, "Pid requested {" + requestedPid + "} isn't valid.", Toast.LENGTH_SHORT).show(); 
               String ex = "Pid requested isn't valid : " + requestedPid; 
               return null; 
            }

            // The scale comes from the primary limit, falling back to the alternate limit. A PID
            // with neither yields no gauge.
            SCDAQLimit limit = pid.getLimit(); 
            
            if (limit == null)
               limit = pid.getAltLimit(); 
            
            if (limit == null)
            {
               return null; 
            }
            ticks = ScaleTicks.forRange(limit.getLowCritical(), limit.getLowWarning());
            center.labelFormat = ticks.format; 

            if (pid.getFormat() == null || pid.getFormat().equals(""))
            {
               scaleFormat = "%5.2f"; 
            }
            else
            {
               // Custom formats get a trailing "f", so "%5.1" becomes "%5.1f".
               scaleFormat = pid.getFormat(); 
               scaleFormat.trim(); 
               if (!scaleFormat.endsWith("f"))
                  scaleFormat += "f";
            }
         }//else Specific PID 

         if (ticks != null)
         {
            center.setScaleRoundNewValues(ticks.firstTick, ticks.lastTick, ticks.minorStep, ticks.majorStep, 330);
      
            // The label is the trimmed PID name, or the unit text when there is no name.
            if (pid.getName() != null)
            {
               center.bottomText=pid.getName().trim(); 
            }
            else 
               center.bottomText= pid.getUnitText(); 

            center.valueFormat = scaleFormat; 
               

            // The origin stored here equals the layout position, so a restored item reproduces the
            // same placement.
            ScreenItem item = 
                  new ScreenItem(
                     id,
                     (int)(touchX - width /2), 
                     (int)(touchY - height / 2), 
                     width, 
                     height,
                     pid.getUnit(),
                     pid.getPidCode(), 
                     ticks.firstTick,
                     ticks.lastTick, 
                     ticks.minorStep, 
                     ticks.majorStep,
                     center.bottomText,
                     center.topText,
                     this.gaugeType, 
                     ticks.format, 
                     center.showTitles,
                     center.titleStyle,
                     center.extraText,
                     center.backgroundResId, 
                     pid.getPidCode());
            this.lastViewId = id; 


            // The list entry and the view are added together, so lookups by viewId in other
            // methods find a live view. The animated background (type 7) goes behind the gauges.
            screenItems.add(item); 
            layout.addView(center, this.gaugeType == 7 ? 0 : -1); 
            
            //Move hand to ends and back to initialize
            center.setHandTarget(ticks.lastTick);
            center.setHandTarget(ticks.firstTick); 
         } //if (ticks
      } //if (center != null)

      return center; 

   } //createGauge()
   
   /**
    * Resets every economy field that is NaN or out of range and reports whether anything changed.
    * Samples outside 0 to 1048575 become 2.0; a displacement of 25 becomes 6.0.
    */
   private boolean validateEconomyValues()
   {
      boolean bChange = false; 
      // 1048575 = 2^20 - 1
      if (this.averageEconomy.isNaN() || economySamples < 0 || 
               economySamples > 1048575.0 ||
         this.instantEconomy.isNaN() || engineDisplacement < 0 ||
               engineDisplacement > 20)
      {
         if (this.averageEconomy.isNaN())
            averageEconomy = 0.0; 

         if (economySamples < 0 || economySamples > 1048575.0)
            economySamples = 2.0;
         
         if (instantEconomy.isNaN())
            instantEconomy = 1.0; 
         
         if (this.engineDisplacement < 0 || engineDisplacement > 20)
            engineDisplacement = 6.0; 

         bChange = true; 
      }
      
      return bChange; 
   }
   
   /**
    * Pulls the latest accumulators from the two calculated PIDs. The average PID needs at least
    * two entries. The instant PID needs one, and displacement is read only if it has a second.
    * Corrected values are pushed back only when validation changed something.
    */
   private void syncEconomyFromPids()
   {
      SCDAQCalcPid pid = 
         (SCDAQCalcPid)this.findPidByName("Fuel Economy Average"); 
      if (pid != null && pid.accumulators.size() > 1)
      {
         averageEconomy =  (Double)pid.accumulators.get(0); 
         economySamples =  (Double)pid.accumulators.get(1); 
      }
      
      pid = 
         (SCDAQCalcPid)this.findPidByName("Fuel Economy Instant"); 
      if (pid != null && pid.accumulators.size() > 0)
      {
         instantEconomy =  (Double)pid.accumulators.get(0); 
         if (pid.accumulators.size() > 1)
         {
            engineDisplacement = (Double)pid.accumulators.get(1); 
         }
      }

      if (validateEconomyValues())
      {
         syncEconomyToPids();
      }
   }
   
   /**
    * Combines smoothness and economy into a 0 to 1 background value. Smoothness h gives 1 - 2|h|.
    * Below speed 35 with 0.05 < h < 0.75 it adds h - 0.05. When h > -0.1 and the economy PID is
    * known, it adds the economy value clamped to [-15, 10], shifted by 15, divided by 30, minus
    * 0.5. Example: h = 0.2, speed 20, economy 0 gives 0.6 + 0.15 + 0 = 0.75.
    */
   private void updateGaugeTargets()
   {

      if (smoothnessGauge != null && animatedGauge != null)
      {
         //Check if driving smoothly 
         float handTarget = smoothnessGauge.getHandPosition();
         float background = 1-Math.abs(handTarget)*2;
         
         //At low speed, moderate positive smoothness readings raise the value
         if (this.speed < 35 && handTarget > .05f && handTarget < .75f)
         {
            background += (handTarget-0.05f)/.7f*.7f; 
         }
         
         if (handTarget > -.1  && economyPidId != -1)
         {
            float value = (Math.min(Math.max(-15,this.economyValue),10)+15.0f)/30.0f; 
            background += (value-.5f); 
         }
         
         background = Math.min(Math.max(0,background),1); 
         animatedGauge.setHandTarget(background); 
     }
   
   }

   /**
    * Clears dialogPending on the given instance. Because the method is static, the instance is
    * passed in explicitly.
    */
   static void clearListeningPaused(MileageCoach coach)
   {
      coach.dialogPending = false; 
   }

   /**
    * Handles one clamped reading. It learns the speed and economy PIDs by unit, updates smoothness
    * from speed changes, and refreshes the background. It then either drives the odometer pair or
    * moves every gauge bound to the reading's PID.
    */
   @Override
   protected final void onPidValue(SCDAQPid pid, double daqValue)
   { 
      daqValue = this.clampToLimit(daqValue, pid); 
      
      if (this.economyPidId == -1 && pid.getUnit().equals("Fuel Economy Coach"))
      {
         economyPidId = pid.getPidCode(); 
      }
      
      if (pid.getPidCode() == this.economyPidId)
      {
         economyValue = (float)daqValue; 
      }
      
      if (this.speedPidId == -1 && pid.getUnit().equals("Vehicle Speed"))
      {
         speedPidId = pid.getPidCode(); 
      }
         
      if (pid.getPidCode() == speedPidId)
      {
         // Speed is sampled at most every 100 ms. The first reading only sets lastTime, and
         // readings that arrive sooner are ignored entirely.
         currentTime = System.currentTimeMillis(); 
         if (currentTime != 0)
         {
            if (lastTime == 0)
               lastTime = currentTime; 
   
            if (currentTime - lastTime >= 100)
            {
               previousSpeed = speed; 
               speed = (float)daqValue; 
               
               if (smoothnessGauge != null && lastTime != 0 && currentTime != 0)
               {
                  // Gives the speed change per millisecond times 100, rounded to two decimals.
                  // Going from 30 to 32 over 200 ms gives (30 - 32) / (-200) = 0.01, which becomes
                  // 1.0.
                  double accel = 
                     Math.round(((previousSpeed - speed) / (lastTime - currentTime)) 
                              * 10000.0) / 100.0; 
         
                  // Clamped to [-1, 1]. Positive values, meaning speeding up, are scaled to at
                  // most 0.8, while slowing can reach -1.
                  double smoothStuff = Math.max(Math.min(accel,1),-1); 
                  if (smoothStuff > 0)
                  {
                     smoothStuff = smoothStuff * .8f; 
                  }
                  smoothnessGauge.setHandTarget((float)smoothStuff);
                  updateGaugeTargets(); 
               }
               lastTime = currentTime; 
            }
         }//currentTime != 0
      }

    // Until either PID is learned, every reading still refreshes the background.
    if (economyPidId == -1  && speedPidId == -1)
    {
       updateGaugeTargets();
    }

    // Service id 20292 (0x4F44) is handled as the odometer. Every other PID updates the gauges bound to its
    // id.
    if(pid.getServiceId() != 20292 )
      {
         for (Object object : screenItems)
         {
            if (((ScreenItem)object).sortOrder == pid.getPidCode())
            {
               GaugeRoundCenter center = 
                  (GaugeRoundCenter)this.findViewById(((ScreenItem)object).itemType);
               // The two special gauges are skipped here because their hands are set only by the
               // smoothness and background logic.
               if (smoothnessGauge != center && animatedGauge != center)
               {
                  center.setHandTarget((float)daqValue); 
               }
            }
         } //for (Screen Items
         updateGaugeTargets();
      }
      else
      {
         if (maintenanceService != null)
         {
            try
            {
               // The service odometer is re-read on every reading of this PID, and the displayed
               // value is that odometer plus the reading.
               serviceOdometer = maintenanceService.getOdometer(); 
               if (odometerGauge != null && tripOdometerGauge != null && 
                     serviceOdometer > -999999)
               {
                  float currentOdometer = (float)(serviceOdometer+daqValue); 
                  
                  odometerGauge.setHandTarget(currentOdometer); 
                  if (tripOrigin == -999999)
                  {
                     tripOrigin = currentOdometer; 
                  }
                  // The trip value is the current odometer minus the origin, which may have been
                  // restored from preferences or reset from the menu.
                  tripOdometerGauge.setHandTarget((float)(currentOdometer - tripOrigin));
               } //if (odometerGauge 
            } catch (RemoteException e)
            {
               e.printStackTrace();
            }
         } // (maintenanceService != null)
      } //else ODO PID
      
     
   }//onPidValue

   
   /**
    * Validates the fields, then writes them into the two calculated PIDs. Empty accumulators get
    * two appended entries; otherwise indexes 0 and 1 are overwritten, which requires both entries
    * to exist.
    */
   protected final void syncEconomyToPids()
   {
      this.validateEconomyValues(); 
      SCDAQCalcPid pid = 
         (SCDAQCalcPid)this.findPidByName("Fuel Economy Average"); 
      if (pid != null)
      {
         if (pid.accumulators.size() == 0)
         {
            pid.accumulators.add(this.averageEconomy); 
            pid.accumulators.add(this.economySamples); 
         }
         else
         {
            pid.accumulators.set(0, this.averageEconomy); 
            pid.accumulators.set(1, this.economySamples); 
         }
      }
   
      pid = 
         (SCDAQCalcPid)this.findPidByName("Fuel Economy Instant"); 
      if (pid != null)
      {
         if (pid.accumulators.size() == 0)
         {
            pid.accumulators.add(this.instantEconomy); 
            pid.accumulators.add(engineDisplacement); 
         }
         else
         {
            pid.accumulators.set(0, this.instantEconomy); 
            pid.accumulators.set(1, engineDisplacement); 
         }
      }
   }

   /**
    * The maintenance service binding dropped; its handle is no longer usable.
    */
   final void onServiceLost()
   {
      maintenanceService = null; 
   }

   /**
    * Saves the current config and screen items to the state file through requestPids.
    */
   @Override
   protected final void stopDaq()
   {
      this.requestPids(); 
   }

   /**
    * The config is sent to the comm service only when it holds at least one PID. The description
    * of every config PID is then joined and written to the debug log. Any exception shows a toast
    * instead.
    */
   @Override
   protected final void applyConfig()
   {

      try
      {
         if (this.config.getPidCount() > 0)
         {
            if (config != null)
            {
               this.commService.applyConfig(config);
               List<SCDAQConfigPid> l = this.config.getConfigPids(); 
               int size = l.size(); 
               String s = ""; 
               for (int j=0; j<size; j++)
               {
                  SCDAQConfigPid pid = l.get(j); 
                  s += pid.toString() + " , ";                      
               }

               DebugLog.write("\n" + s + "\n", "6_4mc_Test.txt");               
            }
            else
            {
               this.config=new SCDAQConfig(); 
            }
         }
      }catch (java.lang.Exception e){
         Toast.makeText(this, "An exception occurred when Configuring DAQ.", Toast.LENGTH_LONG).show();
      }
   }


   /**
    * Consumes touch events only while dragging. Down and move events track the finger; up ends the
    * drag and re-places the gauge at its unscaled size. All other events go to the default
    * dispatch.
    */
   @Override
   public boolean dispatchTouchEvent(MotionEvent event)
   {
      if (dragging)
      {

         if (event.getAction() == MotionEvent.ACTION_DOWN)
         {
            touchX = event.getX(); 
            touchY = event.getY(); 
            moveCenterToTouch();
            return true;               
         } 
         else if (event.getAction() == MotionEvent.ACTION_MOVE)
         {
            touchX = event.getX(); 
            touchY = event.getY(); 
            moveCenterToTouch();
            return true; 

         }
         else if (event.getAction() == MotionEvent.ACTION_UP)
         {
            dragging = false; 
            moveCenterToTouch();
            return true; 
         }
      }//if dragging

      return super.dispatchTouchEvent(event); 
   }//dispatchTouchEvent()

   /**
    * Bound in onResume and unbound in onPause. It receives this instance so it can reach the
    * activity.
    */
   protected ServiceConnection serviceConnection3 = new  MileageServiceConnection(this);


   private synchronized void applyPidConfig(SCDAQPid pid)
   {
      this.applyPidConfigAndRefresh(pid, false);
   }
  
   /**
    * Adds a PID's config PIDs when one is given, and pushes the whole config to the comm service
    * when refresh is true. In every case it then saves state through requestPids.
    */
   private synchronized void applyPidConfigAndRefresh(SCDAQPid pid, boolean refresh)
   {
      this.config.getPidCount();

      if (pid != null)
      {
         List<SCDAQConfigPid> pidDef = pid.getConfigPids(); 
      
         this.config.addPids(pidDef); 
      }
      if (refresh)
      {
         applyConfig(); 
      }
      
      this.requestPids(); 
   }

   /**
    * Fills pidIds in the order of names below. createConnectingDialog reads indexes 1 to 5 by
    * these positions, so the two must stay aligned. Any missing PID throws, and the caller shows
    * the message in an error dialog. Each found PID's config PIDs are added, then the config is
    * applied once.
    */
   private void fillPidIds(int[] pidIds) throws Exception
   {
      String[] names = {"Vehicle Speed", "Fuel Economy Instant", "Fuel Economy Average", "Fuel Economy Coach",
            "Calc Eng Load", "Odometer"};
      for (int i = 0; i < names.length; i++)
      {
         SCDAQPid pid = this.findPidByName(names[i]); 
         if (pid == null)
         {
            throw new Exception("Your vehicle does not provide the necessary PIDs in order for this feature to work.");
         }
         pidIds[i] = pid.getPidCode(); 
         this.config.addPids(pid.getConfigPids()); 
      }
      applyConfig(); 
   }

   /**
    * Builds the whole gauge screen when PIDs are available, then loads preferences, pushes economy
    * values to the PIDs and locks the current orientation.
    */
   @Override
   protected final synchronized void createConnectingDialog()
   {

      if (this.pids != null && !this.pids.isEmpty())
      {
         if (maintenanceService != null)
         {
            try
            {
               if ("DUMMYVINFORNOW123".length() > 0)
               {
                  maintenanceService.sendCommand("DUMMYVINFORNOW123");
               }
            } catch (RemoteException e)
            {
               e.printStackTrace();
            }
         }

         // With no items in memory, the config and items are restored from the state file. The
         // next lines then remove every listed view, empty the list and clear the config before
         // the gauges are rebuilt.
         if (MileageCoach.screenItems == null || MileageCoach.screenItems.size() <= 0)
         {
            startDaq();         
         }

         try
         {
            configLoaded = false; 
            this.bindCommService();
            this.config.clear();

            // Texture paint for the gauge rims
            if (paint == null)
            {
               // The rim texture is a repeating bitmap shader, built once and shared by every
               // gauge.
               Bitmap b = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                     R.drawable.carbon_vinyl);
               
               BitmapShader texture = new BitmapShader(b,
                       Shader.TileMode.REPEAT,
                       Shader.TileMode.REPEAT);

               Matrix matrix = new Matrix();
               paint = new Paint();
               matrix.setScale(1/(float)(b.getWidth()), 1/(float)(b.getHeight()));

               paint.setShader(texture);
               
            }
            
            if (!this.refreshDeviceState())
            {
               Toast.makeText(
                     this.getApplicationContext(), 
                     "BlueTooth not connected.\nMake sure tuner is plugged in and connected.",  
                     Toast.LENGTH_LONG).show();
            }
            else if (this.pids != null && !this.pids.isEmpty())
            {
               //Now create all the gauges for the first time. 
               this.bindCommService();
               
               System.gc(); 
               
               // Usable layout height and width after padding; the gauge positions below are
               // offsets from these.
               float vertLoc = layout.getHeight() - (layout.getPaddingBottom()+layout.getPaddingTop()); 
               float horizLoc = layout.getWidth() - (layout.getPaddingLeft()+layout.getPaddingRight()); 
               
               int pidId [] = {-1,-1,-1,-1,-1,-1}; //Pid IDs
               
               this.fillPidIds(pidId);
               
               this.gaugeType = 0; 
               // Base size is half the smaller dimension. On an 800x480 layout with no padding,
               // size = 240, the odometer centre is (120, 120) and the trip odometer is (120,
               // 240).
               int size = this.computeGaugeSize(1); 
               
               //Odometer
               this.gaugeType = 3; 
               this.showLabels = false; 
               this.gaugeSize = size; 
               this.touchX = size/2; 
               this.touchY = vertLoc - 3.0f * (size/2); 
               this.requestedPid=pidId[5];
               
               // Both odometers bind to the odometer PID. Their labels are set after creation,
               // replacing the PID name.
               odometerGauge = this.createGauge();
               if (odometerGauge != null)
                  odometerGauge.bottomText = "Odometer";
               
               //Trip odometer
               this.gaugeType = 3; 
               this.showLabels = false; 
               this.gaugeSize = size; 
               this.touchX = size/2; 
               this.touchY = vertLoc - size; 
               this.requestedPid=pidId[5];

               tripOdometerGauge = this.createGauge();
               if (tripOdometerGauge != null)
                  tripOdometerGauge.bottomText = "Trip Odometer";
               
               //Instant fuel economy bar graph
               this.gaugeType = 4; //Square bar graph
               this.showLabels = true; 
               this.gaugeSize = size; 
               this.touchX = size/2; 
               this.touchY = vertLoc - size/2; 
               this.requestedPid=pidId[1];
               
               this.createGauge();   
               
               //Average fuel economy bar graph
               this.gaugeType = 4; //Square bar graph

               this.showLabels = false; 
               this.gaugeSize = size; 
               this.touchX = size; 
               this.touchY = vertLoc - size/2; 
               this.requestedPid=pidId[2];

               this.createGauge();   
               
               //Instant fuel economy digital
               this.gaugeType = 3; 
               this.showLabels = false; 
               this.gaugeSize = size; 
               this.touchX = size + size/2; 
               this.touchY = vertLoc - size/2; 
               this.requestedPid=pidId[1];
               
               this.createGauge();

               //Average fuel economy digital
               this.gaugeType = 3; 
               this.showLabels = false; 

               this.gaugeSize = size; 
               this.touchX = size + size/2; 
               this.touchY = vertLoc; 
               this.requestedPid=pidId[2]; 
               
               this.createGauge();
               
               //Coaching LCD
               this.gaugeType = 3; 
               this.showLabels = false; 

               this.gaugeSize = size; 
               this.touchX = size * 2.35f; 
               this.touchY = vertLoc - size/2; 
               this.requestedPid=pidId[3]; 
               
               this.createGauge();
               
               //Engine load three-quarter gauge
               this.gaugeType=1;
               this.showLabels = false; 
               
               // The engine-load gauge uses a third of the smaller dimension (160 on 800x480) but
               // is positioned from the base size.
               this.gaugeSize = this.computeGaugeSize(0); 
               this.touchX = size * 2.25f; 
               this.touchY = vertLoc - ((size) / 6); 
               
               this.requestedPid=pidId[4];
               this.createGauge();
               

               
               //Smoothness meter
               this.gaugeType = 5; 
               // The smoothness meter is the smaller dimension divided by 1.25 (384 on 800x480)
               // and centred horizontally. Its scale is then reset to -1 to 1 over 360 degrees.
               this.gaugeSize = this.computeGaugeSize(2); 
               this.touchX = horizLoc / 2f; 
               this.touchY = vertLoc - 2.2f * (size /2); 
               this.requestedPid = -1; 
           
               smoothnessGauge = this.createGauge();  
               
               if (smoothnessGauge != null)
               {
                  smoothnessGauge.setScaleRoundNewValues(-1, 1, 1, 10, 360);
               }
                  
               //Animated background
               this.gaugeType = 7; 
               // The background uses the full smaller dimension. It is centred at horizLoc minus
               // half the base size, which is (680, 240) on 800x480, and added behind the other
               // gauges.
               this.frameResId = R.drawable.background1; 
               this.gaugeSize = this.computeGaugeSize(3);
                  
               this.touchX = horizLoc-size/2; 
               this.touchY = vertLoc / 2f; 
                  
               this.requestedPid = -1;
               animatedGauge = this.createGauge();  
               
               if (animatedGauge != null)
               {
                  animatedGauge.setScaleRoundNewValues(0,1,1,1, 360);
               }

               // Saves state, then pushes the accumulated config to the comm service and saves
               // again.
               this.stopDaq();  
               
               this.applyPidConfigAndRefresh(null, true); 
            }
            else
            {
               Toast.makeText(this, "No pids in pid list.", Toast.LENGTH_LONG).show();
            }

         } catch (Exception e)
         {
            e.getMessage(); 
            // Any failure above, including missing PIDs, is reported in an alert whose OK button
            // uses FinishActivityListener.
            new AlertDialog.Builder(this)
               .setTitle("Error")
               .setIcon(android.R.drawable.ic_dialog_alert)
               .setMessage(e.getMessage())
               .setPositiveButton("OK", 
                  new FinishActivityListener(this)) .show();
         }
      }

      // Preferences are loaded whether or not the gauges were built.
      prefs = 
         this.getSharedPreferences("SC_MileageCoach", 0);
      
      averageEconomy=(double)prefs.getFloat("EconomyAverage", 0); 
      instantEconomy=(double)prefs.getFloat("EconomyFactor", 1); 
      economySamples=(double)prefs.getFloat("EconomySamples", 1); 
      // The displacement and trip keys carry the same constant suffix that onPause writes with, so
      // the two places must change together.
      engineDisplacement = (double)prefs.getFloat("Displacement" + "DUMMYVINFORNOW123", 6.0f); 
      
      if ("DUMMYVINFORNOW123".length() > 0)
      {
         tripOrigin=prefs.getFloat("Trip" + "DUMMYVINFORNOW123", -999999.0F);
      }
      
      this.syncEconomyToPids();     
      
      // Locks the activity to whichever orientation it started in, portrait or landscape.
      orientation = this.getResources().getConfiguration().orientation; 
      switch (orientation)
      {
         case Configuration.ORIENTATION_PORTRAIT:
            this.setRequestedOrientation(
                  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break; 

         case Configuration.ORIENTATION_LANDSCAPE:
            this.setRequestedOrientation(
               ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
   }

   /**
    * Removes the view of every listed gauge, releases its bitmaps and drawing cache, then empties
    * screenItems. It runs before gauges are rebuilt and on pause and destroy.
    */
   private void bindCommService()
   {

      for (Object object : screenItems)
      {
         GaugeRoundCenter center = 
            (GaugeRoundCenter)this.findViewById(((ScreenItem)object).itemType);
         if (center != null)
         {
            layout.removeView(center); 
            center.recycleBitmaps(); 
            center.destroyDrawingCache(); 
         } //if view != null
      } //For each Screen Item 
      
      screenItems.clear(); 
   } //bindCommService

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);

      String s;
      
      switch (requestCode)
      { 
         default: 
         {
            s = "RequestCode = " + requestCode + ", resultCode = " + resultCode; 
         }
      } //switch
   } //onActivityResult



   /**
    * Returns a size from the smaller usable dimension: 0 gives a third, 1 a half, 2 divides by
    * 1.25, and anything else gives the full value. For 800x480 these are 160, 240, 384 and 480. A
    * layout not yet measured gives 0.
    */
   private int computeGaugeSize(int i)
   {
      int size = -1; 
      
      float vertLoc = layout.getHeight() - (layout.getPaddingBottom()+layout.getPaddingTop()); 
      float horizLoc = layout.getWidth() - (layout.getPaddingLeft()+layout.getPaddingRight()); 
      
      switch (i)
      {
         case 0:
         {
            size = (int)(java.lang.Math.min(horizLoc, vertLoc) / 3);
         }
         break;

         case 1:
         {
            size = (int)(java.lang.Math.min(horizLoc, vertLoc) / 2);
         }
         break;
   
         case 2:
         {
            size = (int)(java.lang.Math.min(horizLoc, vertLoc) / 1.25f);
         }
         break;
   
         default:
            size = (int)(java.lang.Math.min(horizLoc, vertLoc));
      }
      
      return size; 
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.initDaq(savedInstanceState,true);
      
      // The layout and inflater must be set here before createGauge or computeGaugeSize run, since
      // both read them.
      hasExtraPids = true; 
      setContentView(R.layout.mileagecoach_main);
      layout = (AbsoluteLayout)findViewById(R.id.mainLayout);
      inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
      
      Toast.makeText(this, "Connecting to Service, Please wait...", Toast.LENGTH_LONG).show();

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
       MenuInflater inflater = getMenuInflater();
       inflater.inflate(R.menu.mileagecoach_menu, menu);
       return true;
   }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
       
       
       switch (item.getItemId())
       {
          // Pauses listening and opens the fuel-economy dialog with id 1.
          case R.id.CorrectTankSize:
             this.stopListening(); 
             this.showDialog(1);
             break; 
          // Resetting the trip zeroes the average, sets samples to 1, and restores the sentinel so
          // the next odometer reading becomes the new origin.
          case R.id.ResetTripMenuItem:
             averageEconomy=0.0; 
             economySamples=1.0; 
             tripOrigin=-999999; 
             syncEconomyToPids(); 
             break; 
             
          default:
             return super.onOptionsItemSelected(item); 
       }
       
        return true;  
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
       super.onPrepareDialog(id, dialog);
       switch (id)
       {
          case 1:
            // Runs each time the dialog shows, so the field holds the current average: 23.456
            // becomes "23.46", padded to width 5.
            if (this.fuelEditText != null)
               this.fuelEditText.setText(String.format("%5.2f", averageEconomy)); 
             break;
       }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
       Dialog dialog = null; 
       switch (id)
       {
          case 1:
       {
          // Pulls fresh accumulators first so the average shown by onPrepareDialog is current. Ids
          // other than 1 return null.
          syncEconomyFromPids();
          dialog = new Dialog(this);
          dialog.setContentView(R.layout.odometerdialog);
          dialog.setTitle("Actual Fuel Economy");
          
          // Kept in a field so onPrepareDialog can refill the entry each time the dialog opens.
          this.fuelEditText = 
             (EditText)dialog.findViewById(R.id.OdometerEntry); 

          Button okButton = (Button)dialog.findViewById(R.id.OdometerEnterButton);
          if (okButton != null)
             okButton.setOnClickListener(new OdometerEntryListener(this)); 

          Button cancelButton = (Button)dialog.findViewById(R.id.OdomterCancel); 
          if (cancelButton != null)
            cancelButton.setOnClickListener(new DismissDialogListener(this)); 
          break; 
       }
       }
       
       return dialog;                
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
       return true;
    }

    /**
     * Restores config and screen items from the state file. The file holds a marshalled Parcel of
     * the config as a byte array, then the item list, in the order requestPids writes them. The
     * list is emptied first, so on any exception, such as the file not existing yet, it stays
     * empty and false is returned.
     */
    private boolean startDaq()
    {
       boolean res = false; 
       try
             {
          Parcel parcel = Parcel.obtain();
          MileageCoach.screenItems.clear(); 
          FileInputStream inputStream = openFileInput(
             "MileageCoachState");
          ObjectInputStream objectStream = 
             new ObjectInputStream(inputStream); 
   
          byte [] a = (byte [])objectStream.readObject();
   
          parcel.unmarshall(a, 0, a.length);
          parcel.setDataPosition(0); 
         
          this.config = (SCDAQConfig)parcel.readParcelable(
             SCDAQConfig.class.getClassLoader()); 

          MileageCoach.screenItems.addAll(
             (ArrayList<ScreenItem>)objectStream.readObject()); 
             
          objectStream.close(); 
          inputStream.close(); 
          res = true; 
       } catch (Exception e)
       {
          e.printStackTrace();
       }
       return res; 
         
    }//startDaq 

    /**
     * Writes the config and screen items to the state file, replacing any earlier contents. While
     * waitingForPids is set it writes nothing and reports true. An IOException returns false.
     */
    private boolean requestPids()
    {
       boolean res = false;

       if(!waitingForPids)
       {
          try
          {
            if (config == null)
            {
               config = new SCDAQConfig();
            }

            Parcel parcel = Parcel.obtain();

             parcel.writeParcelable(config, 0);

             byte [] a = parcel.marshall();

             FileOutputStream outputStream =  
                this.openFileOutput("MileageCoachState",
                   Context.MODE_PRIVATE); 

             ObjectOutputStream objectStream = 
                new ObjectOutputStream(outputStream);
            
             objectStream.writeObject(a);
             objectStream.writeObject(MileageCoach.screenItems); 
             objectStream.close(); 
             outputStream.close(); 

             res = true;
          }
          catch (IOException e)
          {
             e.printStackTrace();
          }
       }
       else{
          res = true;
       }
       return res;
    }//requestPids

    @Override
    public void onDestroy()
    {
       super.onDestroy(); 

       this.bindCommService(); 

       System.gc(); 
       
       this.finish(); 
    }
    
    /**
     * Saves the economy fields and trip origin to preferences, tears down every view and list,
     * releases bitmaps, unbinds the maintenance service and finishes the activity.
     */
    @Override
    public void onPause()
    {
       try
       {
          
          // Pulls the latest accumulators first so the saved preferences match the PIDs.
          syncEconomyFromPids();
          try
          {
             SharedPreferences.Editor editor2;
             editor2 = prefs.edit();
             editor2.putFloat("EconomyAverage", averageEconomy.floatValue());
             editor2.putFloat("EconomyFactor", instantEconomy.floatValue());
             editor2.putFloat("EconomySamples", economySamples.floatValue());
  
             if ("DUMMYVINFORNOW123".length() > 0)
             {
                editor2.putFloat("Trip" + "DUMMYVINFORNOW123", (float)tripOrigin);
                editor2.putFloat("Displacement" + "DUMMYVINFORNOW123", this.engineDisplacement.floatValue()); 
                
             }

             editor2.commit();
          } catch (java.lang.Exception e)
          {
             e.printStackTrace();
          }
          
          
          // The layout, config and both static lists are emptied before the bitmaps are released.
          layout.removeAllViews();
          this.config.clear(); 
          screenItems.clear(); 
          cachedItems.clear(); 
          
          //Recycle animation frames
          for (int listCntr = 0; listCntr < ((SquareAnimatedGauge) animatedGauge).animation.getNumberOfFrames(); listCntr++)
          {
             ((BitmapDrawable)((SquareAnimatedGauge) animatedGauge).animation.getFrame(listCntr)).getBitmap().recycle(); 
          } //for list
          ((SquareAnimatedGauge) animatedGauge).animation = null; 
          
          //Release gauge bitmaps
          try
          {
             // Released in sequence. If one gauge is null, the exception leaves the handles after
             // it still assigned.
             smoothnessGauge.recycleBitmaps(); 
             smoothnessGauge = null; 
             tripOdometerGauge.recycleBitmaps(); 
             tripOdometerGauge = null; 
             animatedGauge = null; 
             odometerGauge.recycleBitmaps(); 
             odometerGauge = null; 
          }catch (java.lang.Exception e)
          {
             e.printStackTrace();
          }
          
          this.bindCommService();        
          
          unbindService(serviceConnection3); 
          serviceBound2=false; 
             
          System.gc(); 
       }
       catch (java.lang.Exception e)
       {
          e.printStackTrace();
       }

       super.onPause(); 
       
       this.finish();
    }//onPause
    
    @Override
    public void onResume()
    {
       super.onResume();
      // Binds only when not already bound, with the intent limited to this app's package. The bind
      // result is recorded.
      if(!serviceBound2)
         serviceBound2 =  this.bindService(
            new  Intent("com.sylano.apps.maintenancemanager.IMMService").setPackage(getPackageName()),
            serviceConnection3, 
            Context.BIND_AUTO_CREATE);
    }
    
    @Override
    public void onUserLeaveHint()
    {
       super.onUserLeaveHint(); 
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
       // Stores the static item list as a Serializable under "savedState".
       outState.putSerializable("savedState", MileageCoach.screenItems); 
       super.onSaveInstanceState(outState);
    }
}
