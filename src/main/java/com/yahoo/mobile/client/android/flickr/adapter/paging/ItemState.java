package com.yahoo.mobile.client.android.flickr.adapter.paging;

/**
 * State of a {@link BaseLazyAdapter} saved for an observer when it is removed, used to
 * catch the observer up when it is added again.
 *
 * @see BaseLazyAdapter
 */
final class ItemState {
    /**
     * Holds isEmpty() at removal time; itemCount holds getMissCount() and pageCount holds
     * getHitCount().
     */
    public boolean flagged;
    public int itemCount;
    public int pageCount;

    /**
     * Argument order is flagged, pageCount, itemCount, which differs from the field order.
     */
    public ItemState(boolean flagged, int pageCount, int itemCount) {
        this.flagged = flagged;
        this.pageCount = pageCount;
        this.itemCount = itemCount;
    }
}
