/*
 * Completion callback that turns on the avatar view's showDots flag when the animation it watches
 * finishes.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

final class AvatarRefreshListener implements AnimationFinishCallback {
    private AvatarPullToRefreshProgressView view;

    AvatarRefreshListener(AvatarPullToRefreshProgressView view) {
        this.view = view;
    }
    
    @Override
    public final void onFinished() {
        view.showDots = true;
    }
}
