/*
 * Ends a pull-to-refresh when the avatar bounce finishes by telling the container the refresh is
 * complete; ProfileHeaderFragment.onPullStart creates one for each pull.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.widget.AnimationFinishCallback;

final class RefreshCompleteCallback implements AnimationFinishCallback {

    private PullToRefreshContainer container;

    RefreshCompleteCallback(ProfileHeaderFragment fragment, PullToRefreshContainer container) {
        this.container = container;
    }

    @Override public final void onFinished() {
        container.onRefreshComplete();
    }
}
