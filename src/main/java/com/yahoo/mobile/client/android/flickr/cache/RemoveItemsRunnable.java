/*
 * Tells one listener about each pending favorite entry in a list, calling onFavoriteChanging with
 * each entry's favorite in list order.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class RemoveItemsRunnable implements Runnable {
    private FavoriteListener listener;
    private List items;

    @SuppressWarnings("unused")
    RemoveItemsRunnable(LoadedListRunnable task, List items, FavoriteListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final void run() {
        for (PendingFavoriteEntry item : (List<PendingFavoriteEntry>) items) {
            listener.onFavoriteChanging(item.favorite);

        }
    }
}
