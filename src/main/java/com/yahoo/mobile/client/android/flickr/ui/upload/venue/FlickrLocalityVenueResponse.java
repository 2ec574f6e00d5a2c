package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The city (locality) venue shown at the end of the Flickr venue list.
 */
public class FlickrLocalityVenueResponse extends VenueDataItem {
    public FlickrLocalityVenueResponse(JSONObject json) {
        try {
            this.setName(json.getString("name"));
            // The woeid string is stored as venueType, which the list uses to match the selected
            // neighbourhood or city.
            this.setVenueType(json.getString("woeid"));

            JSONObject centroid = json.getJSONObject("centroid");
            this.setLongitude(centroid.getDouble("latitude"));
            this.setLatitude(centroid.getDouble("longitude"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public FlickrLocalityVenueResponse() {
    }

    @Override
    public int describeContents() {
        // No special objects (such as file descriptors) in the parcelled form.
        return 0;
    }
}
