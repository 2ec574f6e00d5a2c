/*
 * Forwards each PhotoView's page-action and loading events to the adapter's listener, read at call
 * time. When no listener is set, the events are dropped.
 */
package com.yahoo.mobile.client.android.flickr.ui;

final class PhotoPagerListener implements PhotoViewListener {
    private FetcherPagerAdapter pager;

    PhotoPagerListener(FetcherPagerAdapter pagerAdapter) {
        pager = pagerAdapter;
    }

    @Override
    public final void onPageAction() {
        if (pager.listener != null) {
            pager.listener.onPageAction();
        }
    }

    @Override
    public final void onPageLoading(boolean loading) {
        if (pager.listener != null) {
            pager.listener.onPageLoading(loading);
        }
    }
}
