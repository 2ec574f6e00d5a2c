package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * Set of tag listeners for a given photo
 */
final class TagListListeners {
    public final Set<TagsCallback> listeners = new HashSet<TagsCallback>();

    /**
     * The cache argument is not kept.
     */
    private TagListListeners(PhotoTagListCache cache) {
    }

    TagListListeners(PhotoTagListCache cache, byte marker) {
        this(cache);
    }
}
