/*
 * Posted by ApplyTopicsTask once stored topics are merged, this task tries to start the request
 * for the head of the SyncQueue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class CompleteDrainTask implements Runnable
{
    private ApplyTopicsTask task;

    CompleteDrainTask(ApplyTopicsTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        final SyncQueue owner = task.callback.owner;
        // Until loading finishes nothing is sent. refreshState starts the database load only if
        // the queue is still idle.
        if(owner.state != QueueState.LOADED)
        {
            owner.refreshState();
            return;
        }

        if(owner.queue.size() == 0)
        {
            return;
        }

        // inFlight acts as the lock: while a request is outstanding no other is started, so
        // changes go out one at a time in queue order.
        if(owner.inFlight != null)
        {
            return;
        }

        final PendingUploadEntry entry = owner.queue.get(0);

        // CREATE changes post a new topic. Every other kind is sent as a delete.
        if (entry.upload.getKind() == TopicChangeKind.CREATE) {
            owner.currentTask = new GroupTopicAddTask(owner, entry.upload);
        } else {
            owner.currentTask = new GroupTopicDeleteTask(owner, entry.upload);
        }

        owner.inFlight = owner.requestRunner.enqueue(owner.currentTask, new TaskResultCallback(owner, entry));
    }
}
