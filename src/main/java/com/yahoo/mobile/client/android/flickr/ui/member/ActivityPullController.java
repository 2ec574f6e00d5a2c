package com.yahoo.mobile.client.android.flickr.ui.member;

import android.view.View;

import net.daldavik.pulltorefresh.library.OmitFocusPullToRefreshListView;

/**
 * Keeps one load of the activity feed at a time and shows that it runs: the progress view for a
 * load the user did not pull, the list's own loading row for a pull.
 */
class ActivityPullController {
    private final YouRecentActivityView view;
    private final OmitFocusPullToRefreshListView listView;
    private final View progressView;
    private boolean refreshing;

    ActivityPullController(YouRecentActivityView view, OmitFocusPullToRefreshListView listView, View progressView) {
        this.view = view;
        this.listView = listView;
        this.progressView = progressView;
    }

    void initialize() {
        refreshing = false;
        progressView.setVisibility(View.GONE);
    }

    /** False when a load already runs. */
    boolean startRefresh(boolean showProgress) {
        if (refreshing) {
            return false;
        }
        refreshing = true;
        if (showProgress) {
            progressView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    void endRefresh() {
        refreshing = false;
        progressView.setVisibility(View.GONE);
        listView.onRefreshComplete();
    }
}
