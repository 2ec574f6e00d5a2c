/*
 * Shared by the photo-set and group callbacks that wait on the same photo-context fetch, so one
 * network call serves both kinds.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/* package */ final class PendingRequest {
    public final Set<PhotoSetsCallback> photoSetCallbacks = new HashSet<PhotoSetsCallback>();
    public final Set<GroupsCallback> groupCallbacks = new HashSet<GroupsCallback>();
}
