/*
 * Runnable posted to the handler that hands one flag request's status to one listener; the
 * callback argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class FlagNotifyTask implements Runnable {
    private FlagListener listener;
    private int status;

    FlagNotifyTask(FlagCallback flagCallback, FlagListener flagListener, int status) {
        this.listener = flagListener;
        this.status = status;
    }

    @Override
    public final void run() {
        this.listener.onFlagProgress(this.status);
    }
}
