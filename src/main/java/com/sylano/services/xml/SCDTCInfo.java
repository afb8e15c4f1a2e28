package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds DTC lists keyed by ECU name, on top of the base type, OEM and version fields.
 */
public class SCDTCInfo extends SCBaseXmlObject implements Parcelable {

    public static final Parcelable.Creator<SCDTCInfo> CREATOR = new DtcInfoCreator();

    /* Attributes */
    private final Map<String, List<SCDTC>> dtcsByEcu;

    public SCDTCInfo() {
        dtcsByEcu = new HashMap<String, List<SCDTC>>();
    }

    private SCDTCInfo(Parcel parcel) {
        // Base fields come first, matching the super call at the start of writeToParcel.
        super(parcel);

        // Get the size of the map
        int size = parcel.readInt();
        // Sizes the map from the entry count written ahead of the entries.
        dtcsByEcu = new HashMap<String, List<SCDTC>>(size);

        // For every key, read in the key and the list of DTCs for the key
        for (int i=0; i<size; i++) {
            String key = parcel.readString();

            // Each key is followed directly by its typed list, as written in writeToParcel.
            List<SCDTC> dtcs = parcel.createTypedArrayList(SCDTC.CREATOR);
            dtcsByEcu.put(key, dtcs);
        }
    }

    // Package-level entry point for the creator
    SCDTCInfo(Parcel parcel, byte unused) {
        this(parcel);
    }

    public final void putDtcs(String ecu, List<SCDTC> dtcs) {
        dtcsByEcu.put(ecu,dtcs);
    }

    /**
     * Returns the live map, so changes made through it change this object.
     */
    public final Map<String,List<SCDTC>> getDtcsByEcu() {
        return dtcsByEcu;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        Set<Map.Entry<String,List<SCDTC>>> entries = dtcsByEcu.entrySet();
        for (Map.Entry<String,List<SCDTC>> entry : entries) {
            sb.append("ECU: ").append(entry.getKey()).append("\n");

            List<SCDTC> dtcs = entry.getValue();
            for (SCDTC dtc : dtcs) {
                sb.append("\t").append(dtc.toString()).append("\n");
            }
        }

        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Write out the size of the map
        dest.writeInt(dtcsByEcu.size());

        // Write out each entry, the key, and the list of DTCs for that key
        Set<Map.Entry<String,List<SCDTC>>> entries = dtcsByEcu.entrySet();
        for (Map.Entry<String,List<SCDTC>> entry: entries) {
            dest.writeString(entry.getKey());

            List<SCDTC> dtcs = entry.getValue();
            dest.writeTypedList(dtcs);
        }
    }
}
