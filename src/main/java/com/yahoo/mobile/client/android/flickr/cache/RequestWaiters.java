/*
 * The callbacks waiting on one pending day, plus the load group that day belongs to.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class RequestWaiters {
    public final Set<RequestCallback> callbacks = new HashSet<>();
    public RequestGroup group;
}
