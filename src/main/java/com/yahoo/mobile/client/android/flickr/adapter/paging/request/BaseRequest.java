/*
 * Holds an endpoint, an optional method, tag and extras map, and turns them into cache requests
 * for a given page. equals and hashCode use all four fields, so builders with equal values behave
 * as equal keys.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging.request;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;

import java.util.Map;

/**
 * Basic implementation of the RequestBuilder interface.
 */
public class BaseRequest implements RequestBuilder {
    public final String endpoint;
    public final String method;
    public final String tag;
    /**
     * Set only by the map constructor; the other constructors leave it null.
     */
    private Map<String, Object> extras;

    public BaseRequest(String endpoint) {
        this(endpoint, null, null);
    }

    public BaseRequest(String endpoint, String method, String tag) {
        this.endpoint = endpoint;
        this.method = method;
        this.tag = tag;
    }

    public BaseRequest(String endpoint, Map<String, Object> param) {
        this(endpoint, null, null);
        this.extras = param;
    }

    /**
     * The argument is passed to the builder as its page.
     */
    @Override
    public Request buildRequest(int page) {
        // method and tag are passed in as the title and subtitle; null values are passed through
        // unchanged.
        return new com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder(endpoint)
                    .setTitle(method)
                    .setSubtitle(tag)
                    .setPage(page)
                    .setExtras(extras)
                    .build();
    }

    @Override
    public Request buildFirstRequest(int page) {
        return buildRequest(1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseRequest tf = (BaseRequest) o;

        if (tag != null ? !tag.equals(tf.tag) : tf.tag != null) return false;
        if (method != null ? !method.equals(tf.method) : tf.method != null) return false;
        // endpoint is compared without a null check, so it must be non-null; a null endpoint
        // throws NullPointerException here and in hashCode.
        if (!endpoint.equals(tf.endpoint)) return false;
        if (extras != null ? !extras.equals(tf.extras) : tf.extras != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = endpoint.hashCode();
        result = 31 * result + (method != null ? method.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (extras != null ? extras.hashCode() : 0);
        return result;
    }

}
