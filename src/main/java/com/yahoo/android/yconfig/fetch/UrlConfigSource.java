/*
 * Fetches a configuration by POSTing the ParameterProvider JSON to the server URL and returns the
 * response stream for ConfigFetchTask.run to read. openStream keeps the connection in a field so
 * that cleanup, which run calls afterwards, can disconnect it. The User-Agent string is static, so
 * each construction with a non-null context overwrites it for all instances.
 */
package com.yahoo.android.yconfig.fetch;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.yahoo.android.yconfig.experiment.YConfigImpl;
import com.yahoo.mobile.client.android.flickr.R;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a configuration from a URL via an HTTP POST with a JSON body.
 */
public final class UrlConfigSource extends ConfigFetchTask {
    private static String userAgent;
    private HttpURLConnection connection;
    private Context context;
    private String url;
    private ParameterProvider params;

    UrlConfigSource(String url, ParameterProvider params, Context context) {
        this.context = context;

        if (this.context != null) {
            if(url != null) this.url = url;
            this.params = params;
            // user agent format: <sdk name>/<sdk version> (Android <release>/<build id>)
            userAgent = context.getString(R.string.YCONFIG_SDK_NAME) + "/" + context.getString(R.string.YCONFIG_SDK_VERSION) + " (" +
                    "Android " + android.os.Build.VERSION.RELEASE + "/" + android.os.Build.ID + ")";
        }
    }

    @Override
    protected final InputStream openStream() throws IOException {
        String browserId = null;
        if(YConfigImpl.getAnalytics() != null) {
            browserId = YConfigImpl.getAnalytics().getId();
        }
        // The connection is wrapped for Firebase Performance monitoring and stored before any
        // request is made, so cleanup can disconnect it even if a later step throws.
        HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
        connection = c;
        // The read timeout is 10 s and the connect timeout 15 s; when either runs out an
        // IOException is thrown, which run reports as an IO error.
        c.setReadTimeout(10000);
        c.setConnectTimeout(15000);
        c.setRequestMethod("POST");
        c.setRequestProperty("User-Agent", userAgent);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoInput(true);
        c.setDoOutput(true);

        // Send the B cookie in the headers
        if (browserId != null) {
            // An id of "abc" becomes "B=abc", and one that already starts with "B=" is sent
            // unchanged.
            if (!browserId.startsWith("B=")) {
                browserId = "B=" + browserId;
            }
            c.setRequestProperty("Cookie", browserId);
        }

        // Add the params as JSON body
        OutputStream os = c.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(params.toJson());
        writer.close();
        os.close();

        // treat error status codes as failures
        int statusCode = c.getResponseCode();
        // Codes below 400, such as 200 or 304, pass through. A 404 or 500 throws here, so run
        // records ErrorType.IO and never reads the response body.
        if (statusCode >= 400) {
            throw new IOException("Server response code is " + statusCode);
        }

        return connection.getInputStream();
    }

    @Override
    protected final void cleanup() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
