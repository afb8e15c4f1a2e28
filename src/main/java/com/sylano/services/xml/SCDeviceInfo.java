/*
 * Collects a device's identity, firmware, DAQ mode, installed databases and licenses, filled in by
 * setters during parsing, and parcels them after the base type, OEM and version. Databases sit in
 * a map keyed by their vehicle category code, so each category holds one database and a later add
 * replaces an earlier one. toString builds a readable report of identity, databases and available
 * credit groups, reaching into SCLicenses and SCCreditsAvailable.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parcelable representation of an SCDevice's info grabbed from its get device info xml.
 */
public class SCDeviceInfo extends SCBaseXmlObject implements Parcelable {

    /**
     * Creates {@link SCDeviceInfo} objects from {@link Parcel}s.
     */
    public static final Parcelable.Creator<SCDeviceInfo> CREATOR = new DeviceInfoCreator();

    /* Attributes */
    private String partNumber;
    private String hardwareRevision;
    private String serial;
    private String firmwareVersion;
    private String daqMode;
    /**
     * Raw map from category code to SCDatabase; addDatabase and the parcel constructor are its
     * only writers here.
     */
    private Map databases;
    private SCLicenses licenses;

    public SCDeviceInfo() {
        databases = new HashMap();
        licenses = new SCLicenses();
    }

    private SCDeviceInfo(Parcel parcel) {
        super(parcel);
        partNumber = parcel.readString();
        hardwareRevision = parcel.readString();
        serial = parcel.readString();
        firmwareVersion = parcel.readString();
        databases = new HashMap();
        // The map is parcelled as a plain array of its values; keys are rebuilt from each
        // database's type code instead of being stored.
        SCDatabase[] databaseArray = parcel.createTypedArray(SCDatabase.CREATOR);
        for (int i = 0; i < databaseArray.length; i++) {
            SCDatabase aDb = databaseArray[i];
            databases.put(aDb.getType().getCode(), aDb);
        }
        daqMode = parcel.readString();
        // Licenses were written with writeParcelable, which records the class name, so a class
        // loader is needed to resolve SCLicenses again.
        licenses = parcel.readParcelable(this.getClass().getClassLoader());

    }

    // Package-level entry point for the creator
    SCDeviceInfo(Parcel parcel, byte unused) {
        this(parcel);
    }

    public final void addDatabase(SCDatabase database) {
        // A database with the same category code as one already present replaces it.
        databases.put(database.getType().getCode(), database);
    }

    public final Map getDatabases() {
        return databases;
    }

    public final String getHardwareRevision() {
        return hardwareRevision;
    }

    public final void setPartNumber(String partNumberHex) {
        // Converts the hex text to a decimal string, for example "1A" becomes "26"; text that is
        // not hex throws NumberFormatException.
        this.partNumber = new Integer(Integer.parseInt(partNumberHex, 16)).toString();
    }

    public final String getSerial() {
        return serial;
    }

    public final void setHardwareRevision(String hexRevision) {
        // Same hex-to-decimal conversion as setPartNumber, e.g. "0F" is stored as "15".
        this.hardwareRevision = new Integer(Integer.parseInt(hexRevision, 16)).toString();
    }

    public final String getFirmwareVersion() {
        return firmwareVersion;
    }

    public final void setSerial(String serial) {
        this.serial = serial;
    }

    public final SCLicenses getLicenses() {
        return licenses;
    }

    public final void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public final void setDaqMode(String daqMode) {
        this.daqMode = daqMode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // The part number is already stored in decimal form
        sb.append("Part Number: ").append(partNumber).append("\n")
                .append("Serial: ").append(serial).append("\n")
                .append("Firmware Version: ").append(firmwareVersion).append("\n")
                .append("DAQ Mode: ").append(daqMode).append("\n")
                .append("Databases Installed:").append("\n");

        if (databases.size() > 0) {
            Iterator iterator = databases.values().iterator();
            while (iterator.hasNext()) {
                sb.append("\t").append(((SCDatabase) iterator.next()).toString()).append("\n");
            }
        } else {
            sb.append("\t").append("No databases installed.").append("\n");
        }

        sb.append("Credits Available:").append("\n");
        // Falls to a placeholder line when no vehicle groups are present.
        if (licenses.getCreditsAvailable().getVehicleGroupCount() > 0) {
            Iterator iterator = licenses.getCreditsAvailable().getVehicleGroups().iterator();
            while (iterator.hasNext()) {
                sb.append("\t").append(((SCVehicleGroup) iterator.next()).toString()).append("\n");
            }
        } else {
            sb.append("\t").append("No credits available.").append("\n");
        }

        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(partNumber);
        dest.writeString(hardwareRevision);
        dest.writeString(serial);
        dest.writeString(firmwareVersion);
        // Values follow the HashMap's iteration order, so database order in the parcel is not
        // fixed. Reading does not depend on it because the map is rebuilt by key.
        dest.writeTypedArray((SCDatabase[]) databases.values().toArray(new SCDatabase[]{}), 0);
        dest.writeString(daqMode);
        dest.writeParcelable(licenses, 0);
    }

}
