/*
 * Sends again every pending RequestQueue request whose state is not marked expired, and skips the
 * expired ones.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.ArrayList;
import java.util.Map;

final class PendingRequestSweeper implements Runnable {
    private RequestQueue owner;

    PendingRequestSweeper(RequestQueue owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The loop runs over a copied list of entries, so changes to owner.pending during the loop
        // don't disturb the iteration.
        for (Map.Entry<FlickrRequest, RequestState> request : new ArrayList<Map.Entry<FlickrRequest, RequestState>>(((Map<FlickrRequest, RequestState>) owner.pending).entrySet())) {
            FlickrRequest<?> task = request.getKey();
            RequestState state = request.getValue();
            if (!state.expired) {
                // A zero delay is passed, so each matching request is sent again at once.
                RequestQueue.runRequest(owner, task, 0L);
            }
        }
    }
}
