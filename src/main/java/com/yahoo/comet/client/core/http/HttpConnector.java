/*
 * Keeps one parsed endpoint URL and opens a new HttpURLConnection to it on each request; no
 * connection is reused or held.
 */
package com.yahoo.comet.client.core.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HTTP connections to one comet endpoint.
 */
public final class HttpConnector {

    private final URL url;

    public HttpConnector(String url) throws IOException {
        // A malformed URL fails here with MalformedURLException, an IOException, so a bad endpoint
        // is caught at construction.
        this.url = new URL(url);
    }

    /**
     * @return a new, not yet connected connection to the endpoint
     */
    public HttpURLConnection openConnection() throws IOException {
        // The URL must be http or https; any other scheme makes this cast throw
        // ClassCastException.
        return (HttpURLConnection) url.openConnection();
    }
}
