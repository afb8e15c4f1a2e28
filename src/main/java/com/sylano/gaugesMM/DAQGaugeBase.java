package com.sylano.gaugesMM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;

import com.sylano.util.FileUtils;
import com.sylano.services.comm.SCDAQCalcPid;
import com.sylano.services.comm.SCDAQPid;

import java.util.List;

public abstract class DAQGaugeBase extends View
{

	private static boolean loggingEnabled = false;
	private static FileUtils logger;
	
 	// receiver and filter for this gauge
 	public BroadcastReceiver 	receiver;
	public IntentFilter 		filter;
	
	boolean				calcPid = false;

	public DAQGaugeBase(Context context){
		super(context);
	}

	public DAQGaugeBase(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public DAQGaugeBase(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public abstract void setHandTarget(float target);

	public SCDAQPid pid = null;
	
	
	/*	Build the broadcast filter for this Gauge's pid
	 *	---------------------------------------------------
	 *	(1)	Register for category = register for pid = broadcast from DAQ
	 *	(2)	Constructs filter for receiver with category from Pid
	 */
	private void registerFilter( SCDAQPid pid ){
										// calc pid - register for component pids (recursive)
		if( pid instanceof SCDAQCalcPid ){
			// A calculated pid has no broadcast of its own, so the filter takes the category of
			// each of its component pids.
			for( SCDAQPid p : (List<SCDAQPid>) ((SCDAQCalcPid)pid).getPids() ){
				registerFilter( p );
			}
			return;
		}
		
		// The category encodes the low byte of the scale in the high byte and the low byte of the
		// service id below it, e.g. scale 2 and service 5 give "517".
		String category = Long.toString( ((pid.getScale()&0xFF)*256) + (pid.getServiceId()&0xFF) );

		filter.addCategory( "com.sylano.services.avi.DAQCategory" + category );
	}

	public void setPid( SCDAQPid pid){

		// Detection uses the class name text, so any pid class whose name contains CalcPid sets
		// this flag, and it is never reset to false.
		if( pid.getClass().toString().contains( "CalcPid" ) )
			calcPid = true;
		
		this.pid = pid;
		
		try{
			BroadcastReceiver current = receiver;
		}catch( Exception e ){};
		
		filter = new IntentFilter( "com.sylano.services.avi.DAQMessage" );
		registerFilter( pid );
		
		return;
	}

	/**
	 * The logger is kept only while logging is enabled; disabling drops the reference.
	 */
	public static void setLogging( boolean enable, FileUtils log ){
		loggingEnabled = enable;	
		if( loggingEnabled ){
			logger = log;
		}else{
			logger = null;
		}
	}


}
