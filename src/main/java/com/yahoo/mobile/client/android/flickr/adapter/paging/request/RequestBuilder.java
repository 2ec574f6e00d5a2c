package com.yahoo.mobile.client.android.flickr.adapter.paging.request;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;

/**
 * Builds the requests used for paging.
 */
public interface RequestBuilder {

    /**
     * Build a request for the given value.
     * 
     * @param page
     *            the page passed to the request
     * @return the built request
     */
    Request buildRequest(int page);

    /**
     * Build the request for the first page.
     */
    Request buildFirstRequest(int page);
    
}
