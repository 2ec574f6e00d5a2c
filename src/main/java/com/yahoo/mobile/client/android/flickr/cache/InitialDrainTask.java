/*
 * Posted from the SyncQueue constructor to start sending as soon as the queue allows, using the
 * same steps as the other drain tasks.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class InitialDrainTask implements Runnable
{
    private SyncQueue owner;

    InitialDrainTask(SyncQueue queue)
    {
        owner = queue;
    }

    @Override
    public final void run()
    {
        // Nothing is sent before loading finishes. refreshState starts the database load if it
        // hasn't begun, and ApplyTopicsTask posts another drain when the load is done.
        if(owner.state != QueueState.LOADED)
        {
            owner.refreshState();
            return;
        }

        if(owner.queue.size() == 0)
        {
            return;
        }

        if(owner.inFlight != null)
        {
            return;
        }

        // The task always takes the head, so changes are sent in the order they were queued.
        final PendingUploadEntry entry = owner.queue.get(0);

        if (entry.upload.getKind() == TopicChangeKind.CREATE) {
            owner.currentTask = new GroupTopicAddTask(owner, entry.upload);
        } else {
            owner.currentTask = new GroupTopicDeleteTask(owner, entry.upload);
        }

        owner.inFlight = owner.requestRunner.enqueue(owner.currentTask, new TaskResultCallback(owner, entry));
    }
}
