/*
 * Listeners waiting on one person lookup; a duplicate listener is kept once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class PendingPersons {
    public final Set<GroupResultListener> listeners = new HashSet<GroupResultListener>();
}
