package com.yahoo.mobile.client.android.flickr.cache.request;

import java.util.Map;

/**
 * Mutable builder for Request; setters return this for chaining.
 */
public class RequestBuilder {

    protected final String type;
    protected int limit;
    protected int offset;
    protected String title;
    protected String subtitle;
    protected Map<String, Object> extras;

    public RequestBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public RequestBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public RequestBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public RequestBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The map is kept by reference, not copied.
     */
    public RequestBuilder setExtras(Map<String, Object> extras) {
        this.extras = extras;
        return this;
    }

    public RequestBuilder(String type) {
        this.type = type;
    }

    public Request build() {
        return new Request(this);
    }

}
