/*
 * Serves as an abstract Activity base that binds to a communication service, receives its replies
 * as Android Messages, and turns them into dialogs and cached parsed data for subclasses.
 * dispatchResponse routes command replies by matching arg1 and arg2 against a VehicleCommand group
 * and code; each reply handler reads an XML string from the message Bundle, parses it and stores
 * the result in a field that a getter exposes. handleDeviceStatus, showPromptForCode and
 * handleErrorMessage map status and prompt codes to dialogs, and most of those dialogs share the
 * single alertDialog slot. The lifecycle callbacks manage the service binding, the broadcast
 * receivers, a full wake lock and the connecting progress dialog. onPause clears every cached
 * parse result, so subclasses cannot rely on that data after a pause.
 */
package com.sylano.vivid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.sylano.services.comm.MessageType;
import com.sylano.services.comm.PromptType;
import com.sylano.services.comm.SCDeviceState;
import com.sylano.services.comm.ScdaqService;
import com.sylano.services.comm.StatusCode;
import com.sylano.services.comm.VehicleCommand;
import com.sylano.services.xml.DaqOptionsParser;
import com.sylano.services.xml.DeviceInfoXmlParser;
import com.sylano.services.xml.PowerLevelsParser;
import com.sylano.services.xml.SCDTCInfo;
import com.sylano.services.xml.SCDaqOptions;
import com.sylano.services.xml.SCDeviceInfo;
import com.sylano.services.xml.SCPowerLevels;
import com.sylano.services.xml.SCShiftPoints;
import com.sylano.services.xml.SCVehicleInfo;
import com.sylano.services.xml.ShiftScheduleParser;
import com.sylano.services.xml.VehicleInfoParser;

public abstract class AVICommSvcBase extends Activity {
	public static void noOpA() { }
	public static void noOpB() { }
	/**
	 * Set true only by onBackPressed once no operation is running; onUserLeaveHint reads it to
	 * skip the CLOSEWHEEL broadcast when the user is leaving through Back.
	 */
	private boolean leaving = false;
	private final int flagValue = 1;
	private final Handler handler;
	/**
	 * Replaced as a whole rather than mutated; setDeviceState and getDeviceState both synchronize
	 * on the activity.
	 */
	protected SCDeviceState deviceState = new SCDeviceState();
	private SCPowerLevels powerLevels;
	/**
	 * Holds the return value of bindService, so a failed bind stays false and the next onStart or
	 * onResume tries again; unbindCommService clears it.
	 */
	protected boolean serviceBound = false;
	/**
	 * Set true by dismissConnectingDialog and reset by startReconnect and releaseWakeLock(true);
	 * onResume restarts a ConnectTimer only while this is false and reconnectPending is true.
	 */
	protected boolean progressDismissed = false;
	/**
	 * Set true in onCreate; startReconnect offers the reconnect dialog only when it is true, and
	 * onDeviceChanged clears the service filter only when it is true.
	 */
	protected boolean bluetoothConnected;
	/**
	 * Comes from the LAUNCHED_FROM_WHEEL intent extra and decides whether leaving or finishing
	 * sends the CLOSEWHEEL broadcast.
	 */
	boolean launchedFromWheel = false;
	public boolean finishing = false; 
    protected boolean visible = false;
    protected SCVehicleInfo vehicleInfo;
	protected SCVehicleInfo secondaryVehicleInfo;
    /**
     * While false, onBackPressed refuses to leave and shows a toast instead.
     */
    public boolean operationComplete = true;
    protected boolean connecting = false;
    protected boolean reconnectPending = false;
    /**
     * True while this activity deliberately starts another one, so the onUserLeaveHint raised by
     * that switch does not end the process; onResume and onBackPressed reset it.
     */
    public boolean launchingActivity = false;
    private SCDeviceInfo deviceInfo;
    private SCShiftPoints shiftPoints;
    private SCDaqOptions daqOptions;
    private SCDTCInfo dtcInfo;
    IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    /**
     * Only handleDismissResponse clears this, and only for one specific arg1/arg2 pair.
     */
    protected boolean acknowledgePending = false;
    protected boolean enabled = true;
    /**
     * One shared slot for the current prompt, error or info dialog; each builder calls
     * dismissAlertDialog first, so a new dialog replaces the old one.
     */
    protected Dialog alertDialog;
    private BroadcastReceiver batteryReceiver;
    protected boolean wakeLockReleased = false;
    AVICommSvcBase selfRef;
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    String pendingText = "";
    protected ProgressDialog statusDialog = null;
    /**
     * Usually holds a ProgressDialog, but the recovery branch of handleStatusResponse stores an
     * AlertDialog here, which is why setProgressMessage checks instanceof.
     */
    public Dialog connectingDialog = null;
    protected Dialog secondaryDialog = null;
    protected Messenger replyMessenger = null;
    protected Messenger sendMessenger = null;
    protected final Messenger incomingMessenger = new Messenger(new MessageHandler(this,this));
    /**
     * Static, so every instance and subclass shares this handler, and each ConnectTimer is built
     * with it.
     */
    static final Handler syncHandler = new CommHandler();
    public ScdaqService commService;
    /**
     * Static, so the next instance's onResume can call checkTimeout on a timer that an earlier
     * instance started before replacing it.
     */
    protected static ConnectTimer syncThread = null;
    private String appId = "YOUR_APP_ID";
    private String permissionScope = "publish_stream";
 
    /**
     * new Handler() with no arguments binds to the Looper of the thread that constructs the
     * activity.
     */
    public AVICommSvcBase() {
    	handler = new Handler();
    }
   
   synchronized void setDeviceState(SCDeviceState deviceState) {
       this.deviceState = deviceState;
   }

   // Reads the device state from the service; reconnects if the device is not active
   void onDeviceChanged() {
	   try {
		   // If the service call throws, for example because commService is still null before the
		   // connection completes, the exception is swallowed and the previous deviceState is
		   // kept.
		   deviceState = new SCDeviceState(commService.getDeviceName());
		   Toast.makeText(getBaseContext(), deviceState.toString(), Toast.LENGTH_LONG);
		   if(deviceState.isActive()) {
			   onSessionReady();
		   } else if(bluetoothConnected) {
			   // An inactive device with bluetoothConnected false leads to no action at all.
			   commService.setFilter(null);
		   }
	   } catch(Exception ex) {
		   
	   }
   }

   // Dismisses the current alert unless it belongs to a prompt, message or error
   void dismissAlertForType(MessageType messageType) {
	   // A STATUS message, for example, dismisses a showing alert, while a PROMPT, MESSAGE or
	   // ERROR leaves it in place; nothing is touched while the activity is off screen.
	   if(visible && messageType != MessageType.PROMPT && messageType != MessageType.MESSAGE
			   && messageType != MessageType.ERROR && alertDialog != null && alertDialog.isShowing()) {
		   alertDialog.dismiss();
		   alertDialog = null;
	   }
   }

   /**
    * Returns false when there is no alert or the activity is not visible; true means an alert
    * exists and is now showing.
    */
   boolean reshowAlertDialog() {
	   boolean shown = true;
	   if(alertDialog != null && visible) {
		   if(!alertDialog.isShowing()) {
			   alertDialog.show();
		   }
	   } else {
		   shown = false;
	   }
	   return shown;
   }
   
   /**
    * The unbind and wheel steps run only when the lock was actually held, so a second call, or a
    * call after onPause released the lock, only skips them. onPause passes false to drop the lock
    * and keep the binding; onFunctionComplete passes true to also unbind.
    */
   private void releaseWakeLock(boolean dismissProgress) {
		if(wakeLock != null) {
			try {
				if(wakeLock.isHeld()) {
		    		wakeLock.release();
		    		if(dismissProgress) {
			    		progressDismissed = false;
			    		wakeLockReleased = true;
			    		unbindCommService();
			    		if(launchedFromWheel) {
			    			launchClearGauges();
			    		}
		    		}
		    	}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}		
   }
   
   void launchClearGauges() {
		// Plain action broadcast with no extras; any receiver registered for CLOSEWHEEL gets it.
		Intent wheelIntent = new Intent("CLOSEWHEEL");
		sendBroadcast(wheelIntent);
   }

   private void bindCommService() {
	  
	   if(!serviceBound) {
		// setPackage limits resolution to a service inside this app's own package.
		Intent commIntent = new Intent("com.sylano.services.avi.ISCCommService");
		commIntent.setPackage(getPackageName());
		serviceBound = bindService(commIntent, serviceConnection, BIND_AUTO_CREATE);
	   }
	   
	}
   
	/**
	 * Builds a dialog only when the field is null; onPause and onResume null the field so that a
	 * fresh dialog is built for the current window.
	 */
	private void createConnectingDialog() {
		if(connectingDialog == null) {
			connectingDialog = new ProgressDialog(this);
			((ProgressDialog) connectingDialog).setMessage("Please Wait While Connecting");
			connectingDialog.setCancelable(false);
			((ProgressDialog) connectingDialog).setIndeterminate(true);
			connectingDialog.setOnKeyListener(new DeviceListKeyListener(this));
		} 
	}
	
	/**
	 * Empty hook, run by onResume and onDeviceChanged only when the device state reports active.
	 */
	protected synchronized void onSessionReady() {
    }
    
	protected void handleDtcResponse(Message message) {
		Bundle data = message.getData();
		// Setting the app class loader is required before a custom Parcelable such as SCDTCInfo
		// can be read from the Bundle.
		data.setClassLoader(this.getClassLoader());
		data.getString("com.sylano.services.xml.ExtraXmlObject");
		dtcInfo = (SCDTCInfo)data.getParcelable("com.sylano.services.xml.ExtraXmlObject");
		
	}
	
	/**
	 * Silently does nothing when no connecting dialog exists or when the slot holds the recovery
	 * AlertDialog.
	 */
	protected final void setProgressMessage(final String msg) {
		if((this.connectingDialog != null) && (this.connectingDialog instanceof ProgressDialog)) {
			((ProgressDialog) this.connectingDialog).setMessage(msg);
		}
	}

	public final void setLaunchingActivity(final boolean launching) {
		launchingActivity = launching;
	}
	
	protected synchronized void onSessionTick() { }

	/**
	 * Dismisses both dialogs without clearing the fields, so reshowAlertDialog can bring the alert
	 * back later. A null message is accepted, and acknowledgePending is cleared only when arg1 is
	 * 0x55DE and arg2 is 0x06.
	 */
	public void handleDismissResponse(final Message message) {
		if(alertDialog != null) {
			if(alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}
		if(statusDialog != null) {
			if(statusDialog.isShowing()) {
				statusDialog.dismiss();
			}
		}
		if(message != null) {
			if((message.arg1 == 0x55DE) && (message.arg2 == 0x06)) {
				acknowledgePending = false;
			}
		}
	}
    
    // Starts a reconnect attempt, or asks the user whether to reconnect
    protected synchronized void startReconnect() {
    	// Any earlier ConnectTimer reference is replaced without a checkTimeout call; the
    	// connecting dialog is shown before the timer starts.
    	if(this.reconnectPending) { 
    			this.progressDismissed = false;
    			createConnectingDialog();
    			connectingDialog.show();
    			syncThread = null;
    			syncThread = new ConnectTimer(this, syncHandler);
    			syncThread.start();
    	} else if(this.bluetoothConnected) {
    		if(visible) {
	    		// Shown only while visible: Yes goes to ConfirmSaveListener and No to
	    		// DismissListener. With neither flag set, the method does nothing.
	    		new AlertDialog.Builder(this).setMessage("Bluetooth has disconnected.\nWould you like to attempt to reconnect?").
	                setCancelable(false).
	                setPositiveButton("Yes",
	                    new ConfirmSaveListener(this)).
	                setNegativeButton("No",
	                    new DismissListener(this)).
	                create().
	                show();
	    		
    		}
    	}
    }
    
    /**
     * The text is read under the MessageType.MESSAGE key. The message is dropped when the activity
     * is hidden, when connectingDialog is null (as after onPause) or while the connecting dialog
     * is showing.
     */
    public void showInfoMessage(final Message message) {
		if(visible) {
			if(connectingDialog != null) {
				if(!connectingDialog.isShowing()) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("")
			    	.setIcon(android.R.drawable.ic_dialog_info)
			    	.setMessage(message.getData().getString(MessageType.MESSAGE.name()))
			    	.show();
				}
			}
		}    	
    }
    
    public void showPromptForCode(final Message message) {
		// NONE, OK_TO_CONTINUE and OK_TO_RESET build the same single OK dialog; YES_NO and
		// ACCEPT_DECLINE send both buttons to okListener; OK_TO_EXIT goes to showPromptDialog and
		// promptListener; EXIT_OTHER has no buttons. These branches dereference connectingDialog,
		// so they expect it to be non-null.
		final PromptType promptType = PromptType.fromCode(message.arg1);
		switch (promptType){
			case NONE:
				if(visible && !connectingDialog.isShowing()) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.PROMPT.name()))
			    	.setPositiveButton("OK", okListener)
			    	.show();
				}
		        break;
			case OK_TO_CONTINUE:
				if(visible && !connectingDialog.isShowing()) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.PROMPT.name()))
			    	.setPositiveButton("OK", okListener)
			    	.show();
				}
	        	break;
			case OK_TO_EXIT:
				showPromptDialog(message);
		         break;		            
			case OK_TO_RESET:
				if(visible && !connectingDialog.isShowing()) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.PROMPT.name()))
			    	.setPositiveButton("OK", okListener)
			    	.show();
				}
		         break;		         
			case YES_NO:
				if(visible && !connectingDialog.isShowing()) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.PROMPT.name()))
			    	.setPositiveButton("Yes", okListener)
			    	.setNegativeButton("No", okListener)
			    	.show();
				}
	    		 break;	 
			case ACCEPT_DECLINE:
				if(visible && !connectingDialog.isShowing()) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.PROMPT.name()))
			    	.setPositiveButton("Accept", okListener)
			    	.setNegativeButton("Decline", okListener)
			    	.show();
				}
				break;
			case EXIT_OTHER:
				if(visible && !connectingDialog.isShowing()) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.PROMPT.name()))
			    	.show();
				}
				break;
			default:
				break;
		}
		 
    }
    
    /**
     * Same visibility and connecting-dialog rules as showPromptForCode, but the OK button goes to
     * promptListener.
     */
    public void showPromptDialog(final Message message) {
		if(visible && !connectingDialog.isShowing()) {
			dismissAlertDialog();
			alertDialog = new AlertDialog.Builder(this)
	    	.setTitle("")
	    	.setIcon(android.R.drawable.ic_dialog_alert)
	    	.setMessage(message.getData().getString(MessageType.PROMPT.name()))
	    	.setPositiveButton("OK", promptListener)
	    	.show();
		}
    }
    
    /**
     * Empty hook for subclasses; the base class ignores device messages.
     */
    protected void onDeviceMessage(Message message) {
		return;
    }
    
    /**
     * The recovery dialog is stored in connectingDialog, not alertDialog, so dismissAlertDialog
     * leaves it open, while dismissConnectingDialog and onPause close it. The parser result is
     * used without a null check.
     */
    protected void handleStatusResponse(final Message message) {
    	Bundle data = message.getData();
		data.setClassLoader(this.getClassLoader());
		String xml = data.getString("com.sylano.services.xml.ExtraXmlObject");
		VehicleInfoParser parser = new VehicleInfoParser(xml);
		secondaryVehicleInfo = parser.parseVehicleInfo();
		// Outside 0x80..0x8F, only 0xCA or 0xC7 show the disconnect alert. Inside the range, every
		// value except 0x88 shows the recovery dialog, so 0x85 shows it while 0x88 and 0x50 show
		// nothing.
		if((secondaryVehicleInfo.getModelYear() < 0x80)||(secondaryVehicleInfo.getModelYear() > 0x8F)){
			if((secondaryVehicleInfo.getModelYear() == 0xCA) || (secondaryVehicleInfo.getModelYear() == 0xC7)) {
				if(visible) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
		        	.setTitle("")
		        	.setIcon(android.R.drawable.ic_dialog_alert)
		        	.setMessage("Please Disconnect the LINQ and connect to Internet Update")
		        	.setPositiveButton("OK", null)
		        	.show();
				}
			}
		} else {   
			if(secondaryVehicleInfo.getModelYear() != 0x88) {
				if(visible) {
					dismissAlertDialog();
					connectingDialog = new AlertDialog.Builder(this)
		        	.setTitle("")
		        	.setIcon(android.R.drawable.ic_dialog_alert)
		        	.setMessage("Device is in a Recovery State. Press OK to Recover Vehicle")
		        	.setPositiveButton("OK", recoveryListener)
		        	.show();
				}
			}
		}
   }
	
	/**
	 * Fills the primary vehicleInfo; a READ_STATUS reply goes through the same parser into
	 * secondaryVehicleInfo instead.
	 */
	protected void handleVehicleInfoResponse(final Message message) {
		Bundle data = message.getData();
		data.setClassLoader(this.getClassLoader());
		String xml = data.getString("com.sylano.services.xml.ExtraXmlObject");
		VehicleInfoParser parser = new VehicleInfoParser(xml);
		vehicleInfo = parser.parseVehicleInfo();
		
	}

    /**
     * Nothing happens while the activity is hidden. Before the bar is shown, an empty status text
     * or one containing "Please Wait" drops the whole message, including its progress. Once shown,
     * arg2 is the value on a 0..100 bar: arg2 40 sets 40, and 100 or more dismisses it. The title
     * comes only from the message that first shows the dialog.
     */
    public void handleProgress(final Message message) {
    	if(visible) {
			if(statusDialog == null) {
				statusDialog = new ProgressDialog(this);
				statusDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				statusDialog.setMax(100);
				statusDialog.setTitle("Current Progress");
				statusDialog.setIcon(android.R.drawable.ic_popup_sync);
			}
				
			if(!statusDialog.isShowing()) {
				String statusTxt = message.getData().getString(MessageType.STATUS.name());
				if(("".equals(statusTxt)) || (statusTxt.contains("Please Wait"))) {
					return;
				}
				statusDialog.setTitle(statusTxt);
				statusDialog.show();
			}
			if(message.arg2 >= 100) {
				statusDialog.dismiss();
			} else {
				statusDialog.setProgress(message.arg2);
			}
    	}
    }

    /**
     * Empty hook for subclasses.
     */
    public void onIdleMessage(final Message message){
    	return;
    }

    /**
     * Runs from onStart, after onCreate has built batteryReceiver. ACTION_BATTERY_CHANGED is a
     * sticky broadcast, so the battery receiver gets the current value as soon as it registers.
     */
    protected void registerReceivers() {
    	IntentFilter deviceFilter = new IntentFilter("com.sylano.services.avi.action.DEVICE_CHANGED");
        deviceFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(deviceReceiver, deviceFilter);
        registerReceiver(batteryReceiver, batteryFilter);
    }
    
    /**
     * On a parse failure powerLevels becomes null rather than keeping the previous value.
     */
    protected void handleOptionSettings(final Message message) {
    	Bundle data = message.getData();
		data.setClassLoader(this.getClassLoader());
		String xml = data.getString("com.sylano.services.xml.ExtraXmlObject");
		PowerLevelsParser parser;
		try {
			parser = new PowerLevelsParser(xml);
			powerLevels = parser.parsePowerLevels();
		} catch (Exception e) {
			e.printStackTrace();
			powerLevels = null;
		}
    }
    
    /**
     * Paired with registerReceivers through onStart and onStop; unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    protected void unregisterReceivers() {
    	unregisterReceiver(deviceReceiver);
        unregisterReceiver(batteryReceiver);
    }
    
    public final void handleErrorMessage(final Message message) {
		// Uses the same prompt-type mapping as showPromptForCode, but titles every dialog "Error",
		// routes every button to errorListener, does not check the connecting dialog, and gives
		// EXIT_OTHER an Ok button.
		final PromptType promptType = PromptType.fromCode(message.arg1);

		switch (promptType){
			case NONE:
				if(visible) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("Error")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.ERROR.name()))
			    	.setPositiveButton("OK", errorListener)
			    	.show();
				}
		        break;
			case OK_TO_CONTINUE:
				if(visible) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("Error")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.ERROR.name()))
			    	.setPositiveButton("OK", errorListener)
			    	.show();
				}
	        	break;
			case OK_TO_EXIT:
				if(visible) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("Error")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.ERROR.name()))
			    	.setPositiveButton("OK", errorListener)
			    	.show();
				}
		            break;
			case OK_TO_RESET:
				if(visible) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("Error")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.ERROR.name()))
			    	.setPositiveButton("OK", errorListener)
			    	.show();
				}
		            break;
			case YES_NO:
				if(visible) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("Error")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.ERROR.name()))
			    	.setPositiveButton("Yes", errorListener)
			    	.setNegativeButton("No", errorListener)
			    	.show();
				}
				break;
			case ACCEPT_DECLINE:
				if(visible) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("Error")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.ERROR.name()))
			    	.setPositiveButton("Accept", errorListener)
			    	.setNegativeButton("Decline", errorListener)
			    	.show();
				}
				break;
			case EXIT_OTHER:
				if(visible) {
					dismissAlertDialog();
					alertDialog = new AlertDialog.Builder(this)
			    	.setTitle("Error")
			    	.setIcon(android.R.drawable.ic_dialog_alert)
			    	.setMessage(message.getData().getString(MessageType.ERROR.name()))
			    	.setPositiveButton("Ok", errorListener)
			    	.show();
				}
				break;
			default:
				 
				break;
		}    	    	
    }
    
    /**
     * Also clears the alert slot. Setting progressDismissed stops onResume from restarting a
     * ConnectTimer.
     */
    protected final void dismissConnectingDialog() {
		if(this.connectingDialog != null) {
			dismissAlertDialog();
			this.connectingDialog.dismiss();
			progressDismissed = true;
		}
	}

    public final void handleDeviceStatus(final Message message) {
		// SLEEP releases the wake lock through onFunctionComplete, FUNCTION_COMPLETE closes the
		// dialogs, and UNKNOWN_FUNCTION asks the service to open again.
		StatusCode statusCode = StatusCode.fromValue(message.arg1);
		switch(statusCode) {
			case ACKNOWLEDGE:
				onWaiting(message);
				break;
			case UNKNOWN_FUNCTION:
    			try {
					commService.open();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
    			break;
			case SLEEP:
				onFunctionComplete(message);
				break;
			case FUNCTION_COMPLETE:
				handleDismissResponse(message);
				break;
			case PERCENT_COMPLETE:
				// Values below 0x0E00 are treated as progress. Otherwise the value is shown in
				// hex, so arg2 0x0E05 displays "e05"; this branch does not check visible.
				if(message.arg2 < 0x0E00) {
					handleProgress(message);
				} else {
					alertDialog = new AlertDialog.Builder(this)
		        	.setTitle("Error")
		        	.setIcon(android.R.drawable.ic_dialog_alert)
		        	.setMessage(Integer.toHexString(message.arg2))
		        	.setPositiveButton("OK", errorListener)
		        	.show();
				}
				break;
			default:
				break;
		}
	}
    
    /**
     * Subclasses that override this should call super, or the wake lock and service binding stay
     * held.
     */
    public void onFunctionComplete(final Message message){
		releaseWakeLock(true);
    }
    
    public final boolean isFinishRequested() {
		return finishing;
	}

	public void onWaiting(final Message message){
		return;
	}
	
	public final boolean isVisible() {
		return visible;
	}
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    } 
    
    @Override
    public void onBackPressed() {
    	// Back is ignored while an operation is running. Otherwise leaving is marked so
    	// onUserLeaveHint skips the wheel broadcast.
    	if(!operationComplete) {
			Toast.makeText(this, "Please wait until the current operation is complete", Toast.LENGTH_LONG).show();
    	} else {
			leaving = true;
			launchingActivity = false;
			super.onBackPressed();
    	}
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	try {
	    	// getExtras() is null when the intent has no extras; the try swallows that, leaving
	    	// launchedFromWheel false.
	    	if(getIntent().getExtras().getBoolean("LAUNCHED_FROM_WHEEL")) {
				launchedFromWheel = true;
			}
    	} catch(Exception ex) {
    		
    	}
        bluetoothConnected = true;
        selfRef = this;
        // Built here because registerReceivers in onStart needs a non-null receiver.
        batteryReceiver = new BatteryLevelReceiver(this); 
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// Item id 0xFFFF0001 is matched in onOptionsItemSelected.
    	menu.add(Menu.NONE, 0xFFFF0001, 0, "Device List");
    	return true;
    }
    
    @Override
    protected void onDestroy() {
         super.onDestroy();	
         visible = false;
         // Unbinds only if still bound, since onUserLeaveHint or releaseWakeLock may already have
         // unbound.
         if(serviceBound) {
        	 unbindCommService();
         }
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
	        switch (item.getItemId()) {
	        	case 0xFFFF0001:
	        		Intent selectTool = new Intent("com.sylano.services.avi.action.DEVICE_LIST");
	        		// Set before startActivity so the onUserLeaveHint fired by this switch does
	        		// not end the process.
	        		launchingActivity = true;
	        		selectTool.putExtra("LAUNCHED_FROM_WHEEL", true);
	        		startActivity(selectTool);
	        		return true;
	            default:
	                return super.onOptionsItemSelected(item);
	        }        
    }
    
    @Override
    protected void onPause() {
    	// Passing false drops the lock but keeps the service bound; every cached reply below is
    	// cleared, so getters return null until new replies arrive.
    	releaseWakeLock(false);
    	if(connectingDialog != null) {
   			 connectingDialog.dismiss();
   		}
    	connectingDialog = null;
        powerLevels = null;
        vehicleInfo = null;
        dtcInfo = null;
        deviceInfo = null;
        secondaryVehicleInfo = null;
        shiftPoints = null;
        daqOptions = null;
         super.onPause();
         visible = false;
    }
    
    @Override
    public void onResume() {
    	 super.onResume();
    	 // A fresh connecting dialog is shown on each resume because onPause nulls the previous
    	 // one.
    	 connectingDialog = ProgressDialog.show(this, 
    			 "", "Please Wait While Connecting", true);
         connectingDialog.setCancelable(false);
    	 System.gc();
         visible = true;
         if(!serviceBound) {
 			bindCommService();
         }
         launchingActivity = false;
    	 try {
    		// The lock is created once and reused; if creation or acquire throws, wakeLock is
    		// nulled so the next resume tries again.
    		if(wakeLock == null) {
	    		powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    		wakeLock = powerManager.newWakeLock(
	    				PowerManager.FULL_WAKE_LOCK, "Wake");
    		}
    		wakeLockReleased = false;
    		if(!wakeLock.isHeld()) {
    			wakeLock.acquire();
    		}
    	 } catch(Exception ex) {
    		 wakeLock = null;
    	 }
	     if(wakeLockReleased) {
			wakeLockReleased = false;
	     }
	     // With a reconnect pending, the old timer is checked and replaced, and the dialog shown
	     // above is swapped for one from createConnectingDialog. Otherwise the dialog is only
	     // dismissed, and its field keeps the reference.
	     if(reconnectPending && !progressDismissed) {
  			 if(syncThread != null) {
				 syncThread.checkTimeout();
			 }
			 syncThread = null;
			 syncThread = new ConnectTimer(this, syncHandler);
			 if(connectingDialog != null) {
	 			 connectingDialog.dismiss();
		     }
			 connectingDialog = null;
  			 createConnectingDialog();
			 connectingDialog.show();
			 syncThread.start();
	     } else {
			 if(syncThread != null) {
				 syncThread.checkTimeout();
			 }
			 syncThread = null;
		     if(connectingDialog != null) {
		 		 connectingDialog.dismiss();
			 }
	     }
		 // Returns false while commService is not connected, so onSessionReady waits for a later
		 // call.
		 if(refreshDeviceState()) {
			 onSessionReady();
		 }
     
    }
    
    @Override 
    protected void onStart() {
         super.onStart();     
         // The bind here and the one in onResume both go through the serviceBound guard, so only
         // one binding is made.
         registerReceivers();
         visible = true;
         bindCommService();
    } 
    
    @Override
    protected void onStop() {
    	super.onStop();
         visible = false;
         // Unregistering here balances the registration in onStart.
         unregisterReceivers();
    }

    @Override
    public void onUserLeaveHint() {
    	// System.exit does not return, so super.onUserLeaveHint is reached only when
    	// launchingActivity is true.
    	if(!launchingActivity) {
    		unbindCommService();
    		if(launchedFromWheel && !leaving) {
    			launchClearGauges();
    		}
    		this.finish();
    		System.exit(0);
    		
    	}
        super.onUserLeaveHint();
    }

    public final void dispatchResponse(final Message message) {
    	// The first matching group/code pair wins; replies matching no pair are ignored.
    	if((message.arg1 == VehicleCommand.READ_OPTION_SETTINGS.getGroup()) && (message.arg2 == VehicleCommand.READ_OPTION_SETTINGS.getCode())) {	
			handleOptionSettings(message);
		} else if((message.arg1 == VehicleCommand.READ_OPTION_SETTINGS_ADV.getGroup()) && (message.arg2 == VehicleCommand.READ_OPTION_SETTINGS_ADV.getCode())) {
			handleShiftPoints(message);
		} else if((message.arg1 == VehicleCommand.READ_DTC.getGroup() ) && (message.arg2 == VehicleCommand.READ_DTC.getCode())) {
			handleDtcResponse(message);
		} else if((message.arg1 == VehicleCommand.READ_INFO.getGroup()) && (message.arg2 == VehicleCommand.READ_INFO.getCode())) {	
			handleDeviceInfo(message);
		} else if((message.arg1 == VehicleCommand.READ_VEHICLE_INFO.getGroup()) && (message.arg2 == VehicleCommand.READ_VEHICLE_INFO.getCode())) {
			handleVehicleInfoResponse(message);
		} else if((message.arg1 == VehicleCommand.READ_STATUS.getGroup()) && (message.arg2 == VehicleCommand.READ_STATUS.getCode())) {
			handleStatusResponse(message);
		} else if((message.arg1 == VehicleCommand.DAQ_REQ_ADV.getGroup()) && (message.arg2 == VehicleCommand.DAQ_REQ_ADV.getCode())) {
			handleDaqOptions(message);
		}
		return;
    }
    
	/**
	 * Any failure, including a null commService, stores a reset state, so the result is false
	 * rather than an exception.
	 */
	public final boolean refreshDeviceState() {
		 String name;
		 try {		
			name = commService.getDeviceName();
			setDeviceState(new SCDeviceState(name));
		 } catch (Exception e) {
			 SCDeviceState deviceState = new SCDeviceState();
			 deviceState.reset();
			 setDeviceState(deviceState);
		 }
		    return getDeviceState().isActive();
		 }
		
    /**
     * This and the getters below return null until the matching reply arrives and again after each
     * onPause.
     */
    protected final SCPowerLevels getPowerLevels() {
    	return powerLevels;
    }
    protected void handleDaqOptions(final Message message) {
    	Bundle data = message.getData();
		data.setClassLoader(this.getClassLoader());
		String xml = data.getString("com.sylano.services.xml.ExtraXmlObject");
		DaqOptionsParser parser = new DaqOptionsParser(xml);
		daqOptions = parser.parseDaqOptions(); 
    }
    protected final SCDeviceInfo getDeviceInfo() {
    	return deviceInfo;
	}
    protected void handleShiftPoints(final Message message) {
    	Bundle data = message.getData();
		data.setClassLoader(this.getClassLoader());
		String xml = data.getString("com.sylano.services.xml.ExtraXmlObject");
		ShiftScheduleParser parser;
		try {
			parser = new ShiftScheduleParser(xml);
			// The parse result is cast to SCShiftPoints; a parse or cast failure leaves
			// shiftPoints null.
			shiftPoints = (SCShiftPoints)parser.parse();
		} catch (Exception e) {
			e.printStackTrace();
			shiftPoints = null;
		}
    }
    protected final SCVehicleInfo getVehicleInfo() {
    	return vehicleInfo;
	}
    
    protected void handleDeviceInfo(final Message message) {
    	Bundle data = message.getData();
		data.setClassLoader(this.getClassLoader());
		String xml = data.getString("com.sylano.services.xml.ExtraXmlObject");
		DeviceInfoXmlParser parser = new DeviceInfoXmlParser(xml);
		deviceInfo = parser.parseDeviceInfo();    	
    }
    
    protected final SCVehicleInfo getSecondaryVehicleInfo() {
    	return secondaryVehicleInfo;
	}

	protected final SCDTCInfo getDtcInfo() {
		return dtcInfo;
	}

	protected final SCDaqOptions getDaqOptions() {
		return daqOptions;
	}

	/**
	 * Android throws IllegalArgumentException when asked to unbind a connection that is not bound;
	 * the flag prevents that.
	 */
	final void unbindCommService() {
		if(serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}
	
    /**

     * Returns the most recently received {@link SCDeviceState} object.

    */
		protected final synchronized SCDeviceState getDeviceState() {
			return deviceState;
	  }

	    protected final BroadcastReceiver getDeviceReceiver() {
			return deviceReceiver;
		}

	    /**
	     * Nulling the slot makes reshowAlertDialog return false until a new alert is built.
	     */
	    protected final void dismissAlertDialog() {
			if(alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
	    }
	    
	    
		/**
		 * bindService and unbindService must receive this same instance for the unbind to match
		 * the bind.
		 */
		protected ServiceConnection serviceConnection = new AviServiceConnection(this);
		
	    private final BroadcastReceiver deviceReceiver = new DeviceStateReceiver(this);
		/**
		 * okListener handles every non-exit prompt button, promptListener the OK_TO_EXIT prompt,
		 * errorListener every error dialog and recoveryListener the recovery dialog.
		 */
		protected DialogInterface.OnClickListener okListener = new AviPromptListener(this);
		private DialogInterface.OnClickListener promptListener = new AviRetryListener(this);
		protected DialogInterface.OnClickListener cancelListener = new AviExitPromptListener(this);
		private DialogInterface.OnClickListener errorListener = new AviSleepPromptListener(this);
		private DialogInterface.OnClickListener dismissListener = new AviStopListener(this);
		private DialogInterface.OnClickListener recoveryListener = new ConfirmDisconnectListener(this);
}
