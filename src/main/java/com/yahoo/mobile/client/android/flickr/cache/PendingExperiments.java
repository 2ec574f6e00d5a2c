/*
 * Listeners waiting on one experiment load; being a set, it keeps a listener added twice only
 * once, so that listener gets one delivery.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrExperiment;

import java.util.HashSet;
import java.util.Set;

final class PendingExperiments {
    public final Set<ResultListener<FlickrExperiment>> listeners =
            new HashSet<ResultListener<FlickrExperiment>>();
}
