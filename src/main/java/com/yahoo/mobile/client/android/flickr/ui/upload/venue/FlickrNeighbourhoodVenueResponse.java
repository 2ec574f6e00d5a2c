package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A neighbourhood venue from the Flickr venue list.
 */
public class FlickrNeighbourhoodVenueResponse extends VenueDataItem {
    public FlickrNeighbourhoodVenueResponse(JSONObject json) {
        try {
            this.setName(json.getString("name"));
            // The woeid is kept as venueType; rows and selection match neighbourhoods by it, not
            // by id.
            this.setVenueType(json.getString("woeid"));

            JSONObject centroid = json.getJSONObject("centroid");
            this.setLongitude(centroid.getDouble("latitude"));
            this.setLatitude(centroid.getDouble("longitude"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public FlickrNeighbourhoodVenueResponse() {
    }

    @Override
    public int describeContents() {
        // No file descriptors in the parcelled form (CONTENTS_FILE_DESCRIPTOR is 1).
        return 2;
    }

}
