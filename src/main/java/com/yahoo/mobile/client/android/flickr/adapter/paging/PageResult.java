/*
 * Two flags from PagedStreamAdapter.onPageLoaded to page callbacks: page added nothing, and
 * observers need notifying.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

/**
 * Page result produced by a callback.
 */
final class PageResult {
    public final boolean emptyPage;
    public final boolean shouldNotify;

    public PageResult(boolean emptyPage, boolean shouldNotify) {
        this.emptyPage = emptyPage;
        this.shouldNotify = shouldNotify;
    }
}
