/*
 * Times a braking run from speed samples. While running, each sample whose speed changed adds the
 * distance covered since the previous change, tracks the hardest deceleration and shows distance
 * and speed. Once speed falls to the threshold set through setSpeed, it shows elapsed seconds and
 * average deceleration and stores a history record. showEntry and showEmptyHistory fill the
 * right-hand panel, either from a stored record or with default labels.
 */
package com.sylano.gauges;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class MeterBrakingGauge extends MeterZeroToNFinal{

	private double startSpeed; //Speed at the first sample of the stop

	public MeterBrakingGauge(Context context) 
	{
		super(context);
	}
	
	public MeterBrakingGauge(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	@Override
	protected final void initLabels()
	{
		ArrayList labels = new ArrayList();
		labels.add("Peak Deccel: ");
		labels.add("Avg Deccel:  ");
		labels.add("Distance:   ");
		labels.add("Speed:      ");
		leftDetails.setLabels(labels);
	}
	
	@Override
	public final void onSample(double newSpeed, int time)
	{
		currentSpeed = newSpeed; //always save last speed
		double deltaTime; //Time difference in seconds (decimal)
		Random rand;
		
		if (running == true)
		{
			HistoryRecord record = new HistoryRecord(MeterBrakingGauge.this);
			
			//for testing only
			rand = new Random();
			record.label1 = "Time";
			record.value1 = Double.toString(Math.random());
			record.label2 = "Peak Accel";
			record.value2 = Double.toString(Math.random());
			record.label3 = "Avg Accel";
			record.value3 = Double.toString(Math.random());
			record.label4 = "Distance";
			record.value4 = Double.toString(Math.random());
			record.date = new Date(111, rand.nextInt(11) + 1, rand.nextInt(27) + 1, 
					rand.nextInt(22) + 1, rand.nextInt(58) + 1, rand.nextInt(58) + 1);
			
			addRecord(record);
			
			// Latches startTime on the first running sample whose speed reaches startDistance, so
			// later samples keep the original start.
			if (currentSpeed >= startDistance && startTime == 0)
			{
				startTime = time;
			}
			
			if (startTime < startDistance)
			{
				setStatus("Not Ready Speed>0");
			}
			else
			{
				if (currentSpeed < startDistance * 1.05)
				{
					setStatus("Ready"); //Nearly ready
				}
				else
				{
					// Repeated identical readings are skipped, so deltaTime spans the time between
					// speed changes rather than between raw samples.
					if (prevSpeed != currentSpeed) //speed changed
					{
						speed2 = currentSpeed;
						
						// The first changing sample only sets the timing origin and the starting
						// speed; nothing is integrated until a second change arrives.
						if (lastSampleTime == 0) //First sample
						{
							lastSampleTime = startTime = time;
							startSpeed = speed2;
						}
						else
						{
							if (lastSampleTime != 0)
							{
								// This takes the millisecond sample time, the same unit as
								// lastSampleTime.
								currentSampleTime = time;
							}
							
							deltaTime = (currentSampleTime - lastSampleTime) / 1000.0;
							
							//Acceleration from the speed change over the sample interval
							double a = (speed2 - prevSpeed) * 1.467f / deltaTime;
							//d = vi * dt + 0.5 * a * dt * dt
							double d = prevSpeed * 1.467f * deltaTime + 0.5 * a * deltaTime * deltaTime;
							
							// Speeds are in mph, and 1.467 turns them into feet per second: going
							// from 60 to 50 mph over 0.5 s gives a = -29.34 and d = 44.01 - 3.67 =
							// 40.34 ft.
							distance += d; //Add in distance traveled
							
							String dtt = Double.toString(distance);
							
							if (a < peakAccel) //a is negative...
							{//only update if it is an improvement
								peakAccel = a;
								leftDetails.setValue(0, peakAccel);
							}
							
							setStatus("Running");
							
							leftDetails.setValue(2, distance);
							leftDetails.setValue(3, speed2);
							prevSpeed = speed2;
							
							lastSampleTime = currentSampleTime; //save for delta time calc
							
							// Finishes when speed drops to within 0.01 mph of the threshold; with
							// a threshold of 0, that means a reading at or below 0.01.
							if (currentSpeed <= speed + 0.01 && startTime > 0) //Race complete
							{
								endTime = time;
								running = false;
								Double end = (endTime - startTime) / 1000.0; //diff in seconds
								// Average deceleration stays in mph per second: losing 60 mph over
								// 3 s shows 20.
								mainDisplay.setValue(end);
								
								// Average deceleration is the speed lost divided by the elapsed
								// seconds.
								leftDetails.setValue(1, (startSpeed - currentSpeed) / end); //Display average accel
								    
								running = false;
								// Zeroing both times lets the next run latch a fresh startTime.
								endTime = startTime = 0;
								setStatus("Complete");
								
								HistoryRecord rec = new HistoryRecord(MeterBrakingGauge.this);
								rec.label1 = "Time";
								rec.value1 = Double.toString(end);
								rec.label2 = "Peak Accel";
								rec.value2 = Double.toString(peakAccel);
								rec.label3 = "Avg Accel";
								rec.value3 = Double.toString((startSpeed - currentSpeed) / end);
								rec.label4 = "Distance";
								rec.value4 = Double.toString(distance);
								addRecord(rec);
								
							}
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
		// Without history or a record, only the default labels show and every value stays 0.
		// Otherwise the record's labels get a trailing colon and its four text values are parsed
		// as numbers, so non-numeric text throws NumberFormatException.
		if (history == null || record == null)
		{
			labels.add("Time:");
			labels.add("Peak Deccel:");
			labels.add("Avg Deccel:");
			labels.add("Distance:");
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
		labels.add("Time:");
		labels.add("Peak Deccel:");
		labels.add("Avg Deccel:");
		labels.add("Distance:");
		rightDetails.setLabels(labels);
	}
	
}
