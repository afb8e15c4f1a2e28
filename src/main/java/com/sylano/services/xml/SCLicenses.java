/*
 * Pairs an SCCreditsAvailable and an SCCreditsUsed, both empty after the no-argument constructor,
 * and parcels them as two nested parcelables. SCDeviceInfo holds one instance and reads credit
 * groups from it for its report.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model for a device's licenses.
 */
public class SCLicenses implements Parcelable {

	/**
	 * Generates new {@link SCLicenses} objects from {@link Parcel}s
	 */
	public static final Parcelable.Creator<SCLicenses> CREATOR = new SCLicensesCreator();

	/* Attributes */
	private SCCreditsAvailable creditsAvailable;
	private SCCreditsUsed creditsUsed;

	public SCLicenses() {
		creditsAvailable = new SCCreditsAvailable();
		creditsUsed = new SCCreditsUsed();
	}

	private SCLicenses(Parcel parcel) {
		// readParcelable needs a loader that can find the nested classes named in the parcel; the
		// loader of this class is used for both.
		ClassLoader classLoader = this.getClass().getClassLoader();
		creditsAvailable = parcel.readParcelable(classLoader);
		creditsUsed = parcel.readParcelable(classLoader);
	}

	// Package-level entry point for the creator
	SCLicenses(Parcel parcel, byte unused) {
		this(parcel);
	}

	public final SCCreditsAvailable getCreditsAvailable() {
		return creditsAvailable;
	}

	public final SCCreditsUsed getCreditsUsed() {
		return creditsUsed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(creditsAvailable, 0);
		dest.writeParcelable(creditsUsed, 0);
	}

}
