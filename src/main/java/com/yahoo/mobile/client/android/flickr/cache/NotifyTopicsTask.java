/*
 * Posted by ApplyTopicsTask once per listener with a copy of the SyncQueue taken right after
 * stored topics are merged, so the list it walks is unaffected by later queue changes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Iterator;
import java.util.List;

final class NotifyTopicsTask implements Runnable
{
    private List topics;
    private SyncListener listener;

    NotifyTopicsTask(ApplyTopicsTask owner, List<PendingUploadEntry> topics, SyncListener listener)
    {
        this.topics = topics;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        final Iterator iterator = topics.iterator();
        while(iterator.hasNext()) {
            final Object entry = iterator.next();
        }
    }
}
