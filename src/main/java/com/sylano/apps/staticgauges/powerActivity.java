/*
 * Shows vehicle data on four selectable screens, each with a set of gauge slots that are bound to
 * pids and updated from their samples. A button click swaps the panel inside panelHolder and
 * registers the gauges of the new layout as slots in gaugeSlots. configureGauges then resolves
 * each slot's stored code to a known pid, fills unresolved slots from fixed fallback groups, binds
 * labels and limits, and builds the config that applyConfig sends to the comm service. Screen 3
 * instead builds a speed-run panel whose meter takes vehicle speed samples. Slot choices made
 * through the pid picker are kept per screen, written to a private file by stopDaq and read back
 * in onCreate.
 */
package com.sylano.apps.staticgauges;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sylano.gauges.GaugeBase;
import com.sylano.gauges.MeterZeroToDistanceFinal;
import com.sylano.gauges.MeterZeroToNFinal;
import com.sylano.gauges.NewBarGauge;
import com.sylano.services.comm.SCDAQConfig;
import com.sylano.services.comm.SCDAQConfigPid;
import com.sylano.services.comm.SCDAQPid;
import com.sylano.vivid.DAQBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class powerActivity extends DAQBase implements View.OnClickListener
{

	public boolean active = false;
	int mode = 0;
	TextView titleView = null;
	protected boolean meterReady = false;
	/**
	 * Name of the private file that holds the slot codes of screens 0, 1 and 2, each list stored
	 * as an int count followed by that many ints.
	 */
	private static String PID_LAYOUT_FILE = "PID_LAYOUT_FILE";
	private LinearLayout gaugeContainer;
	MeterZeroToNFinal meter;
	ToggleButton toggleButton;
	private TextView statusLabel;
	/**
	 * View id of the gauge whose pid is replaced when the picker result arrives; it is matched
	 * against the slot view ids in gaugeSlots.
	 */
	int selectedGaugeId = 0;
	Button lastButton = null;
	LinearLayout currentPanel = null;
	LinearLayout panelHolder = null;
	/**
	 * 0 is the power screen, 1 screen one, 2 screen two and 3 the speed-run panel; onClick,
	 * configureGauges and onPidValue all branch on it.
	 */
	int screenIndex = 0;

	
	/**
	 * Fallback candidates: each inner array is a group of pid keys, and findFirstAvailablePid
	 * scans the groups in order, then the keys inside each group.
	 */
	long[][] speedPidGroups = {{0x115f},{0x1123,0xf},{0x1310,0x5c},{0x1139,0x5},{0x1441},{packPidKey(116, 8),packPidKey(116, 24)},{packPidKey(109, 40)},{0x84},{0x46}};
	long[][] screenOnePidGroups = {{0xb},{0x13f5},{0xa},{0x115f},{packPidKey(109, 24),0x59,0x22,0x23},{0x11c1,0xd},{0x1165,0xc},{0x11,0x47,0x48,0x49,0x4a,0x4b,0x45,0x5a},{0x1441},{0x9cc,0x5d,0xe},{0x4,0x43},{0x62,0x63},{packPidKey(116, 8),packPidKey(116, 24)},{0x10},{0x1411},{0x1412},{packPidKey(110, 8),packPidKey(110, 24)},{0x5e},{0x2f},{0x42},{packPidKey(6, 0),packPidKey(6, 8),packPidKey(8, 0),packPidKey(8, 8)},{packPidKey(7, 0),packPidKey(7, 8),packPidKey(9, 0),packPidKey(9, 8)},{0x33}};
	long[][] shortPidGroups = {{0xb},{0x13f5},{0xa},{0x115f},{packPidKey(109, 24),0x59,0x22,0x23}};
	long[][] screenTwoPidGroups = {{0x115f},{0x1123,0xf},{0x1310,0x5c},{0x1139,0x5},{0x1441},{packPidKey(116, 8),packPidKey(116, 24)},{packPidKey(109, 40)},{0x84},{0x46},{0x11c1,0xd},{0x1165,0xc},{0x11,0x47,0x48,0x49,0x4a,0x4b,0x45,0x5a},{0x1441},{0x9cc,0x5d,0xe},{0x4,0x43},{0x62,0x63},{packPidKey(116, 8),packPidKey(116, 24)},{0x10},{0x1411},{0x1412},{packPidKey(110, 8),packPidKey(110, 24)},{0x5e},{0x2f},{0x42},{packPidKey(6, 0),packPidKey(6, 8),packPidKey(8, 0),packPidKey(8, 8)},{packPidKey(7, 0),packPidKey(7, 8),packPidKey(9, 0),packPidKey(9, 8)},{0x33}};
	long[][] fallbackPidGroups = {{0x11c1,0xd},{0x1165,0xc},{0x11,0x47,0x48,0x49,0x4a,0x4b,0x45,0x5a},{0x1441},{0x9cc,0x5d,0xe},{0x4,0x43},{0x62,0x63},{packPidKey(116, 8),packPidKey(116, 24)},{0x10},{0x1411},{0x1412},{packPidKey(110, 8),packPidKey(110, 24)},{0x5e},{0x2f},{0x42},{packPidKey(6, 0),packPidKey(6, 8),packPidKey(8, 0),packPidKey(8, 8)},{packPidKey(7, 0),packPidKey(7, 8),packPidKey(9, 0),packPidKey(9, 8)}};
	long[][] powerPidGroups = {{0xb},{0x13f5},{0xa},{0x115f},{packPidKey(109, 24),0x59,0x22,0x23},{0x115f},{0x1123,0xf},{0x1310,0x5c},{0x1139,0x5},{0x1441},{packPidKey(116, 8),packPidKey(116, 24)},{packPidKey(109, 40)},{0x84},{0x46},{0x33}};
	/**
	 * Indexed by slot number in bindGauge, so it gives colors for slots 0 to 4.
	 */
	int[] gaugeShaders = {Color.RED,Color.CYAN,Color.YELLOW,Color.BLUE,Color.GREEN};
	String[] powerLabels = {"Vehicle Speed","Throttle Position","RPM","Load","MAF"};
	/**
	 * Parallel to powerLabels: slot x starts with code powerGaugeIds[x], which configureGauges
	 * accepts as either a pid code or a service id.
	 */
	int[] powerGaugeIds = {13,17,12,4,16};
	String[] screenOneLabels = {"Timing","Intake Temperature","Coolant Temperature","Manifold ABS Pres.","Fuel Pressure"};
	int[] screenOneGaugeIds = {14,15,5,11,10};
	String[] screenTwoLabels = {"Fuel Pres.","Load","Engine Gas Temp.","Catalyst","Boost"};
	int[] screenTwoGaugeIds = {10,4,78,60,112};
	boolean firstRun = true;
	/**
	 * Harley screens pick pids by matching these strings against each pid's unit text, not by
	 * code.
	 */
	String[] harleyLabelsA = {"Vehicle Speed","Manifold Absolute Pressure","Engine Speed","Desired Air Fuel","Actual Air Fuel Cyl 1"};
	String[] harleyLabelsB = {"Manifold Absolute Pressure","Engine Speed","Spark Advance Front","Front Spark Knock Retard","Intake Air Temperature"};
	String[] harleyLabelsC = {"Manifold Absolute Pressure","Engine Speed","Spark Advance Rear","Rear Spark Knock Retard","Intake Air Temperature"};
	/**
	 * Holds, per slot in layout order, the gauge view id (pids), the bound pid code (values) and
	 * its name (names).
	 */
	final PidSettingsTable gaugeSlots = new PidSettingsTable();



	/**
	 * Needs statusLabel and toggleButton to exist already, which is why screen 3 creates them
	 * before calling bindCommService.
	 */
	private void resetMeter()
	{
		meter.setStatusLabel(statusLabel);
		meter.setToggleRef(toggleButton);
		toggleButton.setChecked(false);
		meterReady = false;
		statusLabel.setText("");

	}
	/**
	 * titleView is found null here only while it is detached, which happens after screen 3 removes
	 * it. It is then appended to the end of panelHolder with weight 5.5.
	 */
	private void addTitleIfMissing()
	{
		View v = findViewById(R.id.screen_title);
		if (v == null)
		{
			LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);			
			param.weight = 5.5f;
			panelHolder.addView(titleView,param);
		}
	}
	/**
	 * Returns the code of the first known pid, in group order, whose code is not in currentPids,
	 * or -1 if every candidate is unknown or already used.
	 */
	private int findFirstAvailablePid(long[][] validPids, int[] currentPids)
	{
		for (int x = 0; x < validPids.length;x++)
			for (int y =0; y < validPids[x].length;y++)
			{
				SCDAQPid p = findPidByKey(validPids[x][y]);
				if (p != null)
				{
					if (!containsPid(p,currentPids) )
						return p.getPidCode();
				}
			}
		return -1;
	}
	/**
	 * gaugeNum is the slot index, so it selects both the view id from gaugeSlots and the bar
	 * color.
	 */
	private void bindGauge(int gaugeNum, SCDAQPid p)
	{
		GaugeBase g =(GaugeBase)findViewById(gaugeSlots.getPids()[gaugeNum]);
		if (g != null)
		{
			g.setLimits(p.getActiveLimit().getLowCritical(), p.getActiveLimit().getLowWarning());
			g.setLabels(p.getUnit(), p.getName());
			g.setUnits(p.getUnitText());
			g.setFormatString(p.getFormat());
			if (NewBarGauge.class.isInstance(g))
			{
				((NewBarGauge) g).setShader(gaugeShaders[gaugeNum]);
			}
		}		
	}

	
	private android.view.View.OnLongClickListener longClickListener = new GaugeLongClickListener(powerActivity.this);
	/**
	 * Walks the tree depth first and appends ids in layout order; that order defines slot numbers.
	 * A view counts as a gauge when its fully qualified class name contains "gauge", and only bar
	 * gauges get the long-click handler.
	 */
	private void registerGauges(LinearLayout layout,ArrayList ids)
	{
		for (int x = 0; x < layout.getChildCount(); x++)
		{
			View v = layout.getChildAt(x);		    
		    String name = v.getClass().toString();
		    if (name.contains("gauge"))
		    {
		    	if (NewBarGauge.class.isInstance(v))
		    	{
		    		v.setOnLongClickListener(longClickListener);
		    	}
		    	ids.add(v.getId());		    	
		    }
		    // Nested LinearLayouts are searched recursively, so gauges inside rows are found too.
		    if (v.getClass().toString().contains("Linear"))
		    {
		    	registerGauges((LinearLayout)v, ids);
		    }
		}
	}

	/**
	 * A null pid is never contained, so a failed lookup reads as not yet selected.
	 */
	private static boolean containsPid(SCDAQPid p, int[] pidset)
	{
		if (p != null)
		{
			for (int x = 0; x < pidset.length; x++)
			{
				if (p.getPidCode() == pidset[x])
					return true;
			}
		}
		return false;
	}
	
	/**
	 * The Harley branch switches on the field this.screenIndex and the other branch on the
	 * parameter; both callers pass the field, so the two agree.
	 */
	private void configureGauges(int screenIndex)
	{
		String devName = getDeviceInfo().getOem();
		String[] names = null;
		int[] pidCodes = null;
		
		config = new SCDAQConfig();
		String pidNames[];
		if (devName.toUpperCase().contentEquals("HARLEY"))
		{
			switch (this.screenIndex)
			{
				case 1:
					names = harleyLabelsB;
					break;
				case 3:
					names = harleyLabelsA;
					break;
				case 2:
					names = harleyLabelsC;
					break;
				case 0:
					names=harleyLabelsA;
					break;
			}
			// A label with no matching unit leaves its code at 0. When several pids share a unit,
			// the last one in the list wins, because the loop does not break.
			pidCodes = new int[names.length];
			for (int x = 0; x < names.length; x++)
			{
				for (SCDAQPid p : (List<SCDAQPid>) this.pids)
				{
					if (p.getUnit() != null && p.getUnit().contentEquals(names[x]))
						pidCodes[x]=p.getPidCode();
				}				
			}
			pidNames = new String[pidCodes.length];
			for (int z=0;z<pidCodes.length;z++)
			{
				// Each slot is bound inside its own try, so a failed lookup or bind only skips
				// that slot and the rest are still configured.
				try 
				{
					SCDAQPid p = findPidById(pidCodes[z]);
					pidNames[z] = p.getUnit();
					bindGauge(z, p);
					config.addPids(p.getConfigPids());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else
		{
			// Each slot value may be a pid code or a service id; a service id is rewritten to the
			// matching pid code, and that settles the slot. A matching pid code also settles the
			// slot and ends the search for it. Every slot is settled before any
			// fallback is chosen, so a fallback never takes the pid of a later slot.
			pidCodes = gaugeSlots.getValues();
			boolean[] pidFound = new boolean[pidCodes.length];
			for (int x = 0; x < pidCodes.length; x++)
			{
				for (SCDAQPid p: (List<SCDAQPid>) this.pids)
				{
					if (p.getPidCode() == pidCodes[x])
					{
						pidFound[x] = true;
						break;
					}
					if (p.getServiceId() == pidCodes[x])
					{
						pidCodes[x] = p.getPidCode();
						pidFound[x] = true;
						break;
					}
				}
			}
			// Example: slot 2 holds an unknown code. The clone taken here already contains slots
			// 0, 1, 3 and 4, so the fallback picks the first group key not used by them. A slot
			// filled earlier in this loop is in the clone for later slots, so two fallbacks never
			// share a pid.
			for (int x = 0; x < pidCodes.length; x++)
			{
				if (!pidFound[x])
				{
					int[] currentPIDs = pidCodes.clone();
					long[][] validPids = null, lowPriorityPids = null, fullPriorityPids = null;
					switch (screenIndex)
					{
						case 0:
							validPids=fallbackPidGroups;
							fullPriorityPids = this.powerPidGroups;
							lowPriorityPids=this.powerPidGroups;
							break;
						case 1:
							validPids=speedPidGroups;
							fullPriorityPids = this.screenOnePidGroups;
							lowPriorityPids=this.screenOnePidGroups;
							break;
						case 2:
							validPids=shortPidGroups;
							fullPriorityPids = this.screenTwoPidGroups;
							lowPriorityPids=this.screenTwoPidGroups;
							break;
						case 3:
							validPids=fallbackPidGroups;
							fullPriorityPids =this.powerPidGroups;
							lowPriorityPids=this.powerPidGroups;
					}
					
					// Candidate lists are tried in order until one yields a pid; -1 is stored if
					// all of them are exhausted.
					int pid = findFirstAvailablePid(validPids,currentPIDs);
					if (pid == -1)
					{
						pid = findFirstAvailablePid(fullPriorityPids,currentPIDs);
						if (pid == -1)
							pid = findFirstAvailablePid(lowPriorityPids,currentPIDs);
					}
							
					pidCodes[x] = pid;					
				}
			}			
			pidNames = new String[pidCodes.length];
			for (int z=0;z<pidCodes.length;z++)
			{
				try 
				{
					SCDAQPid p = findPidById(pidCodes[z]);
					pidNames[z] = p.getUnit();
					bindGauge(z, p);
					config.addPids(p.getConfigPids());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}	
				
		}
		// Writes the resolved codes and names back, so onPidValue routes samples by the codes
		// actually bound.
		gaugeSlots.setValuesAndNames(pidCodes, pidNames);
	}
	@Override
	protected final void onPidValue(SCDAQPid p,double sample)
	{
		// On the speed-run screen, vehicle speed samples drive the meter, together with the pid's
		// group. Every other sample is routed to a slot gauge.
		if ((screenIndex == 3) && (p.getUnit().contains("Vehicle Speed")))
		{
			this.meter.onSample(sample,p.getGroup());
		}
		else
		{
			// Stays 0 when no slot carries this pid; the null check below then skips the update if
			// no view is found.
			int id = 0;
			PidSettingsTable current = gaugeSlots;
			int searchPID = p.getPidCode();
			for (int x = 0; x < current.pids.length; x++)
			{
				if (current.values[x] == searchPID)
				{
					id = current.pids[x];
					break;
				}
			}
			GaugeBase gauge = (GaugeBase) findViewById(id);
			if (gauge != null)
				gauge.setValue(sample);
	
		}
	}
	
	/**
	 * Replaces the current meter in gaugeContainer with a distance meter at weight 1, and rewires
	 * the label and toggle through resetMeter.
	 */
	protected final void showDistanceMeter()
	{
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);			
		param.weight = 1f;
		gaugeContainer.removeView(meter);
		meter = new MeterZeroToDistanceFinal(this);
		resetMeter();
		meter.setLayoutParams(param);
		
		gaugeContainer.addView(meter);
	}
	@Override
	protected final void stopDaq()
	{
		try
		{
			FileOutputStream fos = openFileOutput(PID_LAYOUT_FILE,MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);
			// Writes power, then screen one, then screen two: the ternary picks screen one after
			// pass 0 and screen two after pass 1. Example: three lists of 5 ids give 3 × (1 + 5) =
			// 18 ints. Any I/O exception is swallowed.
			int[] current = powerGaugeIds;
			for (int x =0; x < 3;x++)
			{
				dos.writeInt(current.length);
				for (int z = 0; z < current.length;z++)
				{
					dos.writeInt(current[z]);
				}
				current = (x == 0 ? this.screenOneGaugeIds : this.screenTwoGaugeIds );
			}
			fos.close();
		}
		catch (Exception ex)
		{
			
		}
	}
	/**
	 * The receiver's hooks for a logged value and for a message no pid matches.
	 */
	final void onLoggedValue()
	{
		// Delegates to the inherited clearState.
		clearState();
	}
	final void onTimeExpired()
	{
		// Delegates to the inherited releaseState.
		releaseState();
	}
	@Override
	protected final void createReceiver()
	{
		dataReceiver = new DaqBroadcastReceiver(this);			
	}
	@Override
	protected final void applyConfig()
	{
		try
		{
			// Sends the config built by configureGauges and onActivityResult; any exception is
			// ignored.
			commService.applyConfig(config);
		}
		catch (Exception ex)
		{
			
		}
	}
		
	/**
	 * Despite its name, only swaps in a fresh zero-to-N meter at weight 1 and resets its controls.
	 */
	protected final void bindCommService()
	{
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);			
		param.weight = 1f;
		gaugeContainer.removeView(meter);
		meter = new MeterZeroToNFinal(this);
		resetMeter();
		meter.setLayoutParams(param);
		
		gaugeContainer.addView(meter);
	}
	@Override
	protected final void createConnectingDialog()
	{
		// Runs only while currentPanel is null. onClick never sets it back to null when it
		// returns, so this setup happens once, on the power layout already in the content view.
		if (currentPanel == null)
		{
			currentPanel = (LinearLayout)findViewById(R.id.power_lane_container);
			titleView = (TextView)findViewById(R.id.screen_title);
			// Seeds the slots with the power screen codes, which onCreate may have restored from
			// the layout file.
			gaugeSlots.setValuesAndNames(powerGaugeIds, powerLabels);
			ArrayList list = new ArrayList();
			registerGauges(currentPanel, list);
			int[] ids = new int[list.size()];
			for (int x =0; x <list.size();x++)
				ids[x] = (Integer)list.get(x);		
			
			gaugeSlots.setPids(ids);		
			titleView.setText("Power Group");
			screenIndex = 0;
			configureGauges(screenIndex);
		}
	}
	
	@Override
	protected final void resetGauges()
	{
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// resultCode carries the chosen pid code; a negative value means the pick is invalid.
		if (requestCode == 0x3281988)
		{
			if (resultCode >= 0)
			{
				this.firstRun = false;
				SCDAQPid selectedPid = findPidById(resultCode);
				// A code unknown to findPidById gives null, which passes this check; the loop
				// below then finds no pid and the method returns without a change.
				if (!containsPid(selectedPid, gaugeSlots.values))
				{
					for (SCDAQPid p: (List<SCDAQPid>) pids)
					{
						if (p.getPidCode() == resultCode)
						{
							int gaugeId = selectedGaugeId;
							int[] existingIds = gaugeSlots.getPids();
							// Read before the slot is overwritten, so the old pid can be taken out
							// of the config below.
							int removePid = gaugeSlots.getValue(gaugeId);
							
							for (int z=0;z<existingIds.length;z++)
							{
								if (gaugeId == existingIds[z])
								{
									gaugeSlots.values[z] = p.getPidCode();
									gaugeSlots.names[z]= p.getUnit();					
									break;
								}
							}
							// Saves the edited slots under the current screen so they survive
							// screen switches and stopDaq. Changes made on screen 3 are not saved
							// here.
							switch (this.screenIndex)
							{
								case 0:
									powerLabels = gaugeSlots.names.clone();
									powerGaugeIds = gaugeSlots.values.clone();
									break;
								case 1:
									screenOneLabels = gaugeSlots.names.clone();
									screenOneGaugeIds = gaugeSlots.values.clone();
									break;
								case 2:
									screenTwoLabels = gaugeSlots.names.clone();
									screenTwoGaugeIds = gaugeSlots.values.clone();
							}
							config.removePid(removePid);
							// Every config pid of the selection is added, as configureGauges
							// does.
							config.addPids(p.getConfigPids());
							// Rebinds labels, limits, units and format directly, then invalidates
							// the view so it redraws with the new labels.
							GaugeBase g = (GaugeBase) findViewById(selectedGaugeId);
							g.setLabels(p.getUnit(), p.getName());
							g.setLimits(p.getActiveLimit().getLowCritical(), p.getActiveLimit().getLowWarning());
							g.setUnits(p.getUnitText());	
							g.setFormatString(p.getFormat());
							g.invalidate();
							break;
						}
					}
					return;
				}
				Toast.makeText(this, "This PID is already selected please select another", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(this, "Pid ID : " + resultCode+ " is not valid", Toast.LENGTH_SHORT).show();
		}
		
	}
	

	
	/**
	 * Every child of the button bar routes here and is cast to Button. The pressed button is
	 * disabled and the previous one re-enabled, so the active screen's button cannot be clicked
	 * again.
	 */
	@Override
	public void onClick(View v) 
	{
		// -1 means no new layout is inflated, and the panel and its slots are kept as they are.
		int container = -1;		
		
		if (lastButton != null)
			lastButton.setEnabled(true);
		Button b = (Button)v;
		b.setEnabled(false);
		lastButton = b;
		v.setPressed(true);
		switch (v.getId())
		{
			case R.id.powerButton:
				// The power layout is inflated only when the current panel is not the power
				// container, which is the case after screen 3 replaced it.
				if (currentPanel.getId() != R.id.power_lane_container)
				{
					String[] pidTitles = powerLabels;
					int[] gaugeIds = powerGaugeIds;
					gaugeSlots.setValuesAndNames(gaugeIds, pidTitles);
					
					container = R.layout.activity_power;
				}
				this.addTitleIfMissing();
				this.titleView.setText("Power Group");
				this.screenIndex = 0;
				break;
			case R.id.powerButton1:
				String[] pidTitles = this.screenOneLabels;
				int[] gaugeIds = this.screenOneGaugeIds;
				gaugeSlots.setValuesAndNames(gaugeIds, pidTitles);
				// Screens one and two share one layout, so switching between them still reinflates
				// it, while re-selecting the same screen does not.
				container = (screenIndex == 1 ? -1: R.layout.activity_power_group11);
				this.addTitleIfMissing();
				this.titleView.setText("Screen One");
				this.screenIndex = 1;
				break;
			case R.id.powerButton2:
				pidTitles = screenTwoLabels;
				gaugeIds = screenTwoGaugeIds;
				gaugeSlots.setValuesAndNames(gaugeIds, pidTitles);
				container = (screenIndex == 2 ? -1: R.layout.activity_power_group11);
				this.addTitleIfMissing();
				this.titleView.setText("Screen Two");
				this.screenIndex = 2;
				break;
			case R.id.powerButton3:
				pidTitles = powerLabels;
				gaugeIds = powerGaugeIds;
				gaugeSlots.setValuesAndNames(gaugeIds, pidTitles);
				this.screenIndex = 3;
				// The speed-run screen has no title; addTitleIfMissing puts it back when another
				// screen is chosen.
				this.panelHolder.removeView(titleView);
				break;
				
		}
		// Screen 3 always rebuilds: a header row with a test spinner, status text and start toggle
		// is placed above the zero-to-N meter layout.
		if (this.screenIndex == 3)
		{
			this.panelHolder.removeView(currentPanel);
			currentPanel = null;
			System.gc();
			LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			gaugeContainer = (LinearLayout)li.inflate(R.layout.activity_zero_to_n,null);
			RelativeLayout rl = new RelativeLayout(this);
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item);

			Spinner s = new Spinner(this);
			// A fixed id lets the status text be laid out RIGHT_OF the spinner.
			s.setId(1363);
			statusLabel = new TextView(this);
			adapter.add("Test: 0-30 mph");
			adapter.add("Test: 0-60 mph");
			adapter.add("Test: 0-100 mph");
			adapter.add("Test: 0-1/4 mile");
			adapter.add("Test: 0-1/2 mile");
			adapter.add("Test: 0-1 mile");

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setOnItemSelectedListener(new ScaleSelectionListener(this));
			s.setAdapter(adapter);
			RelativeLayout.LayoutParams spinnerParam = new RelativeLayout.LayoutParams( 300,LayoutParams.WRAP_CONTENT);
			LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);			
			param.weight = 4f;
			rl.setLayoutParams(param);
			
			spinnerParam.topMargin = 15;
			spinnerParam.leftMargin = 20;
			
			spinnerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			spinnerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			s.setLayoutParams(spinnerParam);
			rl.addView(s);
			RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			txtParam.topMargin = 17;
			txtParam.rightMargin = 35;
			txtParam.addRule(RelativeLayout.RIGHT_OF,1363);

			statusLabel.setTextColor(Color.WHITE);
			statusLabel.setLayoutParams(txtParam);
			statusLabel.setTextSize(35f);
			rl.addView(statusLabel);			
			
			toggleButton = new ToggleButton(this);
			RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams( 100,LayoutParams.WRAP_CONTENT);
			buttonParam.topMargin = 17;
			buttonParam.rightMargin = 20;
			buttonParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			toggleButton.setLayoutParams(buttonParam);
			toggleButton.setOnClickListener(new NoOpClickListener(this));
			toggleButton.setOnCheckedChangeListener(new GaugeCheckedListener(this));

			rl.addView(toggleButton);

			// Index 0 puts the header row above the meter layout's own children.
			gaugeContainer.addView(rl, 0);

			// Creates the meter and calls resetMeter, which needs the statusLabel and toggleButton
			// made just above.
			this.bindCommService();
			meter.setFile("ZeroTo30.txt");
			meter.setSpeed(15.0);
				
			LayoutParams gaugeParam = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);			
			gaugeParam.weight = 4f;
			meter.setStatusLabel(statusLabel);
			
			RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(300,200);
			left.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(300,200);
			right.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			gaugeContainer.setId(12291);
			System.gc();
			if (gaugeContainer != null)
			{
				currentPanel = gaugeContainer;
				LayoutParams panelParam = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				panelParam.weight = 1;
				this.panelHolder.addView(currentPanel,panelParam);
				// Here the slot view ids are not re-registered, so configureGauges works with the
				// ids left from the previous screen.
				this.configureGauges(this.screenIndex);
				this.applyConfig();
			}
		
		}
		else
		{
			// For a newly inflated panel, the gauges are registered before configureGauges,
			// because bindGauge reads slot view ids from gaugeSlots.
			if (container != -1)
			{
				this.panelHolder.removeView(currentPanel);
				currentPanel = null;
				Context context = getApplicationContext();
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
				currentPanel = (LinearLayout)inflater.inflate(container,null);
				LayoutParams panelParam = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				panelParam.weight = 1;
				this.panelHolder.addView(currentPanel,panelParam);
								
				ArrayList list = new ArrayList();
				registerGauges(currentPanel, list);
				int[] ids = new int[list.size()];
				for (int x =0; x <list.size();x++)
					ids[x] = (Integer)list.get(x);		
				gaugeSlots.setPids(ids);
				configureGauges(this.screenIndex);
				applyConfig();
			}
		}		
	}
	
	
	
	/**
	 * Wires every button-bar child to onClick, then restores saved slot codes before any screen is
	 * configured.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power_lane);
		this.panelHolder = (LinearLayout)this.findViewById(R.id.panel_holder);
		LinearLayout buttonBar = (LinearLayout)this.findViewById(R.id.menu_btn_container);
		for (int x = 0; x < buttonBar.getChildCount();x++) 				
		{				
			buttonBar.getChildAt(x).setOnClickListener(this);
		}
		hasExtraPids = true;
			
		try
		{
			// With no file, the open throws, the catch swallows it and the built-in defaults stay.
			FileInputStream fos = openFileInput(PID_LAYOUT_FILE);
			if (fos != null)
			{
				DataInputStream dos = new DataInputStream(fos);
				int[] current;
				current = this.powerGaugeIds;
				// Reads the same three count-prefixed lists that stopDaq writes, copying into the
				// existing arrays. A stored count larger than an array throws out of bounds; the
				// catch keeps the values already copied, and later lists keep their defaults.
				for (int x =0; x < 3;x++)
				{
					int count = dos.readInt(); 
					for (int z = 0; z < count;z++)
					{
						int pidCode = dos.readInt();
						switch (x)
						{
							case 0:
								powerGaugeIds[z] = pidCode;
								break;
							case 1:
								screenOneGaugeIds[z] = pidCode;
								break;
							case 2:
								screenTwoGaugeIds[z] = pidCode;
								break;
						}

					}
				}
			}
		}
		catch (Exception ex)
		{
			
		}
	}
	
	

}
