/*
 * Writes the owner's cellular flag and then reports the same value to every registered listener
 * through onCellularChanged. The flag is written first, so a listener that reads the owner sees
 * the new value.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ListenerStateNotifier implements Runnable {
    private UploadServiceImpl owner;
    private boolean enabled;

    ListenerStateNotifier(UploadServiceImpl owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        owner.useCellular = enabled;
        for (UploadListenerAdapter listener : owner.listeners) {
            listener.onCellularChanged(enabled);
        }
    }
}
