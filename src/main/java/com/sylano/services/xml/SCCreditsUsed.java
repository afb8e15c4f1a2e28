/*
 * Model of used credits: a count and a list of SCVehicle entries added one at a time. It parcels
 * the count and then the typed vehicle list, mirroring the private parcel constructor. SCLicenses
 * holds one instance beside the available credits.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for a device's used credits.
 */
class SCCreditsUsed implements Parcelable {

	/**
	 * Generates new {@link SCCreditsUsed} objects from {@link Parcel}s
	 */
	public static final Parcelable.Creator<SCCreditsUsed> CREATOR = new CreditsUsedCreator();

	private int creditCount;
	private List vehicles;

	public SCCreditsUsed() {
		vehicles = new ArrayList();
	}

	private SCCreditsUsed(Parcel parcel) {
		creditCount = parcel.readInt();
		// Created empty before readTypedList, which fills the list it is given.
		vehicles = new ArrayList();
		parcel.readTypedList(vehicles,SCVehicle.CREATOR);
	}

	// Package-level entry point for the creator
	SCCreditsUsed(Parcel parcel, byte unused) {
		this(parcel);
	}

	public final void setCreditCount(int creditCount) {
		this.creditCount = creditCount;
	}

	public final void addVehicle(SCVehicle vehicle) {
		vehicles.add(vehicle);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(creditCount);
		dest.writeTypedList(vehicles);
	}

}
