/*
 * Keeps a tag queue observer and a person tag action for a later callback; run has an empty body.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PendingActionNoopTask implements Runnable {
    private TagQueueObserver observer;
    private PersonTagAction action;
    PendingActionNoopTask(TagQueue manager, TagQueueObserver observer, PersonTagAction action) {
        this.observer = observer;
        this.action = action;
    }

    public final void run() {
    }
}
