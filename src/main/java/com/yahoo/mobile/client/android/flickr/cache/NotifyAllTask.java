/*
 * A runnable posted once per listener after stored share posts load; it walks the list it was
 * given and reads each entry's post.
 */
package com.yahoo.mobile.client.android.flickr.cache;


import java.util.List;

final class NotifyAllTask implements Runnable {
    private List pending;
    private SharePostListener listener;

    NotifyAllTask(FetchPendingTask task, List pending, SharePostListener listener) {
        this.pending = pending;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The cast assumes every element is a PendingSharePostEntry; any other element type throws
        // ClassCastException here.
        for (PendingSharePostEntry entry : (List<PendingSharePostEntry>) pending) {
            SharePost item = entry.getPost();
        }
    }
}
