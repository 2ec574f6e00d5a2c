package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

import java.util.Date;

/**
 * A cached topic and the time it was fetched.
 */
final class TopicEntry {
    /**
     * Null until a fetch stores one; readers treat null as missing.
     */
    FlickrGroupTopic topic;
    Date fetchedAt;
}
