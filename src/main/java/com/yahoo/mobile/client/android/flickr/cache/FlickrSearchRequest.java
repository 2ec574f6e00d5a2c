package com.yahoo.mobile.client.android.flickr.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged search request whose kind of search is given by a {@link SearchType}.
 */
public class FlickrSearchRequest<T> extends BaseFlickrRequest<T> {
    /**
     * Log tag, returned by getTag.
     */
    private static final String TAG = "acj";

    SearchType type;
    AppPreferences settings;

    public FlickrSearchRequest(Context context, String name, SearchType type, Class<T> clazz,
                               ConnectivityManager connManager, Handler mainHandler,
                               Flickr api, NetworkMonitor networkMonitor, CacheStore<T> store) {
        // The value 100 is passed to the base class with no meaning shown here.
        super(connManager, mainHandler, api, networkMonitor, 100, clazz, store);
        this.type = type;
        settings = ProfileStoreRegistry.getStore(context, name);
    }

    static String getTag() {
        return TAG;
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.BaseFlickrRequest#getPageSize()
     */
    @Override
    public int getPageSize() {
        // Every search asks for 24 results per page; createTask and all search calls use this
        // value.
        return 24;
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.BaseFlickrRequest#createTask(
     *        com.yahoo.mobile.client.android.flickr.cache.request.Request)
     */
    @Override
    protected final BaseSearchTask createLoader(Request request) {
        // copy the request with this search's page size into a search task
        return new FlickrSearchTask<T>(
                FlickrSearchRequest.this,
                request.toBuilder().setPageSize(getPageSize()).build());
    }

    /**
     * Builds the location parameters for a FlickrSearchRequest.
     *
     * @param woeid The WOE id.
     * @param placeid The place id.
     * @param latitude The latitude coordinates.
     * @param longitude The longitude coordinates.
     * @param radius The search radius.
     * @return The location parameters for a search.
     */
    public static JSONObject buildLocationParams(String woeid, String placeid, double latitude,
                                                 double longitude, String radius) {
        // The location values are stored as strings because FlickrSearchTask reads every field
        // back with optString.
        JSONObject jo = new JSONObject();

        try {
            jo.put("woeid", woeid);
            jo.put("placeid", placeid);
            // Coordinates become decimal strings, for example 37.5 becomes "37.5".
            jo.put("latitude", String.valueOf(latitude));
            jo.put("longitude", String.valueOf(longitude));
            jo.put("radius", radius);
        } catch (JSONException e) {
            // A JSONException here is discarded, and the object is returned with whatever keys
            // were already put.
            e.toString();
        }

        return jo;
    }

    /**
     * Build the user JSON object.
     *
     * @param userid the user id
     * @param text the text to search for.
     * @return the user JSON object.
     */
    public static JSONObject buildUserParams(String userid, String text) {
        // The keys "userid" and "text" must match what FlickrSearchTask reads for the PHOTO, GROUP
        // and ALBUM searches.
        JSONObject jo = new JSONObject();

        try {
            jo.put("userid", userid);
            jo.put("text", text);
        } catch (JSONException e) {
            e.toString();
        }

        return jo;
    }

    /**
     * Build the search JSON object.
     *
     * @param userid the user id to search for.
     * @param text the text to search for.
     * @param extras the extras to include.
     * @return the search JSON object.
     */
    public static JSONObject buildSearchParams(String userid, String text, String extras) {
        // The keys "userid", "text" and "extras" match what the PEOPLE search reads.
        JSONObject jo = new JSONObject();

        try {
            jo.put("userid", userid);
            jo.put("text", text);
            jo.put("extras", extras);
        } catch (JSONException e) {
            e.toString();
        }

        return jo;
    }
}
