/*
 * Runs after QueueMergeTask to send the first merged preference change, or calls startIfIdle if
 * the queue is not in state MODE_THREE.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class QueueAdvanceTask implements Runnable {
    private QueueMergeTask parent;
    QueueAdvanceTask(QueueMergeTask task) {
        this.parent = task;
    }

    public final void run() {
        PrefsChangeQueue owner = this.parent.parent.queue;
        if (owner.state != RequestMode.MODE_THREE) {
            owner.startIfIdle();
        } else {
            // start the request at the head of the queue if none is running
            if (owner.queue.size() != 0 && owner.currentCallback == null) {
                // The entry is read, not removed; QueueActionListener removes index 0 when the
                // server answers.
                PendingPrefs action = owner.queue.get(0);
                owner.currentAction = new PrivacySettingRequest(owner, action.setting);
                // Storing the returned handle in currentCallback blocks another start until the
                // result arrives.
                owner.currentCallback = owner.requestManager.enqueue(owner.currentAction, new QueueActionListener(owner, action));
            }
        }
    }
}
