/*
 * Posted by TagListMergeTask, it runs a TagQueueRefreshRunnable on the same tag queue once the
 * stored actions are merged.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class TagListRefreshTask implements Runnable {
    private TagListMergeTask task;
    TagListRefreshTask(TagListMergeTask task) {
        this.task = task;
    }

    public final void run() {
        new TagQueueRefreshRunnable(task.listener.manager).run();
    }
}
