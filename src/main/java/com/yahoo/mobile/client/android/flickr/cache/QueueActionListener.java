/*
 * Handles the server result for the preference change at the head of the queue: it clears the
 * in-flight markers, drops the entry from memory and the database, notifies listeners unless
 * another change of the same type is still queued, and schedules the next request. Clearing
 * currentCallback before QueueNextTask runs is what lets that task send the new head.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;
import java.util.Iterator;

final class QueueActionListener implements ResultCallback {
    final PrefsChangeQueue owner;
    final PendingPrefs entry;
    QueueActionListener(PrefsChangeQueue owner, PendingPrefs entry) {
        this.owner = owner;
        this.entry = entry;
    }

    public final void onResult(Object result, FlickrCursor cursor, Date date, int status) {
        owner.currentCallback = null;
        owner.currentAction = null;

        // delete top in queue.
        owner.queue.remove(0);
        // The stored row is deleted by matching type in PrefsUpdateListener, which reads this
        // listener's entry.
        owner.database.runOnDatabase(new PrefsUpdateListener(this));

        // check for other reqs of the same type.
        boolean reqOfSameTypePending = false;
        Iterator iterator = owner.queue.iterator();
        while (iterator.hasNext()) {
            PendingPrefs entry = (PendingPrefs) iterator.next();
            // Types compare by exact class: after a PrivacyChange finishes, a queued PrivacyChange
            // defers listener notification, while a queued SafeSearchChange does not.
            if (entry.setting.getClass() == this.entry.setting.getClass()) {
                reqOfSameTypePending = true;
                break;
            }
        }

        // notify observers.
        if (!reqOfSameTypePending) {
            Iterator observerIterator = owner.observers.iterator();
            while (observerIterator.hasNext()) {
                PrefsChangeListener observer = (PrefsChangeListener) observerIterator.next();
                owner.handler.post(new ObserverCallbackTask(this, observer, status));
            }
        }

        // Posted rather than called, so the next request starts only after this callback and the
        // observer tasks already posted ahead of it.
        owner.handler.post(new QueueNextTask(this));
    }
}
