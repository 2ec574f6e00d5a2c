/*
 * Runnable that passes the owning callback's id list to one listener; it reads the list when it
 * runs, not when it is created.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class IdsNotifyTask implements Runnable {
    private PhotoSetFetchCallback owner;
    private IdsChangeListener listener;

    IdsNotifyTask(PhotoSetFetchCallback photoSetFetchCallback, IdsChangeListener idsChangeListener) {
        this.owner = photoSetFetchCallback;
        this.listener = idsChangeListener;
    }

    @Override
    public final void run() {
        this.listener.onIdsChanged(this.owner.ids);
    }
}
