/*
 * Posted by the scroll listener to load the sections now visible once the scroll callback has
 * returned.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

final class ScrollPostTask implements Runnable {
    private CameraRollScrollListener scrollListener;

    ScrollPostTask(CameraRollScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public final void run() {
        CameraRollFragment.loadVisibleSections(scrollListener.fragment);
    }
}
