/*
 * Holds the listeners waiting on one pending account-cover request; as a set, it notifies a
 * listener added twice only once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class AccountCoverListeners {
    public final Set<FlagListener> listeners = new HashSet<FlagListener>();
    private AccountCoverListeners(AccountCoverManager manager) {}

    AccountCoverListeners(AccountCoverManager manager, byte marker) {
        this(manager);
    }
}
