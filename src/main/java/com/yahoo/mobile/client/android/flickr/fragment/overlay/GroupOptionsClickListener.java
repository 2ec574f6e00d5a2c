/*
 * Turns a click on the group options view into onClose or onOpen on the fragment's listener. The
 * choice follows the fragment's isFollowing flag as read at click time.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

final class GroupOptionsClickListener implements View.OnClickListener {
    private GroupOptionsOverlayFragment fragment;

    GroupOptionsClickListener(GroupOptionsOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.listener != null) {
            if (fragment.isFollowing) {
                fragment.listener.onClose();
            } else {
                fragment.listener.onOpen();
            }
        }
    }
}
