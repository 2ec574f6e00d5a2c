/*
 * Posted after each queued topic change finishes, by TaskResultCallback or ResultCleanupCallback,
 * to start the next change.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class RefreshDrainTask implements Runnable {
    private SyncQueue owner;

    RefreshDrainTask(SyncQueue queue) {
        owner = queue;
    }

    @Override
    public final void run() {
        if(owner.state != QueueState.LOADED) {
            owner.refreshState();
            return;
        }

        if(owner.queue.size() == 0) {
            return;
        }

        // The finishing callback clears inFlight before posting this task, so a remaining entry
        // can start.
        if(owner.inFlight != null) {
            return;
        }

        // The finished entry has already been removed, so the head is the next change.
        final PendingUploadEntry entry = owner.queue.get(0);

        if (entry.upload.getKind() == TopicChangeKind.CREATE) {
            owner.currentTask = new GroupTopicAddTask(owner, entry.upload);
        } else {
            owner.currentTask = new GroupTopicDeleteTask(owner, entry.upload);
        }

        owner.inFlight = owner.requestRunner.enqueue(owner.currentTask, new TaskResultCallback(owner, entry));
    }
}
