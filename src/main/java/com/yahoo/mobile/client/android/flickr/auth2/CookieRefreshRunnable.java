/*
 * Sends one signed cookie-authorization POST off the main thread and reports the outcome to a
 * listener on the main looper. FlickrApi builds the form body and queues this runnable, and run()
 * sends it and then routes the response. A 200 form-encoded body becomes a ParamHolder that
 * ResultRunnable passes to onResult. XML error bodies, non-200 statuses and exceptions go through
 * FlickrApi.deliver with a status or error code. A 401 also asks the AccountInfo to refresh its
 * cookies and logs an analytics event.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.share.account.AccountInfo;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

final class CookieRefreshRunnable implements Runnable {
    private String body;
    private ResultListener listener;
    private FlickrApi api;
    private AccountInfo accountInfo;

    CookieRefreshRunnable(FlickrApi api, String body, ResultListener listener, AccountInfo accountInfo) {
        this.api = api;
        this.body = body;
        this.listener = listener;
        this.accountInfo = accountInfo;
    }

    @Override
    public void run() {
        HttpsURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL base = new URL(this.api.authorizeUrl);
            // The request URL is rebuilt from the protocol, host and path only, so any port, query
            // string or fragment in authorizeUrl is left out.
            URL authorizeUrl = new URL(base.getProtocol() + "://" + base.getHost() + base.getPath());
            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(authorizeUrl.openConnection());
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // getResponseCode waits for the server's reply, so the whole body has to be written
            // and flushed before it is called.
            OutputStream out = connection.getOutputStream();
            BufferedWriter w = new BufferedWriter(new OutputStreamWriter(out));
            w.write(body);
            w.flush();
            w.close();
            out.close();
            int responseCode = connection.getResponseCode();
            ParamHolder paramHolder;
            if (200 == responseCode) {
                inputStream = connection.getInputStream();
            } else {
                if (responseCode == 401) {
                    // The refresh happens only on a 401, and no retry is made here. The listener
                    // still receives the 401 and whatever the error stream decodes to.
                    accountInfo.refreshCookies();
                    Map<String, String> params = new HashMap(1);
                    params.put("guid", accountInfo.getGuid());
                    AnalyticsTracker.logRawEvent("Sign In Cookies Refresh", params);
                }
                inputStream = connection.getErrorStream();
                // A missing error stream yields a null ParamHolder instead of an exception.
                paramHolder = inputStream != null ? new ParamHolder(this.api, FormDecoder.decode(inputStream, "UTF-8")) : null;
                this.api.deliver(this.listener, responseCode, paramHolder);
                return;
            }

            try {
                String contentType = connection.getContentType();
                // A 200 with an XML content type is treated as an error. The code from its err
                // element is delivered instead of a result, or -1 if it has none.
                if (contentType != null && contentType.startsWith("text/xml")) {
                    int errorCode = FlickrApi.parseErrorCode(inputStream);
                    this.api.deliver(this.listener, errorCode, null);
                    return;
                }

                paramHolder = new ParamHolder(this.api, FormDecoder.decode(inputStream, "UTF-8"));
                this.api.mainHandler.post(new ResultRunnable(this.api, this.listener, paramHolder));
                return;
            } catch (Exception e) {
                this.api.deliver(this.listener, -1, null);
                return;
            }
        } catch (Exception e) {
            this.api.deliver(this.listener, -1, null);
        } finally {
            // This runs on every path, including the early returns, so the stream is closed and
            // the connection released once per run.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
