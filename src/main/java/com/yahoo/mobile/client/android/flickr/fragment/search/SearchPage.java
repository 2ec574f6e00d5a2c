/*
 * Contract for a result page: load a query into the page, and release it when the hosting view is
 * destroyed.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

public interface SearchPage
{
    void load(String query, boolean shouldRefresh, boolean force, TelemetryScreen screen);

    void release();
}
