/*
 * Supplies the share detail activity's account view to an overlay. It reads the field on each
 * call, so a later reassignment is seen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class ShareDetailViewProvider implements OverlayViewProvider {
    private ShareDetailActivity activity;

    ShareDetailViewProvider(ShareDetailActivity shareDetailActivity) {
        activity = shareDetailActivity;
    }

    // OverlayViewProvider
    @Override
    public final View getView() {
        return activity.accountView;
    }
}
