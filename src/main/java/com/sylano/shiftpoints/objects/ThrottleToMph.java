/*
 * One point of a shift line: a throttle percent paired with a speed, plus the speed it started
 * from. setValue and setMph clamp speed changes to the min and max limits, while resetMph sets
 * both speeds unclamped. The parcel holds the percent, speed and original speed but not the
 * limits, so restored points get the default range.
 */
package com.sylano.shiftpoints.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylano.shiftpoints.views.Adjustable;

import java.io.Serializable;

public class ThrottleToMph implements Adjustable, Serializable, Parcelable {
	private static int defaultLimit = 196;
    private float minLimit = 0;
    private float maxLimit = 196.6f;
    /**
     * Speed at creation or at the last resetMph; setValue leaves it unchanged.
     */
    private float originalMph;
	
    float throttlePercent;
    Shift shift;
	float mph;

    private ThrottleToMph(float throttlePercent, float mph, float originalMph, Shift shift) {
        this.throttlePercent = throttlePercent;
        this.mph = mph;
        this.originalMph = originalMph;
        this.shift = shift;
    }

    public ThrottleToMph(float throttlePercent, float mph, Shift shift) {
        this(throttlePercent, mph, mph, shift);
    }

    public ThrottleToMph(Parcel in, Shift newShift) {
        this.throttlePercent = in.readFloat();
        this.mph = in.readFloat();
        this.originalMph = in.readFloat();
        this.shift = newShift;
    }

    public final float getOriginalMph() {
        return originalMph;
    }

    /**
     * Not clamped, unlike setMph.
     */
    public final void resetMph(float mph) {
        this.originalMph = mph;
        this.mph = mph;
    }

    public final synchronized float getMph() {
        return mph;
    }

    public final synchronized void setMph(float mph) {
        this.setValue(mph);
    }

    public final float getPercent() {
        return throttlePercent;
    }

	@Override
	public final void setValue(float mph) {
		// Clamp to the configured limits
		float minimum = this.minLimit;
        float maximum = this.maxLimit;
        float value = mph;
        // With the default limits, 250 is stored as 196.6 and -5 as 0; an unchanged value writes
        // nothing.
        if (value < minimum)
            value = minimum;
        if (value > maximum)
            value = maximum;
		if (this.mph != value) {
			ShiftSchedule sched = shift.schedule;
            // isSupported returns true, so a changed value is always stored.
            if (ShiftSchedule.isSupported()) {
				this.mph = value;
            }
		}
	}

	@Override
	public final float getMinimum() {
		return mph;
	}

    public final void setMaxLimit(float limit) {
        maxLimit = limit;
    }

	@Override
	public final float getMaximum() {
		return throttlePercent;
	}



    public final void setMinLimit(float limit) {
        minLimit = limit;
    }

    public final float getMaxLimit() {
            return maxLimit;
    }

    public final float getMinLimit() {
            return minLimit;
    }


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel out, int flags) {
        // Order must match the Parcel constructor: percent, speed, original speed.
        out.writeFloat(throttlePercent);
        out.writeFloat(mph);
        out.writeFloat(originalMph);
	}
	
	public static final Parcelable.Creator CREATOR = new ThrottleToMphCreator();
}
