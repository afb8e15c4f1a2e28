package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

public class SCVehicleInfo extends SCBaseXmlObject implements Parcelable {

    private String status = "";
    /**
     * -1 marks a model year that was never set.
     */
    private int modelYear = -1;
    private String vin = "";
    private String body = "";
    private String remarks = "";
    private String notes = "";
    /**
     * Set through setYear and printed by toString. This is separate from modelYear.
     */
    private int year;
    private final SCEngine engine;
    private final SCTransmission transmission;

    public SCVehicleInfo() {
        this.engine = new SCEngine();
        this.transmission = new SCTransmission();
    }

    /**
     * Returns a String that represents the status of the vehicle.
     *
     * @return The String representing the status
     */
    public final String getStatus() {
        return this.status;
    }

    public final int getModelYear() {
        return modelYear;
    }

    public final void setModelYear(String modelYear) {
        if (modelYear != null) {
            // A non-numeric string throws NumberFormatException; null leaves the old value.
            this.modelYear = new Integer(modelYear);
        }
    }

    /**
     * Gets the Vin Number or other identifier.
     *
     * @return The VIN or other identifier
     *
     */
    public final String getVin() {
        return this.vin;
    }

    public final void setStatus(String newStatus) {
        if (newStatus != null) {
            this.status = newStatus;
        }
    }

    public final String getBody() {
        return this.body;
    }

    public final void setVin(String newVin) {
        if (newVin != null) {
            this.vin = newVin;
        }
    }

    /**
     * Returns the SCEngine object of this vehicle
     *
     * @return The SCEngine that reflects this vehicle
     */
    public final SCEngine getEngine() {
        return engine;
    }

    public final void setYear(String newYear) {
        if (newYear != null) {
            this.year = Integer.parseInt(newYear);
        }
    }

    public final SCTransmission getTransmission() {
        return transmission;
    }

    public final void setBody(String newBody) {
        if (newBody != null) {
            this.body = newBody;
        }
    }

    /**
     * Returns a String that contains the notes specific to this vehicle.
     *
     * @return The String representing the notes that are specific to this
     * vehicle
     */
    public final String getNotes() {
        return this.notes;
    }


    /**
     * Unlike the other setters, null is stored as it is.
     */
    public final void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Sets the notes specific to this vehicle.
     *
     * @param notes The notes that are specific to this vehicle
     */
    public final void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();

        b.append("Status: ").append(this.status)
                .append("\nVIN: ").append(this.vin)
                .append("\nYear: ").append(this.year)
                .append("\nBody: ").append(this.body).append("\n")
                .append(this.engine.toString())
                .append("\n").append(this.transmission.toString());

        return b.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, so its constructor must also read first. Status, vin,
        // year, body, engine, transmission, model year, remarks and notes are written, in that
        // order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.status);
        dest.writeString(this.vin);
        dest.writeInt(this.year);
        dest.writeString(this.body);
        dest.writeParcelable(this.engine, flags);
        dest.writeParcelable(this.transmission, flags);
        dest.writeInt(this.modelYear);
        dest.writeString(this.remarks);
        dest.writeString(this.notes);
    }

    /**
     * Reads fields in the same order as writeToParcel. The class loader is passed so the nested
     * parcelables can be found.
     */
    private SCVehicleInfo(Parcel in) {
        super(in);
        ClassLoader loader = this.getClass().getClassLoader();
        status = in.readString();
        vin = in.readString();
        year = in.readInt();
        body = in.readString();
        engine = in.readParcelable(loader);
        transmission = in.readParcelable(loader);
        modelYear = in.readInt();
        remarks = in.readString();
        notes = in.readString();
    }

    // Package-level entry point for the creator
    SCVehicleInfo(Parcel parcel, byte unused) {
        this(parcel);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public SCVehicleInfo createFromParcel(Parcel source) {
            return new SCVehicleInfo(source);
        }

        @Override
        public SCVehicleInfo[] newArray(int size) {
            return new SCVehicleInfo[size];
        }
    };
}
