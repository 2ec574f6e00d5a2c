/*
 * Builds a VenueDataItem from one venue JSON object, taking id and name from the top level and
 * address and coordinates from its nested location object. Missing or unreadable fields fall back
 * to an empty string or zero through two helpers that log the JSONException and carry on, so the
 * constructor throws only while reading the location object itself.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FoursquareVenueResponse extends VenueDataItem {
    
    public FoursquareVenueResponse() {
        super();
    }
    
    public FoursquareVenueResponse(JSONObject data) throws JSONException {
        setId(getStringOrEmpty(data, "id"));
        setName(getStringOrEmpty(data, "name"));
        
        // try to take the address, then the city, then the state, the country
        // if for some reason that weird data all null, return empty string
        JSONObject locationResp = data.getJSONObject("location");
        // Each fallback runs only while the value so far is blank after trimming: address "  "
        // with city "Paris" gives "Paris", and address "Main St" skips the other three lookups.
        String addressStr = getStringOrEmpty(locationResp, "address");
        if (addressStr.trim().compareTo("") == 0) {
            addressStr = getStringOrEmpty(locationResp, "city");
        }
        if (addressStr.trim().compareTo("") == 0) {
            addressStr = getStringOrEmpty(locationResp, "state");
        }
        if (addressStr.trim().compareTo("") == 0) {
            addressStr = getStringOrEmpty(locationResp, "country");
        }
        setAddress(addressStr);
        
        setLongitude(getDoubleOrZero(locationResp, "lat"));
        setLatitude(getDoubleOrZero(locationResp, "lng"));
    }
    
    /**
     * Gives the field's string value, or "" when the key is absent or getString throws; a failure
     * is only logged as a warning.
     */
    private String getStringOrEmpty(JSONObject data, String fieldName) {
        String returnValue = "";
        
        if (data.has(fieldName)) {
            try {
                returnValue = data.getString(fieldName);
            } catch (JSONException e) {
                Log.w("FoursquareVenueResponse", e.getLocalizedMessage());
            }
        }
        
        return returnValue;
    }
    
    /**
     * Gives the field as a double, or 0 when the key is absent or getDouble cannot convert it; a
     * failure is only logged.
     */
    private double getDoubleOrZero(JSONObject data, String fieldName) {
        double returnValue = 0;
        
        if (data.has(fieldName)) {
            try {
                returnValue = data.getDouble(fieldName);
            } catch (JSONException e) {
                Log.w("FoursquareVenueResponse", e.getLocalizedMessage());    
            }
        }
        
        return returnValue;
    }

    /**
     * Reports no special parcel contents, the same value the base class returns.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
