/*
 * Carries out one captive-portal check for CaptivePortalDetector off the main thread. onPreExecute
 * marks the owner as checking, doInBackground requests a URL that normally answers 204, and
 * onPostExecute clears the flag. It then stores the check time according to the result and
 * notifies whichever listener the owner holds at that point.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.yahoo.mobile.client.share.logging.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class WalledGardenCheckTask extends AsyncTask<Void, Void, WalledGardenState> {

    private CaptivePortalDetector owner;

    /**
     * Constructor
     * 
     * @param owner
     *            the owning CaptivePortalDetector
     */
    WalledGardenCheckTask(CaptivePortalDetector owner) {
        super();

        this.owner = owner;
    }

    @Override
    protected final WalledGardenState doInBackground(Void... voids) {

        // Perform check
        return checkConnectivity();
    }

    @Override
    protected final void onPostExecute(WalledGardenState state) {

        // Update checking status
        this.owner.checking = false;

        // Update state using check result
        switch (state) {
            case WALLED_GARDEN:
                // Storing the time makes CaptivePortalDetector answer WALLED_GARDEN from cache for
                // five minutes instead of checking again.
                this.owner.lastCheckTime = System.currentTimeMillis();
                break;
            case NOT_WALLED_GARDEN:
                // Resetting to -1 makes the next checkWalledGarden call run a fresh check.
                this.owner.lastCheckTime = -1;
                break;
            // For UNKNOWN, lastCheckTime is left as it was, so a stored walled-garden time can
            // still be used.
            default:
                break;
        }

        // Notify listener of result
        this.owner.listener.onResult(state);
    }

    @Override
    protected final void onPreExecute() {

        // Set checking status
        this.owner.checking = true;
    }

    /**
     * Checks network connectivity.
     * 
     * @return the walled garden status
     */
    private static WalledGardenState checkConnectivity() {

        // Create connection object
        HttpURLConnection urlConnection = null;

        try {

            URL url = new URL("http://clients3.google.com/generate_204");
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Redirects are not followed, so a portal's 3xx reply shows up as a non-204 code
            // instead of being followed to the login page.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setUseCaches(false);
            // Opening the input stream sends the request; a timeout or network error goes to the
            // IOException branch and gives UNKNOWN.
            urlConnection.getInputStream();

            // If we got a redirect, we've probably detected a captive portal
            if (urlConnection.getResponseCode() == 204) {
                return WalledGardenState.NOT_WALLED_GARDEN;
            } else {
                return WalledGardenState.WALLED_GARDEN;
            }

        } catch (IOException e) {
            DebugLog.debug("BaseWebViewActivity", "Walled garden check - probably not a portal: exception " + e);
            return WalledGardenState.UNKNOWN;
        } finally {

            // Disconnect
            if (urlConnection != null) {
                // Runs on every path, including after an exception, so the connection is always
                // released.
                urlConnection.disconnect();
            }
        }
    }
}
