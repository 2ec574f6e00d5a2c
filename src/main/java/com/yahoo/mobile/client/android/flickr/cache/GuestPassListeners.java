package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

// Listeners waiting for one pending guest pass request.
final class GuestPassListeners {
    /**
     * A set, so adding the same callback twice delivers to it only once.
     */
    public final Set<StringCallback> listeners = new HashSet<>();
}
