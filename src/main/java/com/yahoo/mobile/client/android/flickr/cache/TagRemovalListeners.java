package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects all of the GroupResultListener listeners for a tag that is pending
 * deletion.
 */
final class TagRemovalListeners {
    /**
     * A HashSet, so the same listener added twice is notified once.
     */
    public final Set<GroupResultListener> listeners = new HashSet<GroupResultListener>();

    private TagRemovalListeners(PhotoTagRemover remover) {
    }

    TagRemovalListeners(PhotoTagRemover remover, byte marker) {
        this(remover);
    }
}
