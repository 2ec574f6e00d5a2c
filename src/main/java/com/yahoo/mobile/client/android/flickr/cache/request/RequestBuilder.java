/*
 * Mutable builder for Request. type is fixed at construction and the other fields are set by
 * chained setters that return this. An unset page or pageSize stays 0, and unset strings and
 * extras stay null. Each build copies the current values into a new Request.
 */
package com.yahoo.mobile.client.android.flickr.cache.request;

import java.util.Map;

public class RequestBuilder {

    protected final String type;
    protected int page;
    protected int pageSize;
    protected String title;
    protected String subtitle;
    protected Map<String, Object> extras;

    public RequestBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public RequestBuilder setPage(int page) {
        this.page = page;
        return this;
    }

    public RequestBuilder setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public RequestBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Keeps the caller's map itself, not a copy.
     */
    public RequestBuilder setExtras(Map<String, Object> extras) {
        this.extras = extras;
        return this;
    }

    /**
     * type must be non-null, because the built request's equals and hashCode call methods on it.
     */
    public RequestBuilder(String type) {
        this.type = type;
    }

    public Request build() {
        return new Request(this);
    }

}
