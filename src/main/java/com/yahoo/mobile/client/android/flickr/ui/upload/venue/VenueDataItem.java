/*
 * Holds one venue's id, name, address, type and coordinates as a plain bean that can move between
 * Android components as a Parcelable or as a Serializable. writeToParcel writes an int from
 * describeContents and then the whole object in Java serialized form, so reading it back through
 * CREATOR has to consume the int first and then the serializable.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VenueDataItem implements Parcelable, Serializable {

    /**
     * Fixed serialization version, which matters because every parcel carries this object in Java
     * serialized form.
     */
    private static final long serialVersionUID = 1L;

    protected String id, name, address; 
    protected String venueType;
    /**
     * Both coordinates default to 0 until a setter runs.
     */
    protected double latitude, longitude;

    public String getVenueType() {
        return venueType;
    }

    public void setVenueType(String venueType) {
        this.venueType = venueType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this creator by the field name CREATOR when rebuilding the object from a
     * parcel.
     */
    public static final Parcelable.Creator<VenueDataItem> CREATOR = new VenueCreator();

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The leading int comes before the serialized object, so the parcel layout is an int
        // followed by a serializable.
        parcel.writeInt(describeContents());
        // Java serialization records the runtime class, so a subclass instance such as
        // FoursquareVenueResponse is written as that subclass with all its fields.
        parcel.writeSerializable(this);
    }

}
