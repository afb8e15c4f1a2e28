/*
 * Logs Bluetooth broadcasts. onReceive compares the intent action against device and adapter
 * action constants, and for most of them reads the device, class, name or state extras into a
 * message string before calling DebugLog. No state is kept between broadcasts, so each intent is
 * handled on its own. Exceptions raised while reading extras are caught and handed to
 * DebugLog.exception, so they do not leave the receiver.
 */
package com.sylano.services.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylano.util.DebugLog;

/**
 * This class receives the Intent broadcasts and logs the appropriate fields.
 */
public class SCBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Runs once for each broadcast this receiver is registered for. The if-else chain tests the
	 * actions in a fixed order and the first match wins; an action matching none of them gets only
	 * the initial log call.
	 */
	@Override
	public void onReceive(Context context, Intent intent){
		String msg = "";
	    BluetoothDevice device = null;

	    //Declare String values from the provided Intent
	    String action = intent.getAction();
    	msg = "Broadcast Received: " + action;
    	DebugLog.d();
    	
	    try{

	    	// action is first dereferenced here, inside the try, so a broadcast with no action
	    	// ends in the catch block rather than escaping onReceive.
	    	if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)){
	    		//Retrieve the device
				device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
	    		msg = "Device: " + device.getName();
				DebugLog.e();
	    	}
	    	else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)){
	    		device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	    		msg = "Device: " + device.getName();
				DebugLog.e();
	    	}
	    	else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)){
	    		device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	    		msg = "Device" + device.getName();
				DebugLog.e();
	    	}
	    	else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
	    		device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	    		// ERROR is the default for both extras, so a bond broadcast without either state
	    		// extra reports that constant in place of a real state.
	    		int currState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
	    		int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
	    		// The states are logged as their raw integer constants, not as names.
	    		msg = "Bond State Changed: " + device.getName() + " went from " + String.valueOf(prevState) + 
						  " to " + String.valueOf(currState);
				DebugLog.e();
	    	}
	    	else if (action.equals(BluetoothDevice.ACTION_CLASS_CHANGED)){
	    		device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	    		// This action carries the new class as its own parcelable extra, read separately
	    		// from the device.
	    		BluetoothClass btClass = (BluetoothClass) intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
	    		msg = "Device: " + device.getName();
				DebugLog.e();
	    		msg = "Class: " + btClass.toString();
				DebugLog.e();
	    	}
	    	else if (action.equals(BluetoothDevice.ACTION_FOUND)){
	    		intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	    		BluetoothClass btClass = (BluetoothClass) intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
	    		// For a discovered device the name comes from the EXTRA_NAME string extra, not
	    		// from a BluetoothDevice object.
	    		msg = "Device: " + intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
				DebugLog.e();
	    		msg = "Class: " + btClass.toString();
				DebugLog.e();
	    	}
	    	else if (action.equals(BluetoothDevice.ACTION_NAME_CHANGED)){
	    		device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	    		String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
	    	    msg = "Device: " + device.getName();
				DebugLog.e();
	    		msg = "Name: " + name;
				DebugLog.e();
	    	}
	    	else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)){

	    	}
	    	else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)){

	    	}
	    	else if (action.equals(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED)){
	    		msg = "Name:" + intent.getStringExtra(BluetoothAdapter.EXTRA_LOCAL_NAME);
				DebugLog.e();
	    	}
	    	else if (action.equals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)){
	    	
	    	}
	    	else if (action.equals(BluetoothAdapter.ACTION_REQUEST_ENABLE)){

	    	}
	    	else if (action.equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)){
	    		
	    	}
	    	else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
	    		// As with the bond states, ERROR stands in for either adapter state extra that is
	    		// missing.
	    		int currentState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
	    		int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.ERROR);
	    		msg = "Bluetooth State: Changed from " + String.valueOf(prevState) + " to " + String.valueOf(currentState);
				DebugLog.e();
	    	}
	    }
	    catch (Exception e){
			// Catching Exception covers failures from any branch above, so one bad broadcast
			// cannot stop later ones from being handled.
			DebugLog.exception();  
	    }
	    
	}
	
	

}
