package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;

/**
 * An instance of this class is assigned to each item request in order to keep track of which item
 * is loaded.
 */
final class ItemFetchCallback implements ResultListener {
    /**
     * The callback holds its owner, which keeps the adapter alive until the callback fires.
     */
    private PagedStreamAdapter owner;
    private PendingItem pendingItem;
    private int position;

    ItemFetchCallback(final PagedStreamAdapter owner, PendingItem pendingItem, final int position) {
        super();
        this.owner = owner;
        this.pendingItem = pendingItem;
        this.position = position;
    }

    @Override
    public final void onResult(Object result, int code) {
        // Removal happens even on failure, so the item can be requested again on the next getItem.
        owner.pendingItems.remove(pendingItem);
        if (code == 0 && result != null) {
            owner.notifyObservers(false, position, 1, ChangeKind.UPDATED);
        }
    }
}
