/*
 * A finish callback that switches off the view's showDots flag, suited to being handed to either
 * end listener here.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

final class ProgressResetListener implements AnimationFinishCallback {
    private AvatarPullToRefreshProgressView AvatarPullToRefreshProgressView;


    ProgressResetListener(AvatarPullToRefreshProgressView AvatarPullToRefreshProgressView) {
        this.AvatarPullToRefreshProgressView = AvatarPullToRefreshProgressView;
    }


    @Override
    public final void onFinished() {
        // Only the flag is changed here; no redraw is requested.
        AvatarPullToRefreshProgressView.showDots = false;
    }
}
