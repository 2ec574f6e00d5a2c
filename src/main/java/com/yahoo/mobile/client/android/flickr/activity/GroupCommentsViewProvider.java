/*
 * Gives an overlay the content view of the activity's header. The view is read on each call, so it
 * reflects the header's current content view.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class GroupCommentsViewProvider implements OverlayViewProvider {
    private GroupCommentsActivity activity;

    GroupCommentsViewProvider(GroupCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final View getView() {
        return this.activity.headerView.getContentView();
    }
}
