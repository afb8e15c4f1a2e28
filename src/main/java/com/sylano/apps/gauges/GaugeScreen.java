/*
 * Lets the user place, move, resize and restyle pid-driven gauges on an absolute layout, and keeps
 * them persisted. Each gauge view's id is also its key in gaugeItems, whose ScreenItem holds the
 * view's bounds, scale, texts and face options, so edits update both the view and the item. Pids
 * shown on gauges are added to config and pushed with applyConfig, and releasePidIfUnused drops
 * them when no gauge view still shows them. saveState writes config and gaugeItems to a private
 * file. createConnectingDialog reads that file back once pids are known and rebuilds the views.
 * Values reach the gauges through onPidValue, and drags are handled in dispatchTouchEvent while
 * the dragging flag is set.
 */
package com.sylano.apps.gauges;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.sylano.apps.vivid.PidList;
import com.sylano.gaugesGG.GaugeRoundCenter;
import com.sylano.gaugesGG.QuarterGauge;
import com.sylano.gaugesGG.ScreenItem;
import com.sylano.gaugesGG.SquareDigitalGauge;
import com.sylano.gaugesGG.ThreeQuarterGauge;
import com.sylano.services.comm.SCDAQConfig;
import com.sylano.services.comm.SCDAQLimit;
import com.sylano.services.comm.SCDAQPid;
import com.sylano.vivid.DAQBase;
import com.sylano.vivid.R;
import com.sylano.vivid.ScaleTicks;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class GaugeScreen extends DAQBase {
	static int sequence = 0;
	/**
	 * While a drag is in progress, the gauge is offset by this factor times half its size, so it
	 * stays centered under the finger at its enlarged highlight size.
	 */
	private static float dragScale = (float)1.05;
	/**
	 * Request code for the face editor; onActivityResult matches the same literal value.
	 */
	static int faceRequestCode = 0xBEEF;
	/**
	 * View id of the gauge being edited, moved or resized; it is also that gauge's key in
	 * gaugeItems.
	 */
	public int selectedId;
	/**
	 * Target center for the next add or move. A negative value, like the initial -1, or one past
	 * the layout edge makes addGauge use the layout center instead.
	 */
	float centerX = -1;
	float centerY = -1;
	/**
	 * Set by startDragging and cleared on ACTION_UP in dispatchTouchEvent; while true, touches
	 * move the selected gauge instead of reaching child views.
	 */
	boolean dragging = false;
	int lastAddedId;
	/**
	 * Pid code chosen in the pid picker; addGauge and updateSelectedGauge resolve it with
	 * findPidById.
	 */
	int selectedPidId;
	/**
	 * Layout for the next new gauge: 0 round, 1 three-quarter, 2 quarter, 3 square digital.
	 */
	int gaugeStyle = 0;
	AbsoluteLayout gaugeLayout;
	/**
	 * Maps each gauge view id to its ScreenItem. Iteration order is the restore order, and edits
	 * remove then reinsert an entry to move it to the end.
	 */
	LinkedHashMap gaugeItems = new LinkedHashMap();
	/**
	 * Edge length in pixels used by addGauge and resizeSelectedGauge; set by gaugeSizeForIndex and
	 * addDefaultGauges.
	 */
	int gaugeSize = 100;
	int faceNumber = 0;
	boolean selectingGauge = false;
	boolean dirtyFlag = false;
	private LayoutInflater inflater;
	private boolean initialized2 = false;
	private boolean ready = true;
	/**
	 * Makes createConnectingDialog rebuild the gauge views only on its first run.
	 */
	private boolean gaugesRestored = false;


	/**
	 * Load all previously saved Gauges and their Pids
 	 */
	private boolean loadState() {
		// The save file holds two objects in a fixed order: the marshalled config Parcel as a byte
		// array, then the gaugeItems map. saveState writes them in this same order, so both methods
		// must change together.
		boolean rv = true;
		// Any exception, such as a missing file or a class mismatch, is caught and turns into
		// false. If it happens on the second read, config has already been replaced while
		// gaugeItems keeps its old value.
		try {
			Parcel pc = Parcel.obtain();
			FileInputStream fis = openFileInput("VividState");
			ObjectInputStream ois = new ObjectInputStream(fis);
			byte[] buff = (byte[]) ois.readObject();
			pc.unmarshall(buff, 0, buff.length);
			pc.setDataPosition(0); // rewind before reading
			config = (SCDAQConfig) pc.readParcelable(SCDAQConfig.class.getClassLoader());
			String test = " just build m_DaqConfig with " + Integer.toString(config.getPidCount());
			gaugeItems = (LinkedHashMap) ois.readObject();
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
			rv = false;
		}
		return rv;
	}
	
	/**
	 * Resizes the selected gauge to gaugeSize around its current center and copies the new bounds
	 * into its ScreenItem. Example: x 50 and width 100 give center 100; with gaugeSize 150 the new
	 * x is 100 - 75 = 25.
	 */
	public final void resizeSelectedGauge() {
		int newWidth = gaugeSize;
		int newHeight = gaugeSize;
		
		GaugeRoundCenter gc = (GaugeRoundCenter) this.findViewById(selectedId);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) gc
				.getLayoutParams();
		// keep the gauge centered on its old center
		lp.x = (lp.x + lp.width/2) - (newWidth/2);
		lp.y = (lp.y + lp.height/2) - (newHeight/2);
		lp.height = newHeight;
		lp.width = newWidth;

		ScreenItem item =  (ScreenItem)gaugeItems.get(selectedId);
		item.b = newHeight;
		item.r = newWidth;
		item.l = lp.x;
		item.t = lp.y;
		// Removing and then putting the same key moves the entry to the end of the LinkedHashMap,
		// so this gauge is restored last.
		gaugeItems.remove(selectedId);
		gaugeItems.put(selectedId, item);

		// The view lays itself out again only once the changed params are set back on it.
		gc.setLayoutParams(lp);
	}

	/**
	 * Centers the selected gauge on centerX/centerY and records the new origin. While dragging,
	 * the enlarged size sets the offset: center 200 and width 100 give x = 200 - 1.05*100/2 = 147
	 * after truncation, against 150 when not dragging.
	 */
	final void moveSelectedGauge() {
		GaugeRoundCenter gc = (GaugeRoundCenter) this.findViewById(selectedId);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) gc
				.getLayoutParams();
		lp.x = (int) (centerX - (dragging ? dragScale : 1) * lp.width / 2);
		lp.y = (int) (centerY - (dragging ? dragScale : 1) * lp.height / 2);
		// bringToFront puts the gauge above the others, and the reinsertion below moves its entry
		// to the end of gaugeItems, so the restored order matches what is on screen.
		gc.bringToFront();
		gc.setHighlight(dragging, dragScale);
		ScreenItem item =  (ScreenItem)gaugeItems.get(selectedId);
		item.l = lp.x;
		item.t = lp.y;
		gaugeItems.remove(selectedId);
		gaugeItems.put(selectedId, item);
		gc.setLayoutParams(lp);
	}


	/**
	 * Rebinds the selected gauge to selectedPidId, rebuilds its scale and texts from the pid's
	 * limit, and mirrors them into its ScreenItem. An unknown pid only shows a toast. A pid with
	 * neither an active nor an alternate limit returns before the view or the registration
	 * changes, though the item's pid code is already set.
	 */
	private void updateSelectedGauge() {
		GaugeRoundCenter myCenter = (GaugeRoundCenter) this
				.findViewById(selectedId);
		// The old pid's service id is taken before setPid replaces it, so that pid can be released
		// afterward.
		int oldId = myCenter.pid.getServiceId();
		SCDAQPid newPid = findPidById(selectedPidId);

		if (newPid == null) {
			Toast.makeText(this, "could not update gauge", Toast.LENGTH_SHORT)
					.show();
			CharSequence msg = "Could not update gauge (" + selectedId
					+ "} with pid {" + selectedPidId + "}";
			return;
		}

		ScreenItem newItem = (ScreenItem) gaugeItems.get(selectedId);
		newItem.flags = selectedPidId;
		SCDAQLimit limit = newPid.getActiveLimit();
		if (limit == null) 
			limit = newPid.getAltLimit();
		if (limit == null)
			return;  // can't possibly continue if there's no limit!
		ScaleTicks ticks = ScaleTicks.forRange(limit.getLowCritical(), limit.getLowWarning());
		// setPid must run before releasePidIfUnused below, since that check reads each gauge
		// view's current pid; otherwise this gauge would still count as using the old one.
		myCenter.setPid(newPid);
		myCenter.setScaleRoundNewValues(ticks.firstTick, ticks.lastTick, ticks.minorStep,
				ticks.majorStep, 330);
		// now set all of the values that can be residually affected
		myCenter.lowerText = newItem.caption = newPid.getUnitText();
		if (newPid.getUnit() != null) {
			myCenter.upperText = newPid.getUnit();
		} else {
			myCenter.upperText = "";
		}
		myCenter.scaleFormat = ticks.format;
		// A pid format without a trailing f gets one appended, so "%4.1" becomes "%4.1f".
		String format = "%5.2f";
		if (newPid.getFormat() != null && !newPid.getFormat().equals(""))
			format = newPid.getFormat().trim();
		if (!format.endsWith("f"))
			format += 'f';
		myCenter.valueFormat = format;
		/**
		 * Now we will snap update our ScreenItem
		 */
		newItem.step        = ticks.minorStep;
		newItem.majorTick   = ticks.majorStep;
		newItem.sweepAngle  = 330;
		newItem.minValue    = ticks.firstTick;
		newItem.maxValue    = ticks.lastTick;	
		newItem.sourceId    = newPid.getServiceId();
		newItem.title	    = newPid.getName();
		newItem.units		= myCenter.upperText;
		newItem.caption		= myCenter.lowerText;		
		// clean up old registered pid if no longer used
		releasePidIfUnused(oldId);
		// Registering resends the config and saves state, so the save also captures the updated
		// item once it is reinserted below.
		registerPid(newPid);
		gaugeItems.remove(selectedId);
		gaugeItems.put(selectedId, newItem);
		myCenter.refreshFace();
		myCenter.invalidate();
	}


	/**
	 * Builds a gauge view of gaugeStyle, sized gaugeSize and centered at centerX/centerY, binds it
	 * to selectedPidId, and stores both the view and a new ScreenItem under its random id. An
	 * unknown pid only shows a toast. With no usable limit, the method returns after registering
	 * the pid but before the gauge is stored or added to the layout.
	 */
	final void addGauge() {
		// Each style case draws a fresh random non-negative id that replaces this one; the final
		// id becomes both the view id and the gaugeItems key.
		int startId = (int)(Math.random() * Integer.MAX_VALUE);
		GaugeRoundCenter newGauge;
		switch(gaugeStyle) {
			case 0:
				// For a *regular* gauge
				newGauge = (GaugeRoundCenter) inflater.inflate(
						R.layout.gauge_round_center, null);
				startId = (int)(Math.random() * Integer.MAX_VALUE);
				newGauge.setId(startId);
				break;
			case 1:
				newGauge = (ThreeQuarterGauge) inflater.inflate(
						R.layout.gauge_three_quarter, null);
				startId = (int)(Math.random() * Integer.MAX_VALUE);
				newGauge.setId(startId);
				break;
			case 2:
				newGauge = (QuarterGauge) inflater.inflate(
						R.layout.gauge_quarter, null);
				startId = (int)(Math.random() * Integer.MAX_VALUE);
				newGauge.setId(startId);
				break;
			case 3:
				newGauge = (SquareDigitalGauge) inflater.inflate(
						R.layout.square_digital_gauge, null);
				startId = (int)(Math.random() * Integer.MAX_VALUE);
				newGauge.setId(startId);
				break;
			default:
				newGauge = null;
				break;
		}
		Typeface myLCD;
		// Falls back to the platform monospace face when the LCD font asset can't be loaded.
		try {
			 myLCD = Typeface.createFromAsset(getAssets(),
					"fonts/lcd2mono.ttf");
		}
		catch (Exception e) {
			myLCD = Typeface.MONOSPACE;
		}

		newGauge.digitalTypeface = myLCD;

		// Example: in a layout 480 pixels wide, a centerX of -1 or 600 becomes 240.
		if(centerX < 0 || centerX > gaugeLayout.getWidth())
			centerX = gaugeLayout.getWidth()/2;
		if (centerY < 0 || centerY > gaugeLayout.getHeight())
			centerY = gaugeLayout.getHeight()/2;
		int width=gaugeSize;
		int height=gaugeSize;
		int startX = (int) (centerX - width/2);
		int startY = (int) (centerY - height/2);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width,
				height, startX, startY);
		newGauge.setOnLongClickListener(new GaugeLongClickListener(this, (byte) 0));
		newGauge.setLayoutParams(lp);
		
		SCDAQPid newPid = findPidById(selectedPidId);
		// Check to validate that there is a pid for this service/pid code.
		if (newPid == null) {
			CharSequence msg = "Pid requested " + "{" + selectedPidId + "} isn't valid.";
			// Send an invalid Pid error notification through toast notification.
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			String detail = "Pid requested isn't valid : " + selectedPidId;
		// Process Gauge assignment	
		} else {
			newGauge.setPid(newPid);		// Assign the pid first.
			registerPid(newPid); // Register with the Daq Config
			
			SCDAQLimit limit = newPid.getActiveLimit();
			if (limit == null) 
				limit = newPid.getAltLimit();
			if (limit == null)
				return;  // can't possibly continue if there's no limit!
			ScaleTicks ticks = ScaleTicks.forRange(limit.getLowCritical(), limit.getLowWarning());
			newGauge.setScaleRoundNewValues(ticks.firstTick, ticks.lastTick,
					ticks.minorStep, ticks.majorStep, 330);
			newGauge.lowerText = newPid.getUnitText();
			if (newPid.getUnit() != null) {
				newGauge.upperText = newPid.getUnit().trim();
			} else {
				newGauge.upperText = "";
			}
			newGauge.scaleFormat = ticks.format;
			String format = "%5.2f";
			if (newPid.getFormat() != null && !newPid.getFormat().equals(""))
				format = newPid.getFormat().trim();
			if (!format.endsWith("f"))
				format += 'f';
			newGauge.valueFormat = format;
			// The ScreenItem keeps the same id, bounds, scale and texts used for the view, so the
			// gauge can be rebuilt from the save file.
			ScreenItem newItem = new ScreenItem(startId, startX, startY, width, height, newPid.getName(), 
					newPid.getServiceId(), ticks.firstTick, ticks.lastTick, ticks.minorStep, ticks.majorStep, 
					newGauge.lowerText, newGauge.upperText, gaugeStyle, ticks.format, newPid.getPidCode());
			lastAddedId = startId;
			gaugeItems.put(startId, newItem);
			gaugeLayout.addView(newGauge);
			// The hand target is set to the top of the scale, then the bottom, then zero; the last
			// call decides where the hand rests.
			newGauge.setHandTarget(ticks.lastTick);
			newGauge.setHandTarget(ticks.firstTick);
			newGauge.setHandTarget(0);
		}
	}

	/**
	 * Opens the pid picker with the supported pid list, dismissing the calling dialog first if one
	 * is given; with no pids, only a long toast is shown.
	 */
	static void showPidList(GaugeScreen screen, DialogInterface dialog, boolean addNew) {
		if (screen.pids != null && screen.pids.size() > 0) {
			if (dialog != null) {
				dialog.dismiss();
			}
			screen.launchingActivity = true;
			Intent intent = new Intent(screen.getApplicationContext(), PidList.class);
			intent.putParcelableArrayListExtra("SupportedPids", (ArrayList) screen.pids);
			// the request code tells whether a new gauge is added or the selected one is updated
			if (addNew) {
				screen.startActivityForResult(intent, 52959623);
			} else {
				screen.startActivityForResult(intent, 52959624);
			}
		} else {
			Toast.makeText(screen.getApplicationContext(),
					"No supported pids to choose from!\nmake sure you are connected to the device.",
					Toast.LENGTH_LONG).show();
		}
	}

	static void clearSelectingGauge(GaugeScreen screen) {
		screen.selectingGauge = false;
	}

	/**
	 * removeGauge is private, so this static method is how callers outside the class reach it.
	 */
	static void removeGaugeItem(GaugeScreen screen, int itemId) {
		screen.removeGauge(itemId);
	}

	/**
	 * Gauge edge length for a size choice, based on the usable area of the layout.
	 */
	static int gaugeSizeForIndex(GaugeScreen screen, int index) {
		// Available space is the smaller padded dimension. Example: a 480 by 300 layout without
		// padding gives 300, so index 0 yields 100, 1 yields 150, 2 yields 240 and any other index
		// yields 300.
		float available = Math.min(
				screen.gaugeLayout.getWidth() - (screen.gaugeLayout.getPaddingLeft() + screen.gaugeLayout.getPaddingRight()),
				screen.gaugeLayout.getHeight() - (screen.gaugeLayout.getPaddingTop() + screen.gaugeLayout.getPaddingBottom()));
		int size;
		switch (index) {
		case 0:
			size = (int) (available / 3.0F);
			break;
		case 1:
			size = (int) (available / 2.0F);
			break;
		case 2:
			size = (int) (available / 1.25F);
			break;
		default:
			size = (int) available;
			break;
		}
		return size;
	}

	static void startGaugeTask(GaugeScreen screen) {
		new CustomizeGaugeTask(screen, (byte) 0).execute(new GaugeScreen[] { screen });
	}

	static void startDragging(GaugeScreen screen) {
		screen.dragging = true;
	}

	static void centerOnSelectedGauge(GaugeScreen screen) {
		ScreenItem item = (ScreenItem) screen.gaugeItems.get(screen.selectedId);
		// Centers come from the saved origin plus half the size, using integer halves, so a
		// following moveSelectedGauge or addGauge starts from the gauge's own center.
		screen.centerX = item.l + item.r / 2;
		int top = item.t;
		screen.centerY = item.b / 2 + top;
	}

	/**
	 * Places two gauges, preferring vehicle speed and engine RPM and
	 * falling back to other supported pids.
	 */
	static void addDefaultGauges(GaugeScreen screen) {
		// Continues only when refreshDeviceState reports a device. Pids found by exact name fill
		// the two slots first, then fallback codes, group by group, fill any slot still unset.
		if (!screen.refreshDeviceState()) {
			Toast.makeText(screen, "BlueTooth not connected.\nMake sure tuner is plugged in and connected.",
					Toast.LENGTH_LONG).show();
		} else {
			if (screen.pids != null && !screen.pids.isEmpty()) {
				float height = screen.gaugeLayout.getHeight()
						- (screen.gaugeLayout.getPaddingBottom() + screen.gaugeLayout.getPaddingTop());
				float width = screen.gaugeLayout.getWidth()
						- (screen.gaugeLayout.getPaddingLeft() + screen.gaugeLayout.getPaddingRight());
				// A slot stays -1 until a pid code is chosen; slot 0 becomes the left gauge and
				// slot 1 the right.
				int[] chosen = { -1, -1 };
				int[][] fallbackCodes = { { 17, 71, 72, 73, 74, 75 }, { 15 }, { 4 }, { 11 }, { 89, 35, 34, 10 },
						{ 70 }, { 5185 }, { 4447 } };
				String[] names = { "Vehicle Speed", "Engine RPM" };
				int found = 0;
				// Names are tried in order, so slot 0 holds speed and slot 1 RPM when both exist;
				// a missing name leaves its slot at -1 for the fallback.
				for (int n = 0; n < names.length; n++) {
					SCDAQPid pid = screen.findPidByName(names[n]);
					if (pid != null) {
						chosen[n] = pid.getPidCode();
						screen.config.addPids(pid.getConfigPids());
						found++;
					}
				}
				if (found < 2) {
					int missing = 2 - found;
					int assigned = 0;
					for (int group = 0; group < fallbackCodes.length; group++) {
						// Each mask code yields a list, and a found pid fills the first slot that
						// is not positive. Once any pid has been assigned, each list adds at most
						// one pid, and all loops stop as soon as missing reaches zero.
						for (int code = 0; code < fallbackCodes[group].length && missing > 0; code++) {
							List list = screen.getPidsByMask(fallbackCodes[group][code]);
							int size = list.size();
							for (int p = 0; p < size; p++) {
								SCDAQPid pid = (SCDAQPid) list.get(p);
								if (pid != null) {
									int slot = 0;
									while (slot < 2) {
										if (chosen[slot] > 0) {
											slot++;
											continue;
										}
										chosen[slot] = pid.getPidCode();
										missing--;
										screen.config.addPids(pid.getConfigPids());
										assigned = 1;
										break;
									}
									if (missing <= 0) {
										break;
									}
								}
								if (assigned != 0) {
									break;
								}
							}
						}
						if (missing <= 0) {
							break;
						}
					}
				}
				// applyConfig runs once here, after every chosen pid has been added to config.
				screen.applyConfig();
				screen.gaugeStyle = 0;
				if (chosen[0] != -1) {
					// Both gauges get the same size. Example: an 800 by 480 usable area gives
					// min(320, 480) * 1.12 = 358.4, truncated to 358, minus 30 = 328. The left
					// gauge then centers at x 179 and the right at 800 - 179 = 621, both at y 240.
					screen.gaugeSize = (int) (Math.min(width - height, height) * 1.12F) - 30;
					screen.centerX = screen.gaugeSize / 2 + 15;
					screen.centerY = height / 2.0F;
					screen.selectedPidId = chosen[0];
					screen.addGauge();
				}
				if (chosen[1] != -1) {
					screen.gaugeSize = (int) (Math.min(width - height, height) * 1.12F) - 30;
					screen.centerX = width - (screen.gaugeSize / 2 + 15);
					screen.centerY = height / 2.0F;
					screen.selectedPidId = chosen[1];
					screen.addGauge();
				}
				// One toast is shown if either slot stayed unfilled.
				for (int code : chosen) {
					if (code < 0) {
						Toast.makeText(screen.getApplicationContext(),
								"One or more default pids are not supported by this ECU", Toast.LENGTH_LONG).show();
						break;
					}
				}
				// addGauge already saves through registerPid; this save also covers the case where
				// no gauge was added at all.
				screen.saveState();
				return;
			}
			Toast.makeText(screen, "No pids in pid list.", Toast.LENGTH_LONG).show();
		}
	}

	static List getDefaultPidGroup(GaugeScreen screen) {
		return screen.getPidsByMask(12);
	}

	static void markLaunchingActivity(GaugeScreen screen) {
		screen.launchingActivity = true;
	}

	/**
	 * Clamps the value with clampToLimit, then sets it as the hand target of every gauge whose
	 * item holds this pid code.
	 */
	@Override
	protected final void onPidValue(SCDAQPid pid, double value) {
		double newValue = clampToLimit(value, pid);
		for (Object gauge : gaugeItems.values()) {
			ScreenItem item = (ScreenItem) gauge;
			if (item.flags == pid.getPidCode() ) {
				GaugeRoundCenter gc = (GaugeRoundCenter) this
						.findViewById(item.itemType);
				gc.setHandTarget((float) newValue);
				// don't exit this loop. There could be more than one gauge
				// monitoring the same pid
			}
		}
	}

	/**
	 * Runs once pids are known. It loads saved items if none are in memory, rebuilds their views
	 * on the first call only, and then either prompts to add gauges or sweeps each hand across its
	 * scale.
	 */
	@Override
	protected final synchronized void createConnectingDialog() {
		// With no pids nothing can be bound, so the restore waits for a later call.
		if(pids == null || pids.isEmpty())
			return;
		if(gaugeItems == null || gaugeItems.size() <= 0)
			loadState();  // make sure the items are loaded (in case we need to show the no-pid dialog)
		if (!gaugesRestored) {
			gaugesRestored = true;
			// recreate the gauges from the saved items
			for (Object gauge : gaugeItems.values()) {
				ScreenItem item = (ScreenItem) gauge;
				GaugeRoundCenter position;
				// The item's precision value picks one of four layouts, numbered the same way as
				// gaugeStyle in addGauge.
				switch (item.precision) {
					case 0:
						position = (GaugeRoundCenter) inflater.inflate(
								R.layout.gauge_round_center, null);
						break;
					case 1:
						position = (ThreeQuarterGauge) inflater.inflate(
								R.layout.gauge_three_quarter, null);
						break;
					case 2:
						position = (QuarterGauge) inflater.inflate(
								R.layout.gauge_quarter, null);
						break;
					case 3:
						position = (SquareDigitalGauge) inflater.inflate(
								R.layout.square_digital_gauge, null);
						break;
					default:
						position = null;
						break;
				}

				Typeface myLCD;
				try {
					 myLCD = Typeface.createFromAsset(getAssets(),
							"fonts/lcd2mono.ttf");
				}
				catch (Exception e) {
					myLCD = Typeface.MONOSPACE;
				}
				position.digitalTypeface = myLCD;
				position.setId(item.itemType);
				position.setOnLongClickListener(new GaugeLongClickListener(this, (byte) 0));
				position.setScaleRoundNewValues(item.minValue, item.maxValue,
						item.step, item.majorTick, item.sweepAngle);
				SCDAQPid pid = findPidById(item.flags);
				// An item whose pid is no longer found stays in gaugeItems but gets no view, so
				// later view lookups for it return null; the loops below check for that.
				if (pid == null) 
					continue;  // Can't do anything there isn't a pid string value;
				position.setPid(pid);
				position.lowerText = item.caption;
				position.upperText = item.units; 
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
						item.r,
						item.b, item.l, item.t);
				// Face options are applied only when the item's background color is not -1.
				if (item.backgroundColor != -1) 
					position.setOptions(item.alpha, item.style, item.backgroundColor, item.foregroundColor);
				
				gaugeLayout.addView(position, lp);
			}
		}
		// Until this flag is cleared, saveState skips saving, so state loaded before the pids
		// arrive is not overwritten.
		waitingForPids = false;
		// Dialog 6 prompts the user to add a first gauge.
		if (gaugeItems.isEmpty()) {
			showDialog(6);  // Tell them to hit options menu to add gauges
		} else {
			for (Object gauge : gaugeItems.values()) {
				ScreenItem item = (ScreenItem) gauge;
				GaugeRoundCenter gaugeView = (GaugeRoundCenter) this
						.findViewById(item.itemType);
				if (gaugeView != null) {
					gaugeView.setHandTarget(gaugeView.getMaxValue());
					gaugeView.setHandTarget(gaugeView.getMinValue());
					gaugeView.setHandTarget(0);
				}
			}
		}
	}

	@Override
	protected final void resetGauges() {
		// Drops every shown hand to zero; items without a view are skipped.
		for (Object gauge: gaugeItems.values()) {
			ScreenItem item = (ScreenItem) gauge;
			GaugeRoundCenter gaugeView = (GaugeRoundCenter) this
					.findViewById(item.itemType);
			if (gaugeView != null)
				gaugeView.setHandTarget(0);
		}
	}

	/**
	 * Detaches every gauge view, frees its bitmaps and drawing cache, and empties gaugeItems. The
	 * save file is not touched, so a later saveState would write an empty map.
	 */
	final void requestPids() {
		Iterator sequence = this.gaugeItems.values().iterator();
		while (sequence.hasNext()) {
			ScreenItem item = (ScreenItem) sequence.next();
			GaugeRoundCenter gaugeView = (GaugeRoundCenter) this
					.findViewById(item.itemType);
			if (gaugeView != null) {
				gaugeLayout.removeView(gaugeView);
				gaugeView.releaseBitmaps();
				gaugeView.destroyDrawingCache();
			}
		}
		gaugeItems.clear();
	}
	
	
	/**
	 * Adds the pid to the Daq Config, then resends and saves the config.
	 */
	private synchronized void registerPid(SCDAQPid thePid) {
		// The saveState call below writes nothing while waitingForPids is still set.
		config.addPids(thePid.getConfigPids());
		this.applyConfig();
		saveState();
	}

	private synchronized void removeGauge(int theItemId) {
		ScreenItem item = (ScreenItem) gaugeItems.get(theItemId);
		if (item != null) {
			int theSource = item.sourceId;  // just save the source while we remove the gauge
			gaugeItems.remove(theItemId);
			// The view is fetched before it leaves the layout, because findViewById can't reach it
			// afterward. The release below runs after both the item and the view are gone, so this
			// gauge no longer counts as a user of its pid.
			GaugeRoundCenter gc = (GaugeRoundCenter) findViewById(theItemId);
			gaugeLayout.removeView(findViewById(theItemId));
			gc.releaseBitmaps();
			gc.destroyDrawingCache();
			// update the registry
			releasePidIfUnused(theSource);
			
			if (gaugeItems.isEmpty()) { 
				showDialog(6); //set up a pop up Dialog which states what they have to do
			} 
		}
	}
	
	/**
	 * Checks each gauge view's current pid, not the item's stored code. A pid not in config is
	 * ignored. A pid that is dropped causes the config to be resent and saved.
	 */
	private synchronized void releasePidIfUnused(int thePidId) {

		// only remove the pid from the config when no remaining gauge uses it
		if (gaugeItems == null || config.findPid(thePidId) == null) 
			return;
		boolean isPidInUse = false;
		Iterator checker = (Iterator) gaugeItems.values().iterator();
		while (checker.hasNext()) {
			ScreenItem item = (ScreenItem) checker.next();
			GaugeRoundCenter sentinel = (GaugeRoundCenter) findViewById(item.itemType);
			if (sentinel != null) {
				if (sentinel.pid.matchesPid(thePidId)) {
					isPidInUse = true;
					break;
				}
			}
		}
		if (!isPidInUse) {
			config.removePid(thePidId);
			this.applyConfig();
			saveState();
		}
	}
	

	/**
	 * Saves the config and gauges to "VividState"; the return value is false only on an I/O
	 * failure. It does nothing while pids are still awaited.
	 */
	final boolean saveState() {
		// While pids are awaited, this reports success without writing.
		if (waitingForPids)
			return true;
		boolean clean = true;
		try {
			if (config == null)
				config = new SCDAQConfig();
			// write config and gauges to the save file
			Parcel pc = Parcel.obtain();
			// Writing the Parcel's marshalled bytes lets the Parcelable config share one object
			// stream with the serializable map; loadState unmarshals the same bytes.
			pc.writeParcelable(config, 0);
			byte[] buff = pc.marshall();
			// MODE_PRIVATE replaces any earlier file content.
			FileOutputStream fos = openFileOutput("VividState",
					Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(buff);
			oos.writeObject(gaugeItems);
			oos.close();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
			clean = false;
		} 
		return clean;
	}

	@Override
	protected final void applyConfig() {
		// The config reaches the comm service only when it holds at least one pid; any exception
		// becomes a long toast.
		try {
			if (config.getPidCount() > 0) {
				if (config == null) {
					config = new SCDAQConfig();
				} else {
					commService.applyConfig(config);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "An exception occurred when Configuring DAQ.", Toast.LENGTH_LONG).show();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The DAQ base setup runs before the content view is set and before the layout listeners
		// are attached.
		super.initDaq(savedInstanceState, true);
		setContentView(R.layout.gauges);
		gaugeLayout = (AbsoluteLayout) findViewById(R.id.gaugeScreen);
		gaugeLayout.setOnLongClickListener(new EmptyAreaLongClickListener(this));
		gaugeLayout.setOnTouchListener(new TouchTrackerListener(this));
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		Toast.makeText(this, "Connecting to Service, Please wait...",
				Toast.LENGTH_LONG);
		launchingActivity = false;
		logPrefix = "Gauges";
		hasExtraPids = true;
	}
	
	protected final void bindCommService() {
		// Here binding only shows the add-gauge prompt.
		showDialog(6);  // prompt to add gauges
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// save the gauges so we can cold-start into this state
		savedInstanceState.putSerializable("savedState", gaugeItems);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds a list dialog for each known id; unknown ids return null. Ids 3 and 5 show the
		// same face menu with different listeners, 1 and 6 share a listener but list different
		// items, and 90 and 99 offer one "Choose PID" entry. showDialog creates each id once and
		// reuses it.
		Dialog d = null;
		AlertDialog.Builder builder;
		switch (id) {
		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.gauge_add_message);
			builder.setItems(R.array.addGaugeMenu, new GaugeAddMenuListener(this, (byte) 0));
			d = builder.create();
			break;
		case 5:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.faceMenuTitle);
			builder.setItems(R.array.faceMenu, new FaceChoiceListener(this, (byte) 0));
			d = builder.create();
			break;
		
		case 2:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.modify_gauge_menu);
			builder.setItems(R.array.gaugeOptions, new GaugeMenuListener(this, (byte) 0));
			d = builder.create();
			break;
		case 3:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.faceMenuTitle);
			builder.setItems(R.array.faceMenu, new ScreenChoiceListener(this, (byte) 0));
			d = builder.create();
			break;
		case 6:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.gauge_add_message);
			builder.setItems(R.array.addGaugeAddItem, new GaugeAddMenuListener(this, (byte) 0));
			d = builder.create();
			break;
		case 7: // GAUGE STYLE DIALOG
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Gauge Style");
			builder.setItems(R.array.gaugeStyle, new ChoiceIndexListener(this, (byte) 0));
			d = builder.create();
			break;
		case 90:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose Pid");
			builder.setItems(new String[] { "Choose PID" }, new CancelChoiceListener(this, (byte) 0));
			d = builder.create();
			break;
		case 99:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose Pid");
			builder.setItems(new String[] { "Choose PID" }, new ApplyChoiceListener(this, (byte) 0));
			d = builder.create();
			break;
		default:
			break;
		}
		return d;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gauge_options, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// After the base teardown, every gauge view is detached and its bitmaps freed.
		super.onDestroy();
		requestPids();
		System.gc();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_gauge:
			// selectingGauge stays set until a successful add or clearSelectingGauge resets it.
			// Dialog 1 is shown when gauges exist, otherwise the first-gauge prompt.
			selectingGauge = true;
			if (this.gaugeItems.size() != 0) {
				showDialog(1);
			}
			else {
				showDialog(6);
			}
			return true;
		// Gauges are cleared only through ClearGaugesListener after the user confirms.
		case R.id.clear_gauges:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.clear_gauge_title).setIcon(
					android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.clear_gauge_message).setPositiveButton(
							R.string.continue_button, new ClearGaugesListener(this)).setNegativeButton(
							R.string.cancel, new NoOpDialogListener(this)).show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}	
	
	@Override 
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While dragging, down and move events take the touch point as the new center and move the
		// gauge. Up clears dragging before the last move, so the gauge ends at its normal,
		// unscaled offset. Handled events are consumed; other actions, and every event when not
		// dragging, go to normal dispatch.
		boolean rslt = false;
		if(dragging) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				centerX = event.getX();
				centerY = event.getY();
				moveSelectedGauge();
				rslt = true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				centerX = event.getX();
				centerY = event.getY();
				moveSelectedGauge();
				rslt = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				dragging = false;
				moveSelectedGauge();
				rslt = true;
			}
			
		}
		if(!rslt)
			rslt = super.dispatchTouchEvent(event);
		return rslt;
	}

	@Override
	protected final void stopDaq() {
		// Stopping only persists the current config and gauges.
		saveState();  // just save our config
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The pid picker returns the chosen pid id in resultCode, and negative values are reported
		// as invalid. A face result applies the options to the selected gauge or, with ApplyToAll,
		// to every gauge that has a view, and copies them into the items.
		super.onActivityResult(requestCode, resultCode, data);
		CharSequence msg = "RequestCode = " + requestCode + ", resultCode = " + resultCode;
		switch (requestCode) {
		case 52959623 :
			if(resultCode < 0) {
				Toast.makeText(this,"Pid ID : " + resultCode + " is not valid", Toast.LENGTH_SHORT).show();
			} else {
				selectedPidId = resultCode;
				addGauge();
				selectingGauge = false;
			}
			break;
		case 52959624 :
			if(resultCode < 0) {
				Toast.makeText(this,"Pid ID : " + resultCode + " is not valid", Toast.LENGTH_SHORT).show();
			} else {
				selectedPidId = resultCode;
				updateSelectedGauge();
			}
			break;
		case (0xBEEF):
			if (resultCode == RESULT_OK && resultCode == RESULT_OK) {
				// faceNumber keeps its old value when the extra is missing.
				faceNumber = data.getIntExtra("FaceNumber", faceNumber);
				int result2err = data.getIntExtra("FaceNumber", 0);
				
				int faceColor = data.getIntExtra("FaceID", 0);
				int logoColor= data.getIntExtra("LogoID", 0);
				int faceAlpha= data.getIntExtra("FaceAlpha", 0);
				int textColor= data.getIntExtra("TextColor", 0);
				boolean rslt= data.getBooleanExtra("ApplyToAll", false);
				if (!rslt) {  //single gauge
					GaugeRoundCenter gaugeView = (GaugeRoundCenter) this
							.findViewById(selectedId);
					gaugeView.setOptions(faceAlpha, textColor, faceColor, logoColor);
					gaugeView.refreshFace();
					// For a single gauge, reinsertion moves its entry to the end of gaugeItems; in
					// the all-gauges branch, items change in place and keep their order.
					ScreenItem newItem = (ScreenItem) gaugeItems.get(selectedId);
					newItem.alpha = faceAlpha;
					newItem.style = textColor;
					newItem.backgroundColor = faceColor;
					newItem.foregroundColor = logoColor;
					gaugeItems.remove(selectedId);
					gaugeItems.put(selectedId, newItem);
				}
				else {
					Iterator sequence = this.gaugeItems.values().iterator();
					while (sequence.hasNext()) {
						ScreenItem item = (ScreenItem) sequence.next();
						GaugeRoundCenter gaugeView = (GaugeRoundCenter) this
								.findViewById(item.itemType);
						if (gaugeView != null) {
							gaugeView.setOptions(faceAlpha, textColor, faceColor, logoColor);
							gaugeView.refreshFace();
							item.alpha = faceAlpha;
							item.style = textColor;
							item.backgroundColor = faceColor;
							item.foregroundColor = logoColor;
						}
					}					
				}
			}
			return;
		}
	}
}
