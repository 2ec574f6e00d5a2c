/*
 * Sends the preference queue's head entry to the request manager if the queue is loaded and idle,
 * otherwise calls startIfIdle.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class InitialQueueTask implements Runnable {
    private PrefsChangeQueue owner;
    InitialQueueTask(PrefsChangeQueue owner) {
        this.owner = owner;
    }

    public final void run() {
        // Until QueueMergeTask has set state to MODE_THREE, startIfIdle is called instead of
        // sending anything.
        if (owner.state != RequestMode.MODE_THREE) {
            owner.startIfIdle();
        } else {
            // Only the head entry is sent, and only when no request is in flight, so changes go
            // out one at a time in queue order; the entry stays at index 0 until
            // QueueActionListener removes it.
            if (owner.queue.size() != 0 && owner.currentCallback == null) {
                PendingPrefs action = owner.queue.get(0);
                owner.currentAction = new PrivacySettingRequest(owner, action.setting);
                owner.currentCallback = owner.requestManager.enqueue(owner.currentAction, new QueueActionListener(owner, action));
            }
        }
    }
}
