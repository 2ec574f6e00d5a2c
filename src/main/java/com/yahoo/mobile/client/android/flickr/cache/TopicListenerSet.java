package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

import java.util.HashSet;
import java.util.Set;

/**
 * Listeners waiting on one in-flight topic request.
 */
final class TopicListenerSet {
    /**
     * A set, so one listener added twice is notified only once.
     */
    public final Set<ResultListener<FlickrGroupTopic>> listeners = new HashSet<ResultListener<FlickrGroupTopic>>();
}
