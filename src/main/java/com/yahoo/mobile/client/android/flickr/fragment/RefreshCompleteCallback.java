/*
 * When the group icon's bounce animation finishes, tells the pull-to-refresh container its refresh
 * is complete; only the container is kept from the constructor arguments.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.widget.AnimationFinishCallback;

import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;

final class RefreshCompleteCallback implements AnimationFinishCallback {
    private PullToRefreshContainer container;

    RefreshCompleteCallback(GroupPullToRefreshCallback callback, PullToRefreshContainer view) {
        container = view;
    }

    @Override
    public final void onFinished() {
        container.onRefreshComplete();
    }

}
