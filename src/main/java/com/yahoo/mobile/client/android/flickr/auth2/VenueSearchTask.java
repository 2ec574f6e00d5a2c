/*
 * Runs one venue search on an AsyncTask worker: doInBackground fetches the URL passed by
 * VenueSearcher.searchVenues, and VenueSearcher.parseVenues turns the body into LocationInfo
 * objects. Results and errors reach the owner's listener through Runnables posted to the owner's
 * main-thread handler. Cancellation, which searchVenues uses when a new search starts, is checked
 * before reading, before parsing and before delivery.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

final class VenueSearchTask extends AsyncTask {

    final VenueSearcher owner;

    private VenueSearchTask(VenueSearcher owner) {
        this.owner = owner;
    }

    VenueSearchTask(VenueSearcher owner, byte unused) {
        this(owner);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.requestVenues((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        List venues = (List)result;
        // A cancelled task delivers nothing, so an older search cannot overwrite the results of a
        // newer one.
        if(!this.isCancelled()) {
            this.owner.mainHandler.post(new VenueResultsDeliver(this, venues));
        }
    }

    /**
     * Returns the parsed list, or null when the task was cancelled or a MalformedURLException or
     * IOException occurred; in the exception cases the message is also posted as an error. The
     * stream and the connection are closed in finally on every path.
     */
    private List<LocationInfo> requestVenues(String... urls) {
        HttpsURLConnection connection = null;
        InputStream stream = null;

        List result;
        try {
            URL url;
            URLConnection urlConnection;
            connect: {
                url = new URL(urls[0]);
                if(url != null) {
                    urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    if(urlConnection instanceof HttpsURLConnection) {
                        connection = (HttpsURLConnection)urlConnection;
                        // The 10-second connect and read timeouts are set only when the connection
                        // is HTTPS.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                    }
                    break connect;
                }

                throw new NullPointerException("Null URL provided");
            }

            // Checking both before opening the stream and before parsing lets a cancel from a
            // newer search stop the work between the slow steps.
            if(!this.isCancelled()) {
                stream = connection.getInputStream();
                if(!this.isCancelled()) {
                    List venues = VenueSearcher.parseVenues(stream);
                    return venues;
                }
            }

            result = null;
            return result;
        } catch (MalformedURLException e) {
            this.postError(e.getMessage());
            result = null;
        } catch (IOException e) {
            this.postError(e.getMessage());
            result = null;
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    ;
                }
            }

            if(connection != null) {
                connection.disconnect();
            }

        }

        return result;
    }

    /**
     * Errors go through the main handler, so the listener's onError runs on the UI thread.
     */
    private void postError(String message) {
        this.owner.mainHandler.post(new VenueErrorDeliver(this, message));
    }
}
