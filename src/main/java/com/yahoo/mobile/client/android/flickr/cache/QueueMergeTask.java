/*
 * Merges preference changes read from the database into the in-memory queue, marks the queue
 * loaded with MODE_THREE, schedules QueueAdvanceTask to send the head, and gives each listener a
 * copy of the merged queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class QueueMergeTask implements Runnable {
    final QueueRefreshListener parent;
    private List first;
    private List second;
    private List third;
    private List fourth;
    private List fifth;
    QueueMergeTask(QueueRefreshListener listener, List first, List second, List third, List fourth, List fifth) {
        this.parent = listener;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public final void run() {
        // Each of the first four lists goes in at index 0, so the one added last ends up first:
        // with lists A, B, C, D and queued entry E the queue becomes D, C, B, A, E.
        if (this.first != null) {
            this.parent.queue.queue.addAll(0, this.first);
        }
        if (this.second != null) {
            this.parent.queue.queue.addAll(0, this.second);
        }
        if (this.third != null) {
            this.parent.queue.queue.addAll(0, this.third);
        }
        if (this.fourth != null) {
            this.parent.queue.queue.addAll(0, this.fourth);
        }
        if (this.fifth != null) {
            // The fifth list is appended after everything else instead.
            this.parent.queue.queue.addAll(this.fifth);
        }

        // Set before QueueAdvanceTask is posted, so that task sends a request instead of calling
        // startIfIdle.
        this.parent.queue.state = RequestMode.MODE_THREE;
        this.parent.queue.handler.post(new QueueAdvanceTask(this));
        // All listeners share one copy taken now, so later additions or removals in the queue
        // don't change what they were given.
        List cloned = (List) this.parent.queue.queue.clone();
        for (PrefsChangeListener observer : this.parent.queue.observers) {
            this.parent.queue.handler.post(new ObserverDispatchTask(this, cloned, observer));
        }
    }
}
