package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Runnable that delivers the flag status to one listener.
 */
final class FlagNotifyTask implements Runnable {
    private FlagListener listener;
    private int progress;

    FlagNotifyTask(FlagCallback flagCallback, FlagListener flagListener, int i) {
        this.listener = flagListener;
        this.progress = i;
    }

    @Override
    public final void run() {
        this.listener.onFlagProgress(this.progress);
    }
}
