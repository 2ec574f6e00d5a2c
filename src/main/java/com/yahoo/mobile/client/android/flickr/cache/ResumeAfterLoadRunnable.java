/*
 * Handler task posted once persisted ops are loaded, which restarts the album queue now that the
 * state is LOADED.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ResumeAfterLoadRunnable implements Runnable {
    private LoadedOpsRunnable runnable;

    ResumeAfterLoadRunnable(LoadedOpsRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        AlbumSyncer.startNextOp(this.runnable.callback.manager);
    }
}
