/*
 * Forwards pull-to-refresh events from EditPhotosFragment to its host. When no host is set, each
 * callback does nothing else.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;

final class PullToRefreshListener implements PullToRefreshCallback {

    private EditPhotosFragment fragment;
    
    PullToRefreshListener(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onPullStart(PullToRefreshContainer layout) {
        // Starting a pull closes the photo source first, even when no host is set.
        if (fragment.photoSource != null) {
            fragment.photoSource.close();
        }
        if (fragment.host != null) {
            fragment.host.onPullStart(layout);
        }
    }
    
    @Override
    public final void onPullRelease(PullToRefreshContainer layout) {
        if (fragment.host != null) {
            fragment.host.onPullRelease(layout);
        }
    }
    
    @Override
    public final void onRefreshComplete(PullToRefreshContainer layout) {
        if (fragment.host != null) {
            // Here and in onPullProgress, the fragment's own pullToRefresh container is passed on
            // rather than the layout argument.
            fragment.host.onRefreshComplete(fragment.pullToRefresh);
        }
    }
    
    @Override
    public final void onPullProgress(PullToRefreshContainer layout, float value) {
        if (fragment.host != null) {
            fragment.host.onPullProgress(fragment.pullToRefresh, value);
        }
    }
}
