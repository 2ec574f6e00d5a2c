/*
 * Describes a place-suggestion lookup for one coordinate pair. execute passes the point and fixed
 * options to the Flickr client, parse reads the location array from the listener, and equals and
 * hashCode identify a request by its two coordinates.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrLocation;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GeoLocationSuggestionsRequest extends FlickrRequest<FlickrLocation[]> {
    private double latitude;
    private double longitude;

    public GeoLocationSuggestionsRequest(GeoLocationCache geoLocationCache, 
                double lat, double lon) {
        this.latitude = lat;
        this.longitude = lon;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // Only latitude and longitude vary between calls; the other arguments are the same every
        // time.
        return flickr.getGeocodeSuggestions(latitude, longitude, 16, false, false, 20, listener);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof GeoLocationSuggestionsRequest)) {
            return false;
        }

        GeoLocationSuggestionsRequest other = (GeoLocationSuggestionsRequest) obj;
        // Compares with ==, so coordinates must match exactly.
        return other.latitude == latitude && other.longitude == longitude;
    }

    @Override
    public final int hashCode() {
        // Truncates the sum toward zero, so 37.7 and -122.4 give -84.7 and hash -84. Different
        // points with the same truncated sum collide, and equals then tells them apart.
        return (int) (latitude + longitude);
    }

    @Override
    public final FlickrLocation[] parse(FlickrResponseListener listener) {
        return listener.getLocationList();
    }

    @Override
    public final String getName() {
        return "FlickrGeoLocationSuggestions";
    }

}
