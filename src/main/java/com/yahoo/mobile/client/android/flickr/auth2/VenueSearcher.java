/*
 * Searches for venues near a latitude and longitude with a text query against a remote venue
 * search API and reports them to a VenueListener. searchVenues builds the request URL and runs a
 * VenueSearchTask, which downloads the response, calls parseVenues and posts results or errors
 * back through mainHandler. Only one search is kept: starting a new one cancels an unfinished
 * earlier task.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueSearcher {

    static final String TAG;
    private Context context;
    VenueListener listener;
    private VenueSearchTask searchTask;
    /**
     * Bound to the main looper, so VenueResultsDeliver and VenueErrorDeliver call the listener on
     * the UI thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VenueSearcher(Context context,VenueListener listener){
        this.context=context;
        this.listener=listener;
    }

    public final void searchVenues(String query, double latitude, double longitude) {
        // cancel(true) may interrupt the running worker; the cancelled task skips delivery, so
        // only the newest search reaches the listener.
        if(this.searchTask != null && this.searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.searchTask.cancel(true);
        }

        // Without a network the method returns quietly, and the listener hears nothing.
        if(!com.yahoo.mobile.client.android.flickr.util.Util.checkNetwork(this.context)) {
            return;
        }

        // Encoding keeps spaces and symbols such as & in the query from breaking the query string.
        String encodedQuery = Uri.encode(query);
        TextUtil.isBlank(encodedQuery);

        String clientId = "YOUR_FOURSQUARE_CLIENT_ID";
        String clientSecret = "YOUR_FOURSQUARE_CLIENT_SECRET";
        String apiVersion = "20180301"; // YYYYMMDD format

        // Coordinates go through %s on Double, which uses Double.toString, so the decimal point
        // does not depend on the locale, for example 37.7749,-122.4194.
        String url = String.format("https://api.foursquare.com/v2/venues/search?ll=%s,%s&client_id=%s&client_secret=%s&v=%s&query=%s",
                Double.valueOf(latitude), Double.valueOf(longitude), clientId, clientSecret, apiVersion, encodedQuery);
        this.searchTask = new VenueSearchTask(this, (byte)0);
        this.searchTask.execute(new String[]{url});
    }

    /**
     * Reads the whole stream in 1 KB chunks, decodes it as UTF-8 and builds a LocationInfo from
     * each element of response.venues. It never returns null: an unreadable or malformed body
     * gives an empty list, and a JSON error partway through keeps the venues parsed before it.
     */
    static List<LocationInfo> parseVenues(InputStream input) {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream(1024);

        try {
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            ;
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                ;
            }

        }

        String json = null;

        try {
            json = new String(output.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ;
        }

        ArrayList venues = new ArrayList();
        if(json != null) {
            try {
                // The body must be an object holding a response object with a venues array; any
                // missing key throws JSONException and ends parsing.
                JSONArray jArr = (new JSONObject(json)).getJSONObject("response").getJSONArray("venues");
                int length = jArr.length();
                if(length != 0) {
                    for(int index = 0; index < length; ++index) {
                        JSONObject venueJson = jArr.getJSONObject(index);
                        LocationInfo venue = LocationInfo.fromJson(venueJson);
                        venues.add(venue);
                    }
                }
            } catch (JSONException e) {
                ;
            }
        }

        return venues;
    }

    static{
        TAG="i";
    }
}
