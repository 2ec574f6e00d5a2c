/*
 * Builder whose build yields an ActivityRequest carrying the intent given at construction. The
 * inherited setters return RequestBuilder, and build still creates an ActivityRequest through the
 * overridden method.
 */
package com.yahoo.mobile.client.android.flickr.cache.request;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

public final class ActivityRequestBuilder extends RequestBuilder {

    protected final Flickr.ActivityIntent activityIntent;

    public ActivityRequestBuilder(String type, Flickr.ActivityIntent activityIntent) {
        super(type);
        this.activityIntent = activityIntent;
    }

    @Override
    public final Request build() {
        return new ActivityRequest(this);
    }

}
