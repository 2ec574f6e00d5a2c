/*
 * Posted after a tag action completes, it runs a fresh TagQueueRefreshRunnable on the owning tag
 * queue at once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ActionRefreshTask implements Runnable {
    private TagActionCompleteListener parent;
    ActionRefreshTask(TagActionCompleteListener parent) {
        this.parent = parent;

    }

    public final void run() {
        new TagQueueRefreshRunnable(parent.manager).run();
    }
}
