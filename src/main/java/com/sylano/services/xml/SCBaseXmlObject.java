/*
 * Holds the type, OEM and version fields shared by parsed XML documents and moves them through an
 * Android Parcel. The type arrives as an XML tag through setXmlType and is parcelled as its enum
 * constant name. Subclasses call this class's parcel constructor and writeToParcel first, so these
 * three strings always lead their parcels.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

public class SCBaseXmlObject implements Parcelable {

	/**
	 * Creates new {@link SCBaseXmlObject} objects from a {@link Parcel}
	 */
	public static final Parcelable.Creator<SCBaseXmlObject> CREATOR = new BaseXmlObjectCreator();

	/* Attributes */
	private ElementType xmlType;
	private String oem;
	private String version;

	public SCBaseXmlObject() {

	}

	protected SCBaseXmlObject(Parcel parcel) {
		xmlType = ElementType.valueOf(parcel.readString());
		oem = parcel.readString();
		version = parcel.readString();
	}

	public final String getOem() {
		return oem;
	}

	public final void setXmlType(String xmlType) {
		// Maps the raw XML tag to an ElementType here, while parcelling uses the constant's name
		// instead of the tag.
		this.xmlType = ElementType.fromTag(xmlType);
	}

	public final String getVersion() {
		return version;
	}

	public final void setOem(String oem) {
		this.oem = oem;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "Xml Type: " + xmlType.name() + " OEM: " + oem + " Version: " + version;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(xmlType.name());
		dest.writeString(oem);
		dest.writeString(version);
	}

}
