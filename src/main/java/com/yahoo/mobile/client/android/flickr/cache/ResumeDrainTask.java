/*
 * Posted by SyncQueue.enqueue after each new change, to start sending if nothing is in flight.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ResumeDrainTask implements Runnable
{
    private SyncQueue owner;

    ResumeDrainTask(SyncQueue queue)
    {
        owner = queue;
    }

    @Override
    public final void run()
    {
        if(owner.state != QueueState.LOADED)
        {
            owner.refreshState();
            return;
        }

        if(owner.queue.size() == 0)
        {
            return;
        }

        // A request is already out, so the new entry waits until that one finishes and
        // RefreshDrainTask runs.
        if(owner.inFlight != null)
        {
            return;
        }

        final PendingUploadEntry entry = owner.queue.get(0);

        if (entry.upload.getKind() == TopicChangeKind.CREATE) {
            owner.currentTask = new GroupTopicAddTask(owner, entry.upload);
        } else {
            owner.currentTask = new GroupTopicDeleteTask(owner, entry.upload);
        }

        // The handle returned by the request runner is kept in inFlight, blocking further drains
        // until a result callback clears it.
        owner.inFlight = owner.requestRunner.enqueue(owner.currentTask, new TaskResultCallback(owner, entry));
    }
}
