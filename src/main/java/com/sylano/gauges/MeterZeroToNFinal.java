/*
 * Times a run from a standstill up to the target speed held in the base gauge's speed field, using
 * samples of speed plus a millisecond timestamp passed to onSample. Each sample below 0.5 re-arms
 * the start time. Once the speed changes, each later sample adds to peak acceleration and
 * distance, shown in the left details panel. When the target is reached, it shows the elapsed
 * seconds, stops running and stores a history record through addRecord, which keeps at most ten.
 * onReset must be called to clear the run state and set running before samples are processed
 * again; showEntry and showEmptyHistory fill the right panel.
 */
package com.sylano.gauges;

import android.content.Context;
import android.util.AttributeSet;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Zero-to-N timing gauge: times a run from standstill until the speed reaches speed,
 * tracking distance, peak and average acceleration along the way.
 */
public class MeterZeroToNFinal extends MeterGaugeBaseNew {
    /**
     * Start of the timed run in the sample clock's milliseconds; zero means no standstill sample
     * has been seen, and the status then reads not ready.
     */
    long startTime = 0;
    long endTime = 0;
    /**
     * Timestamp of the previous integrated sample; zero marks that the next moving sample is the
     * first one and only starts the clock.
     */
    long lastSampleTime=0;
    long currentSampleTime=0;
    /**
     * Reset to zero on every standstill sample, so the first moving sample always differs from it
     * and passes the speed-changed check.
     */
    double prevSpeed=0;
    double speed2=0;
    double distance=0;
    double avgAccel=0;
    double peakAccel=0;

    public MeterZeroToNFinal(Context context) {
        super(context);
    }

    public MeterZeroToNFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLabels() {
       ArrayList<String> labels = new ArrayList<String>();
       labels.add("Peak Accel: ");
       labels.add("Avg Accel:  ");
       labels.add("Distance:   ");
       labels.add("Speed:      ");
       leftDetails.setLabels(labels);
    }

    /**
     * currentSpeed is updated before the running check, so the live value is kept even while the
     * gauge is idle.
     */
    public void onSample(double speed, int time) {
        currentSpeed = speed;
        if (!running)
            return;

        new HistoryRecord(this);
        // Every sample under 0.5 moves the start to itself, so timing begins from the last
        // standstill sample seen before the vehicle moves.
        if (currentSpeed<0.5) { // set the base time as soon as we get anything down to 0
            startTime=time;
            lastSampleTime = 0;
            prevSpeed = 0;
        }
        if ( startTime==0){  // so we are not ready until we are running
            setStatus("Not Ready Speed>0");
        }else if(currentSpeed<0.1){
            setStatus("Ready");
        }else if(prevSpeed != currentSpeed){ // only do something if the speed has changed
            speed2=currentSpeed;
            // Speeds from 0.1 up to 0.5 always land here, since the standstill check zeroes
            // lastSampleTime on each of them, so the clock keeps restarting until speed passes
            // 0.5.
            if(lastSampleTime==0){ // this is the first iteration skip previous calculations
                startTime=time;
                lastSampleTime= time;
            } else {
                if (lastSampleTime != 0) { // after the first
                    currentSampleTime = time; // so we can compute the time between samples and speed this time
                }
                // Example: samples at 1000 and 1500 ms give deltaTime 0.5 s, and going from 10 to
                // 15 mph then gives accel 5 * 1.467 / 0.5 = 14.67 ft/s^2.
                double deltaTime = (currentSampleTime - lastSampleTime) / 1000.0;
                double accel = (speed2 - prevSpeed) * 1.467f / deltaTime;

                // Constant-acceleration step s = v*t + a*t^2/2 is used, with prevSpeed converted
                // from mph to ft/s to match accel in ft/s^2, so distance is in feet.
                distance += deltaTime * prevSpeed * 1.467f + 0.5 * accel * deltaTime * deltaTime;
                // With those numbers, this step adds 0.5 * 10 * 1.467 + 0.5 * 14.67 * 0.25 ≈ 9.17
                // ft to distance.
                String dist = Double.toString(distance);
                // peakAccel only rises within a run; onReset is what returns it to zero.
                if (accel>peakAccel) {
                    peakAccel = accel;
                    leftDetails.setValue(0, peakAccel );
                }
                setStatus("Running");
                // Slot 0 keeps showing the peak value.
                leftDetails.setValue(0, peakAccel);
                leftDetails.setValue(2, distance );
                leftDetails.setValue(3, speed2);

                // These two updates must follow the integration step, which reads the previous
                // speed and time.
                prevSpeed=speed2;
                lastSampleTime = currentSampleTime;

                // Completion happens on the first integrated sample at or above the target, so the
                // end time is that sample's time rather than the exact crossing.
                if (currentSpeed >= this.speed && startTime > 0) {
                    endTime = time;
                    running=false;
                    // Example: a start at 2000 ms and an end at 7000 ms give 5.0 s; at 60 the
                    // average shown in slot 1 is 60 / 5 = 12 speed units per second.
                    Double elapsedTimeSeconds = (endTime - startTime) / 1000.0;
                    mainDisplay.setValue(elapsedTimeSeconds);
                    leftDetails.setValue(1, currentSpeed / elapsedTimeSeconds);
                    running = false;
                    endTime = 0;
                    startTime = 0;
                    setStatus("Complete");

                    // Build a history record for display
                    HistoryRecord hr = new HistoryRecord(this);
                    hr.label1="Time";
                    hr.value1 = Double.toString(elapsedTimeSeconds);
                    hr.label2="Peak Accel";
                    hr.value2= Double.toString(peakAccel);
                    hr.label3="Avg Accel";
                    hr.value3 = Double.toString(currentSpeed / elapsedTimeSeconds);
                    hr.label4="Distance";
                    hr.value4 = Double.toString(distance);
                    addRecord(hr);
                    uncheckToggle();
                }
            }
        }
    }

    @Override
    protected void showEntry(HistoryRecord record) {
        ArrayList<String> labels = new ArrayList<String>();
        if(history != null && record != null) {
            labels.add(record.label1.trim() + ":");
            labels.add(record.label2.trim() + ":");
            labels.add(record.label3.trim() + ":");
            labels.add(record.label4.trim() + ":");
            rightDetails.setLabels(labels);
            rightDetails.setValue(0, new Double(record.value1));
            rightDetails.setValue(1, new Double(record.value2));
            rightDetails.setValue(2, new Double(record.value3));
            rightDetails.setValue(3, new Double(record.value4));
        }else {
            labels.add("Time:       ");
            labels.add("Peak Accel: ");
            labels.add("Avg Accel:  ");
            labels.add("Distance:   ");
            rightDetails.setLabels(labels);
        }
    }

    @Override
    protected void showEmptyHistory() {
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("Time:       ");
        labels.add("Peak Accel: ");
        labels.add("Avg Accel:  ");
        labels.add("Distance:   ");
        rightDetails.setLabels(labels);
    }

    /**
     * History is created on demand and holds at most ten records; once full, further records are
     * neither added nor saved. A failed save is only logged, and the record stays in the in-memory
     * list.
     */
    protected final void addRecord(HistoryRecord r) {
        if (history == null)
            history = new ArrayList();
        if (history.size() < 10) {
            history.add(r);
            try {
                saveHistory();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected final DetailsView createDetailsView() {
        return new DetailsView(getContext());
    }

    @Override
    protected final KeyValuesView createMainDisplay() {
        return new KeyValuesView(getContext());
    }

    /**
     * Besides the base behaviour, stops sample processing and clears the status text.
     */
    @Override
    public final void uncheckToggle() {
        super.uncheckToggle();
        running = false;
        setStatus("");
    }

    /**
     * Arms a new run: clears timing, peak and distance state and sets running so onSample
     * processes samples again.
     */
    @Override
    public final void onReset() {
        startTime = 0;
        peakAccel = 0;
        prevSpeed = 0;
        lastSampleTime=0;
        endTime = 0;
        currentSampleTime=0;
        distance=0;
        running = true;
    }

}
