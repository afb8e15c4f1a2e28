/*
 * Model of available credits: a credit count and a list of vehicle groups that a parser fills
 * through addVehicleGroup. It is parcelled as the count followed by a typed list of
 * SCVehicleGroup. SCLicenses creates an empty one by default and parcels it by class name.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for a {@link SCDevice}'s available credits.
 */
public class SCCreditsAvailable implements Parcelable {

	/**
	 * Generates new {@link SCCreditsAvailable}s from {@link Parcel}s
	 */
	public static final Parcelable.Creator<SCCreditsAvailable> CREATOR = new CreditsAvailableCreator();

	private int creditCount;
	private List vehicleGroups;

	SCCreditsAvailable() {
		vehicleGroups = new ArrayList();
	}

	private SCCreditsAvailable(Parcel parcel) {
		creditCount = parcel.readInt();
		// readTypedList fills an existing list, so the list must be created before the call.
		vehicleGroups = new ArrayList();
		parcel.readTypedList(vehicleGroups, SCVehicleGroup.CREATOR);
	}

	// Package-level entry point for the creator
	SCCreditsAvailable(Parcel parcel, byte unused) {
		this(parcel);
	}

	public final List getVehicleGroups() {
		return vehicleGroups;
	}

	public final void setCreditCount(int creditCount) {
		this.creditCount = creditCount;
	}

	public final void addVehicleGroup(SCVehicleGroup vehicleGroup) {
		vehicleGroups.add(vehicleGroup);
	}

	/**
	 * Used by SCDeviceInfo.toString to choose between listing groups and printing a placeholder.
	 */
	public final int getVehicleGroupCount() {
		return vehicleGroups.size();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(creditCount);
		dest.writeTypedList(vehicleGroups);
	}

}
