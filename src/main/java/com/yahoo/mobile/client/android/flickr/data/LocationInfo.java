/*
 * A place value with no setters, built from a JSON object or a parcel. fromJson reads id and name
 * from the top level, and address and coordinates from a nested location object. For the address
 * it falls back through several fields. Missing values become empty strings or zero rather than
 * errors; only a missing location object raises one.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfo implements Parcelable {

    private static final String TAG = LocationInfo.class.getSimpleName();

    private String id;
    private String secondaryId;
    private String name;
    private String address;
    private double latitude;
    private double longitude;

    public LocationInfo(String id, String secondaryid, String name, String address, double latitude, double longitude) {
        this.id = id;
        this.secondaryId = secondaryid;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final String getId() {
        return id;
    }

    public final String getSecondaryId() {
        return secondaryId;
    }

    public final String getName() {
        return name;
    }

    public final String getAddress() {
        return address;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    /**
     * Throws JSONException only when location is missing or not an object; secondaryId is always
     * null on this path.
     */
    public static LocationInfo fromJson(JSONObject json) throws JSONException {
        String id = getStringOrEmpty(json, "id");
        String secondaryId = null;
        String name = getStringOrEmpty(json, "name");
        JSONObject jsonAddr = json.getJSONObject("location");
        String address = getStringOrEmpty(jsonAddr, "address");
        // Example: location {"city":"Paris","country":"FR"} has no address, so city is taken and
        // the address becomes Paris.
        if (TextUtil.isBlank(address)) {
            address = getStringOrEmpty(jsonAddr, "city");
        }
        if (TextUtil.isBlank(address)) {
            address = getStringOrEmpty(jsonAddr, "state");
        }
        if (TextUtil.isBlank(address)) {
            address = getStringOrEmpty(jsonAddr, "country");
        }

        // Missing or unparsable coordinates come back as 0.
        double latitude = getDoubleOrZero(jsonAddr, "lat");
        double longitude = getDoubleOrZero(jsonAddr, "lng");

        return new LocationInfo(id, secondaryId, name, address, latitude, longitude);
    }

    /**
     * Returns "" when the key is absent or getString throws; a present key's value is returned as
     * is.
     */
    private static String getStringOrEmpty(JSONObject json, String key) {
        String value = "";
        if (json.has(key)) {
            try {
                value = json.getString(key);
            } catch (JSONException e) {
                e.getLocalizedMessage();
            }
        }
        return value;
    }

    private static double getDoubleOrZero(JSONObject json, String key) {
        double value = 0;
        if (json.has(key)) {
            try {
                value = json.getDouble(key);
            } catch (JSONException e) {
                e.getLocalizedMessage();
            }
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the parcel layout: id, secondary id, name, address, latitude,
     * longitude.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(secondaryId);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Parcelable.Creator<LocationInfo> CREATOR = new LocationInfoCreator();

    /**
     * Equality covers id, secondary id and both coordinates; name and address are not compared.
     * Double.compare treats NaN as equal to itself and 0.0 as different from -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationInfo)) return false;

        LocationInfo that = (LocationInfo) o;

        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (secondaryId != null ? !secondaryId.equals(that.secondaryId) : that.secondaryId != null)
            return false;

        return true;
    }

    /**
     * Combines the same four fields as equals with the usual 31 multiplier, folding each double's
     * 64 bits into 32 by xor of the halves.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = id != null ? id.hashCode() : 0;
        result = 31 * result + (secondaryId != null ? secondaryId.hashCode() : 0);
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
