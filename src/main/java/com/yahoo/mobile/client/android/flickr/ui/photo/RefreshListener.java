/*
 * Handles a pull-to-refresh on FlickrPhotoDetailActivity2 by asking the activity to reload the
 * photo and its comment adapter to reload the list.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.widget.ListView;

import net.daldavik.pulltorefresh.library.PullToRefreshBase;

/** Pulled down: the photo and its comments are loaded again. */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final FlickrPhotoDetailActivity2 activity;

    RefreshListener(FlickrPhotoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.reloadPhoto();
        activity.commentAdapter.reload();
        // Called as soon as both reload calls return, so the pull indicator closes at that point.
        refreshView.onRefreshComplete();
    }
}
