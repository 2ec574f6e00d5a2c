package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Advances the preference queue after a request finishes, and does the same thing as the initial
 * and merge advances.
 */
final class QueueNextTask implements Runnable {
    private QueueActionListener parent;
    QueueNextTask(QueueActionListener parent) {
        this.parent = parent;
    }

    public final void run() {
        PrefsChangeQueue owner = this.parent.owner;
        if (owner.state != RequestMode.MODE_THREE) {
            owner.startIfIdle();
        } else {
            if (owner.queue.size() != 0 && owner.currentCallback == null) {
                PendingPrefs task = owner.queue.get(0);
                owner.currentAction = new PrivacySettingRequest(owner, task.setting);
                owner.currentCallback = owner.requestManager.enqueue(owner.currentAction, new QueueActionListener(owner, task));
            }
        }
    }
}
