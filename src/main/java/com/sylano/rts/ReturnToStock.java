/*
 * Activity that returns a tuned vehicle to its stock power level, or writes a previously saved
 * tune back, through the inherited comm service. A small private file holds either "Empty" or the
 * vehicle's VIN and tune options; it is read in onCreate, written before a flash to stock, and
 * reset to "Empty" after a restore. Connection responses pick the mode and enable the single
 * button; a click sends the options, then idle and dismiss callbacks step through a chain of
 * awaiting flags to reset, save and finish. Dialog listener classes call back into this activity
 * to finish it or stop the service.
 */
package com.sylano.rts;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylano.services.comm.MessageType;
import com.sylano.services.xml.PowerLevelConfig;
import com.sylano.services.xml.SCVehicleInfo;
import com.sylano.vivid.AVICommSvcBase;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReturnToStock extends AVICommSvcBase implements View.OnClickListener {

	WheelButtons tuneButton;
	RelativeLayout buttonContainer;
	private boolean awaitingReply;
	private boolean awaitingConfirm;
	private boolean awaitingReset;
	private boolean awaitingReady;
	private boolean awaitingRetry;
	private boolean connected;
	/**
	 * VIN read from the state file; stays null when the file holds "Empty".
	 */
	private String savedVin; 
	/**
	 * Set by handleStatusResponse when the vehicle reports STOCK and a saved tune exists; it puts
	 * the button in restore mode and makes a finished flash reset the state file.
	 */
	private boolean tuneApplied = false;
	/**
	 * True when the state file held anything other than "Empty"; decides whether a STOCK vehicle
	 * can be restored or is rejected as not tuned.
	 */
	private boolean hasSavedTune = false;
	private TextView topLabel=null;
	private TextView bottomLabel=null;
	/**
	 * Gate for onClick: set by handleOptionSettings, cleared by ResetConfirmListener.
	 */
	boolean actionsEnabled=false;
	private scprogress_bar progressBar=null;
	FileOutputStream outputStream = null;
	FileInputStream inputStream = null;
	String savedOptions="";
	/**
	 * onCreate replaces this name before the state file is first read.
	 */
	String stateFileName="easyops23.txt";
	/**
	 * Options text sent by onClick and resent by the two follow-up steps in onIdleMessage.
	 */
	String pendingOptions="";
	/**
	 * Built in handleOptionSettings before actionsEnabled is set, so onClick can rely on it.
	 */
	PowerLevelConfig vehicleService  = null;
	
	// Lets the dialog listeners clear the inherited completion flag
	void clearOperationComplete(){
		operationComplete=false;
	}
	
	/**
	 * Hides the labels and button and covers the whole container with a new bar; each call creates
	 * a fresh bar, and the field then refers only to the latest one, which removeProgressBar
	 * detaches.
	 */
	private void showProgressBar(){
		if (this.topLabel!=null){
			topLabel.setVisibility(View.INVISIBLE);
			
		}
		if(this.bottomLabel!=null){
			bottomLabel.setVisibility(View.INVISIBLE);
		}
		if (this.tuneButton!=null){
			tuneButton.setVisibility(View.INVISIBLE);
		}
		Rect area = new Rect();
		
		area.top=0;
		area.left=0;
		// Bar size comes from the container's current size, so before layout it would be 0 by 0.
		area.right = this.buttonContainer.getWidth();
		area.bottom = this.buttonContainer.getHeight();
		progressBar = new scprogress_bar(this,area);
		
		int width = buttonContainer.getWidth();
		int height = buttonContainer.getHeight();
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(buttonContainer.getWidth(),buttonContainer.getHeight()); 
		barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		barParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressBar.showLabel();
		progressBar.setShowPercent(true);
		progressBar.preload();
		progressBar.release();
		buttonContainer.addView(progressBar, barParams);
	}
	private void removeProgressBar(){
		
		buttonContainer.removeView(this.progressBar);
		
		
	}

	/**
	 * Reads the saved vin and options from the state file, creating the file
	 * with "Empty" if it does not exist yet.
	 */
	private void createConnectingDialog() {
		try{
			
			
			// A missing file is created holding "Empty" and the method recurses once to read it
			// back; if creating it fails, the method returns with no state loaded.
			inputStream= openFileInput(stateFileName);
		} catch (FileNotFoundException inputException){
			try{
				outputStream=openFileOutput(stateFileName,MODE_PRIVATE);
				
				outputStream.write("Empty".getBytes());
				outputStream.close();
				
				createConnectingDialog();
				return;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				inputException.printStackTrace();
				return;
			}
		}
		
		int fileSize = 0;
		String convert="";
		try {
			fileSize = inputStream.available();
			StringBuffer buff = new StringBuffer("");
			int i;
			// Bytes are cast one by one to char, so only single-byte text comes through unchanged.
			while ((i=inputStream.read())!=-1){
				buff.append((char)i);
			}
			convert=new String(buff);
						
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any content other than exactly "Empty" counts as a saved tune: "ABC,<options>" yields
		// savedVin "ABC" and savedOptions "<options>".
		if(!convert.contentEquals("Empty")){
			this.hasSavedTune=true;
			// Split at the first comma only: the options text after the vin may hold commas too.
			String[] array = convert.split(",", 2);
			savedVin=array[0];
			savedOptions=array[1];
		}
		else{
			hasSavedTune=false;
		}
		
		try {
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
				
	}
	


	/**
	 * Ask the user if they wish to continue
	 */
	@Override
	protected final void onSessionReady() {
		// The positive button hands control to ResetConfirmListener, which disables actions and
		// stops the comm service; the negative one finishes the activity.
		new AlertDialog.Builder(this)
		.setTitle(2131034142)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setMessage(2131034141)
		.setPositiveButton(2131034143, new ResetConfirmListener(this))
		.setNegativeButton(2131034144, new CancelExitListener(this))
		.show();
	}

	@Override
	protected final void onSessionTick() {
		onSessionReady();
	}

	@Override
	public final void handleDismissResponse(Message msg){
		if(msg!=null){
			// The base class handles every non-null message first; the branches below then drive
			// the flash sequence started by onClick.
			super.handleDismissResponse(msg);
			// On 21982/2 the comm service is told to load, the bar is removed and connected is
			// cleared; this branch ignores the awaiting flags.
			if (msg.arg1 == 21982 && msg.arg2 == 2){
				try {
					this.commService.load();
					removeProgressBar();
					
					connected=false;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			else if(awaitingConfirm == true && msg.arg1 == 21982 
					&& msg.arg2 == 13){
				// Reached on 21982/13 only while awaitingConfirm is set, which onClick and the
				// second idle step arrange; it moves the sequence on to reset().
				awaitingReply=false;
				awaitingConfirm=false;
				try {
					this.commService.reset();
					awaitingReset=true;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if(msg.arg1 == 21982
					&& msg.arg2 == 3 ){
				// On 21982/3 a fresh progress bar replaces the old one after save(), and
				// awaitingReady makes the next unmatched dismiss the final one.
				awaitingReset=false;
				try{
					removeProgressBar();
					this.commService.save();
					showProgressBar();
					awaitingReady=true;
					
				} catch (RemoteException e){
					e.printStackTrace();
				}
			} else if (awaitingReady){
				// Any other dismiss while awaitingReady ends the run: completion is flagged, a
				// restore resets the state file to "Empty", and the activity finishes after a
				// half-second pause on the calling thread.
				awaitingReady=false;
				operationComplete=true;
				if(this.tuneApplied==true){
					// The saved tune is back on the vehicle: clear the saved state
					try{
						outputStream=openFileOutput(stateFileName,MODE_PRIVATE);
						
						outputStream.write("Empty".getBytes());
						outputStream.close();
					} catch (IOException e){
						e.printStackTrace();
						}
				}
				try {
					Thread.sleep(500);
					
					removeProgressBar();
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public final void showInfoMessage(Message msg) {
		if (msg != null) {

			String text = msg.getData().getString(MessageType.MESSAGE.name());

			

			// Dismiss any previous dialogs
			if (alertDialog!=null) {
				alertDialog.dismiss();

			}
			// The message must carry MESSAGE text, since contains is called on it directly; the
			// non-cancellable spinner only appears while the activity is visible.
			if (text.contains("Please Wait") && this.isVisible()){
				alertDialog = ProgressDialog.show(this, "", text, true);
				alertDialog.setCancelable(false);
			}	else if (awaitingReady) {
				// During the final stage status text goes to the progress bar instead of a dialog,
				// and alertDialog is dropped because it was already dismissed above.
				this.progressBar.setStatus(msg.getData().getString(MessageType.MESSAGE.name()));
				alertDialog=null;
			}	else {
				// Otherwise an open connecting dialog shows the text as its progress message
				// before the base class handles it.
				if (connectingDialog!=null && connectingDialog.isShowing()){
					text = msg.getData().getString(MessageType.MESSAGE.name());
					text.trim();
					setProgressMessage(text);
				}
				super.showInfoMessage(msg);
				

			}

		}
	}
	@Override
	public final void showPromptForCode(Message msg){
		// connectingDialog must be non-null here. While it is showing, the prompt replaces it with
		// a non-cancellable Ok dialog using RetryOkListener; otherwise the base class handles the
		// prompt.
		if(connectingDialog.isShowing()){
			connectingDialog.cancel();
			String text = msg.getData().getString(MessageType.PROMPT.name());
			connectingDialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(text)
			.setPositiveButton("Ok", new RetryOkListener(this))
			.setCancelable(false)
			.show();

		}
		else{
			super.showPromptForCode(msg);
		}
	}

	@Override
	protected final void onDeviceMessage(Message msg) {
		String temp = "ARG1 = "+Integer.toHexString(msg.arg1)+ " ARG2:" + Integer.toHexString(msg.arg2);
		// refreshDeviceState() runs for every device message, since it is evaluated before the
		// 11/1 check that decides whether the session-ready dialog appears.
		if (refreshDeviceState() && msg.arg1 == 11 && msg.arg2 == 1){
			onSessionReady();
		}
	}

	

	@Override
	protected final void handleStatusResponse(Message msg) {
		super.handleStatusResponse(msg);
		SCVehicleInfo vi = this.getSecondaryVehicleInfo();
		// Three outcomes from the secondary vehicle status: STOCK with a saved tune enters restore
		// mode; STOCK without one shows the not-tuned alert and stops; anything else means a tune
		// is on the vehicle and the button offers to return it to stock.
		if (vi.getStatus().contains("STOCK") && this.hasSavedTune==true){
			tuneApplied=true;
			tuneButton.setImageResource(2130837532);
			tuneButton.setLabel("Restore Tune");
			tuneButton.invalidate();
		}
		else if(vi.getStatus().contains("STOCK") && this.hasSavedTune==false){
			this.progressDismissed = true;
			this.dismissConnectingDialog();
			new AlertDialog.Builder(this)
			.setTitle("")
			.setCancelable(false)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage("Vehicle Not Tuned.\n\nUse Tuning Application First.\n\nPress OK To Exit")
			.setPositiveButton("Ok", new NotTunedExitListener(this))
			.show();
			// Returning here skips clear(), so no further request follows the not-tuned alert.
			return;
		}
		else{
			tuneApplied=false;
			tuneButton.setImageResource(2130837531);
			tuneButton.setLabel("To Stock");
			tuneButton.invalidate();
		}

		// Both remaining outcomes continue the connection with clear(); a bar is added only if
		// none has been created yet.
		try {
			dismissConnectingDialog();
			if(progressBar==null){
				showProgressBar();
			}
			this.commService.clear();
			this.connected=true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected final void handleVehicleInfoResponse(Message msg) {

		super.handleVehicleInfoResponse(msg);
		String currentVin;
		SCVehicleInfo vi = this.getVehicleInfo();
		if(vi== null){
			currentVin=null;
		}
		else{
			currentVin = vi.getVin();
		}
		
		// Only in restore mode: when the connected VIN differs from the saved one, the alert ends
		// the session; a null on either side skips the check.
		if( tuneApplied==true && this.savedVin!=null && currentVin!=null && !this.savedVin.equals(this.getVehicleInfo().getVin())){
			this.progressDismissed = true;
			this.dismissConnectingDialog();
			new AlertDialog.Builder(this)
			.setTitle("")
			.setCancelable(false)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage("VIN Does Not Match Previous Options Save. Press OK To Exit")
			.setPositiveButton("Ok", new VinMismatchExitListener(this))
			.show();
			return;
		}
		try {
			if(progressBar==null){
				showProgressBar();
			}
			// Otherwise the connection continues with pause(), showing a progress bar if none
			// exists.
			this.commService.pause();
			this.connected=true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}


	@Override
	public final void handleProgress(Message msg){
		// Progress is ignored until some bar has been created; a bar that is not shown is replaced
		// by a fresh one before arg2 is applied as the percent.
		if(msg!=null && progressBar!=null){
			if (!this.progressBar.isShown()){
				showProgressBar();
				
			}
			progressBar.setProgress(
					msg.arg2,
					msg.getData().getString(
							MessageType.STATUS.name()));
		}
	}

	@Override
	public final void onIdleMessage(Message msg){
		// Idle 13/21930 advances the two steps after onClick: first the pending options go to
		// setSource, then to setPidLabel(1, ...), after which awaitingConfirm lets the 21982/13
		// dismiss trigger the reset. A matching message with neither flag set does nothing and
		// does not reach the base class.
		if( msg.arg1 == 13 && msg.arg2 == 21930){
			try{
				if(this.awaitingReply==true){
					this.commService.setSource(this.pendingOptions);
					this.awaitingRetry=true;
					awaitingReply=false;
				}
				else if(this.awaitingRetry==true){
					this.commService.setPidLabel(1,this.pendingOptions);
					this.awaitingRetry=false;
					this.awaitingConfirm=true;
				}
			}catch(RemoteException e){
				e.printStackTrace();
			}
		}
		else{
			super.onIdleMessage(msg);
		}
	}
	@Override
	protected final void handleOptionSettings(Message msg) {
		super.handleOptionSettings(msg);
		// The power levels feed a new PowerLevelConfig, whose description for the model year fills
		// the bottom label before actions are enabled and the button is shown.
		this.vehicleService = new PowerLevelConfig(this.getPowerLevels());
		
		
		if (bottomLabel!=null){
			bottomLabel.setText(vehicleService.describePowerLevel(this.getSecondaryVehicleInfo().getModelYear()));
		}
			
		
		this.dismissConnectingDialog();
		if (connectingDialog!=null) connectingDialog.dismiss();
		// Enabled only after vehicleService exists, which onClick needs when saving and selecting
		// the stock level.
		this.actionsEnabled=true;
		this.operationComplete=true;
		removeProgressBar();
		if(topLabel!=null){
			this.topLabel.setVisibility(View.VISIBLE);
		}
		if(bottomLabel!=null){
			this.bottomLabel.setVisibility(View.VISIBLE);
		}
		if (tuneButton!=null){
		   this.tuneButton.setVisibility(View.VISIBLE);
		}


	}

	

	@Override
	public void onClick(View v) {
		// Clicks before handleOptionSettings, or after ResetConfirmListener disabled actions, are
		// ignored.
		if (!actionsEnabled) {
			return;
		}
		
		// Flags the button to draw its highlight on the next frame.
		tuneButton.pressed=true;
		tuneButton.invalidate();
		
		
		String options;
		// Restoring keeps the state file until the flash completes, so a failed restore can be tried again.
		if(this.tuneApplied==true){
			// Restoring the saved tune
			options=this.savedOptions;
		}
		else{
			// Save the vin and the programming xml so the tune can be restored later
			try{
				
				String combined;
				// The state file is written as "vin,programmingXml", the format
				// createConnectingDialog splits at the first comma.
				String vin= this.getSecondaryVehicleInfo().getVin();
				combined=vin+",";
				String progXml = vehicleService.buildProgrammingXml();
				combined = combined+progXml;

				outputStream=openFileOutput(stateFileName,MODE_PRIVATE);


				outputStream.write(combined.getBytes());
				outputStream.close();
				
				} catch (IOException e){
				e.printStackTrace();
				// Without a saved tune there would be nothing to restore, so the vehicle is left as it is.
				Toast.makeText(this, "Could not save the current tune", Toast.LENGTH_LONG).show();
				return;
				}
			
			// Send the stock power level
			vehicleService.selectPowerLevel("Stock");
			
			options = vehicleService.toXml();
			// The spinner stays until showInfoMessage dismisses or replaces alertDialog.
			alertDialog = ProgressDialog.show(this, "", "Please Wait", true);
			alertDialog.setCancelable(false);
			alertDialog.show();
			
		}
		
		try{
			// Flags are set before selectProfile; pendingOptions is stored only if the call does
			// not throw, and the idle steps resend it.
			this.awaitingReply=true;
			this.awaitingConfirm=true;
			
			this.commService.selectProfile(options);
			this.pendingOptions=options;
			
		} catch (RemoteException e){
			e.printStackTrace();
		}
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		reconnectPending=true;
		
		
		super.onCreate(savedInstanceState);
		
		setContentView(2130903094);
		// The state file name is replaced before createConnectingDialog reads it, so this is the
		// name used for every read and write.
		stateFileName="easyops12.txt";
		setContentView(2130903094);
		buttonContainer = (RelativeLayout)findViewById(R.id.tuneButtonContainer);
		 topLabel = (TextView)findViewById(R.id.topLabel);
		 bottomLabel = (TextView)findViewById(R.id.buttonLabel);
		tuneButton = new WheelButtons(this,"Easy Stock");
		tuneButton.setImageResource(2130837531);
		// 200 by 200 matches the drawing area WheelButtons assumes for its highlight circle and
		// label.
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(200, 200); 
		
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonParams.addRule(RelativeLayout.ALIGN_TOP);
		buttonContainer.addView(tuneButton, buttonParams);
		tuneButton.setOnClickListener(this);
		// Loads the saved VIN and options so hasSavedTune is set when handleStatusResponse checks
		// it.
		this.createConnectingDialog();
		
		tuneButton.setTextColor(Color.WHITE);
		tuneButton.enabled=true;

	}

	@Override
	protected void onDestroy(){
		// Everything is released inside one catch-all so a failure on any step still reaches
		// super.onDestroy; streams are closed before their fields are cleared.
		try{
			if (buttonContainer!=null){
				buttonContainer.removeAllViews();
				
			}
			tuneButton=null;
			topLabel=null;
			bottomLabel=null;
			
			try {
				if(inputStream!=null){
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(outputStream!=null){
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.buttonContainer=null;
			this.progressBar=null;
			this.connectingDialog=null;
			this.pendingOptions=null;
			vehicleService=null;
			inputStream=null;
			outputStream=null;
			this.savedVin=null;
			this.savedOptions=null;
			
			
		}
		catch(Exception e){}
		super.onDestroy();
	}

	
	
}
