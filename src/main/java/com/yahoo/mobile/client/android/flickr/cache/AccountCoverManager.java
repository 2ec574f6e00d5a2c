/*
 * Sends account-cover crop changes through a request queue and merges identical calls. A pending
 * map keyed by the request itself tracks which covers are in flight. A caller with the same key
 * joins the existing listener set. The callback later clears the entry and notifies every listener
 * on the handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.Map;

public final class AccountCoverManager {
    final Handler handler;
    /**
     * Pending requests keyed by user id plus crop box; entries are added here and removed by
     * AccountCoverCallback when the result arrives.
     */
    final Map<SetAccountCoverRequest, AccountCoverListeners> requests;

    private final RequestQueue<SetAccountCoverRequest, Void> coverLoader;
    private final NetworkMonitor networkMonitor;

    public AccountCoverManager(ConnectivityManager connManager, Handler handler, Flickr flickr, NetworkMonitor networkMonitor) {
        this.handler = handler;
        requests = new HashMap<SetAccountCoverRequest, AccountCoverListeners>();

        this.networkMonitor = networkMonitor;

        coverLoader = new RequestQueue<SetAccountCoverRequest, Void>(connManager, handler, flickr,
                networkMonitor);

        this.networkMonitor.addListener(new AccountCoverNetworkListener(this));
    }

    public FlagListener requestAccountCover(String profileId, int cropX, int cropY, int cropW,
                                               int cropH,
                                                      FlagListener listener) {
        SetAccountCoverRequest request =
                new SetAccountCoverRequest(this, profileId, cropX, cropY, cropW, cropH);
        // A hit means an equal request is still in flight, so the listener only joins it and
        // nothing new is enqueued.
        AccountCoverListeners holder = requests.get(request);
        if (holder != null) {
            holder.listeners.add(listener);
            return listener;
        }

        holder = new AccountCoverListeners(this, (byte) 0);
        requests.put(request, holder);
        holder.listeners.add(listener);

        coverLoader.enqueue(new SetAccountCoverRequest(this, profileId, cropX, cropY, cropW, cropH),
                new AccountCoverCallback(this, request, holder));
        return listener;
    }
}
