/*
 * An immutable location fix plus the Wi-Fi networks seen with it, and toJson, which turns it into
 * the compact JSON form with short keys.
 */
package com.yahoo.d.a.event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class to store a location fix with the Wi-Fi networks seen with it.
 *
 */
public final class LocationInfo extends BaseData {
    /**
     * Degrees; stored as given, with no range checks.
     */
    public final double latitude;
    public final double longitude;
    public final double altitude;
    public final float accuracy;
    public final float speed;
    public final float bearing;
    /**
     * The time of the fix in seconds.
     */
    public final long time;
    /**
     * One object per Wi-Fi network: ssid, ss (signal strength), mac and connected.
     */
    public final JSONArray wifi;

    public LocationInfo(double latitude, double longitude, double altitude, float accuracy,
            float speed, float bearing, long time, JSONArray wifi) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.speed = speed;
        this.bearing = bearing;
        this.time = time;
        this.wifi = wifi;
    }

    /**
     * @return the json object that represents the location.
     */
    public final JSONObject toJson() throws JSONException {
        // org.json's put(String, double) throws JSONException for NaN or infinite values, so a fix
        // holding one fails here.
        JSONObject result = new JSONObject();
        result.put("lat", latitude);
        result.put("lon", longitude);
        result.put("alt", altitude);
        // Floats are widened to double, which keeps float rounding: an accuracy of 0.1f is written
        // as 0.10000000149011612.
        result.put("acc", (double) accuracy);
        result.put("spd", (double) speed);
        result.put("brg", (double) bearing);
        result.put("ts", time);
        // A null or empty list leaves out the "wifi" key rather than writing an empty array.
        if (wifi != null && wifi.length() > 0) {
            result.put("wifi", wifi);
        }
        return result;
    }
}
