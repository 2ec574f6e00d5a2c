/*
 * Contract for a named registry that adds and removes FlickrRequestTelemetry listeners; no
 * behaviour is defined here.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;

/**
 * Named registry of {@link FlickrRequestTelemetry} listeners.
 */
public interface ListenerRegistry {
    void addListener(FlickrRequestTelemetry listener);
    void removeListener(FlickrRequestTelemetry listener);
    String getName();
}
