/*
 * Runnable that delivers one LikeEvent to one FavoriteListener through onFavoriteChanging when
 * run.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ListenerNotifyRunnable implements Runnable {
    private FavoriteListener listener;
    private LikeEvent item;

    ListenerNotifyRunnable(FavoriteQueue manager, FavoriteListener listener, LikeEvent event) {
        this.listener = listener;
        this.item = event;
    }

    @Override
    public final void run() {
        listener.onFavoriteChanging(item);
    }
}
