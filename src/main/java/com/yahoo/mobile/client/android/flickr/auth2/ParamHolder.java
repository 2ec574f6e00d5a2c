/*
 * Wraps a string-to-string parameter map and returns the same map reference it was given.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import java.util.Map;

public class ParamHolder {
    private Map<String, String> params;

    public ParamHolder(FlickrApi api, Map params) {
        this.params = params;
    }

    public final Map<String, String> getParams() {
        return this.params;
    }
}
