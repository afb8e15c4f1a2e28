/*
 * Times a run from standstill over a set distance. While running, samples below 0.5 mph keep
 * re-arming the start. Once moving, each sample adds the distance covered since the previous one,
 * shows elapsed seconds and tracks peak acceleration. When the summed distance reaches the
 * setSpeed threshold, it shows total time, final and average speed and average acceleration,
 * stores a history record and turns the toggle off.
 */
package com.sylano.gauges;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

public class MeterZeroToDistanceFinal extends MeterZeroToNFinal{

	double baseOffsetA = 0;
	double baseOffsetB = 0;
	
	public MeterZeroToDistanceFinal(Context context) 
	{
		super(context);
	}

	public MeterZeroToDistanceFinal(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	@Override
	protected final void initLabels()
	{
		ArrayList labels = new ArrayList();
		labels.add("Final Speed: ");
		labels.add("AVG Speed: ");
		labels.add("Peak Accel: ");
		labels.add("Avg Accel: ");
		leftDetails.setLabels(labels);
	}
	
	@Override
	public final void onSample(double newSpeed, int time)
	{
		double deltaTime; //Time difference in seconds (decimal)
		Double dt;
		
		currentSpeed = newSpeed; //always save last speed
		
		if (running == true)
		{
			HistoryRecord record = new HistoryRecord(MeterZeroToDistanceFinal.this);
			
			// Staying under 0.5 mph clears the integration state, so the next moving sample
			// becomes the new timing origin.
			if (currentSpeed < 0.5)
			{ //Reset startTime to its haven't moved yet state...
				startTime = time;
				baseOffsetA = baseOffsetB = 0;
				lastSampleTime = 0;
				prevSpeed = 0;
			}
			
			// startTime stays 0 after a completed run until a sample under 0.5 mph re-arms it.
			if (startTime == 0)
			{
				setStatus("Not Ready Speed > 0");
			}
			else
			{	//Race has started
				if (currentSpeed < 0.1)
				{
					setStatus("Ready"); //Nearly ready
				}
				else
				{	
					speed2 = currentSpeed;
					
					if (lastSampleTime == 0) //First sample
					{
						lastSampleTime = startTime = time;
					}
					else
					{
						if (lastSampleTime != 0)
						{
							currentSampleTime = time;
						}
						
						// A 500 ms gap gives 0.513 s after the 1.026 factor.
						deltaTime = (currentSampleTime - lastSampleTime) * 1.026 / 1000.0;
						
						dt = Double.valueOf(deltaTime);
						
						String strDT = Double.toString(deltaTime);
						
						double a = (speed2 - prevSpeed) * 1.46667 * (1 / dt);
						
						//Distance formula: S = (u+v)/2 * 1.46667 * t  (u = old speed, v = current speed in mph, t = time elapsed), in feet
						double d = ((speed2 + prevSpeed) * 0.5) * 1.46667 * dt;
						
						String ss = Double.toString(d) + " OldVSS: " + Double.toString(prevSpeed) + " New VSS: " + Double.toString(speed2);
						// Going from 20 to 30 mph over 0.5 s gives d = 25 * 1.46667 * 0.5 = 18.33
						// ft and a = 10 * 1.46667 / 0.5 = 29.33 ft/s².
						distance += d; //Add in distance traveled
						
						ss = Double.toString(distance);
						
						if (a > peakAccel)
						{//only update if it is an improvement
							peakAccel = a;
							leftDetails.setValue(2, peakAccel);
						}
						
						setStatus("Running");
						prevSpeed = speed2;
						
						lastSampleTime = currentSampleTime; //save for delta time calc
						
						Double tt = Double.valueOf((currentSampleTime - startTime) / 1000.0);
			           
						// Here speed is the target distance in feet: with 330, the run ends on the
						// first sample that brings distance to 330 or more.
						if (distance >= speed && startTime > 0) //Race complete
						{
							endTime = time;
							running = false;
							Double totalSeconds = (Double)((endTime - startTime) / 1000.0); //diff in seconds
							
							strDT = Double.toString(deltaTime);
							
							mainDisplay.setValue(totalSeconds);
			           
							leftDetails.setValue(0, speed2);
							// Converts feet back to mph: 330 ft in 5 s gives 330 / 1.46667 / 5 =
							// 45 mph.
							leftDetails.setValue(1, distance / 1.46667 / totalSeconds);
							// Average acceleration is final speed over total time in mph per
							// second, so 60 mph in 6 s shows 10.
							leftDetails.setValue(3, speed2 / totalSeconds);
			           
							running = false;
							endTime = startTime = 0;
							
							HistoryRecord rec = new HistoryRecord(MeterZeroToDistanceFinal.this);
							rec.label1 = "Time";
							rec.value1 = Double.toString(totalSeconds);
							rec.label2 = "Final Speed";
							rec.value2 = Double.toString(currentSpeed);
							rec.label3 = "Peak Accel";
							rec.value3 = Double.toString(peakAccel);
							rec.label4 = "Avg Accel";
							rec.value4 = Double.toString((currentSpeed / totalSeconds));
			            
							addRecord(rec);
							
							setStatus("Complete");
							// Turns the start toggle off, if one was registered.
							uncheckToggle();
						}
						else
						{
							mainDisplay.setValue(tt); //Continue timing...
						}
					}
				}
			}
		}
	}
	
	////////////////////////////////////  PRIVATE METHODS   ///////////////////////////////////
	
	@Override
	protected final void showEntry(HistoryRecord record)
	{
		ArrayList labels = new ArrayList();
		// Without history or a record, only the default labels show and every value stays 0;
		// otherwise the record values are parsed as numbers, so non-numeric text throws
		// NumberFormatException.
		if (history == null || record == null)
		{
			labels.add("Time: ");
			labels.add("Final Speed: ");
			labels.add("Peak Accel: ");
			labels.add("Avg Accel: ");
			rightDetails.setLabels(labels);
		}
		else
		{
			labels.add(record.label1.trim() + ":");
			labels.add(record.label2.trim() + ":");
			labels.add(record.label3.trim() + ":");
			labels.add(record.label4.trim() + ":");
			rightDetails.setLabels(labels);
			rightDetails.setValue(0, new Double(record.value1));
			rightDetails.setValue(1, new Double(record.value2));
			rightDetails.setValue(2, new Double(record.value3));
			rightDetails.setValue(3, new Double(record.value4));
		}
	}
	
	@Override
	protected final void showEmptyHistory()
	{
		ArrayList labels = new ArrayList();
		ArrayList h = history;
		labels.add("Time: ");
		labels.add("Final Speed: ");
		labels.add("Peak Accel: ");
		labels.add("Avg Accel: ");
		rightDetails.setLabels(labels);
	}
}
