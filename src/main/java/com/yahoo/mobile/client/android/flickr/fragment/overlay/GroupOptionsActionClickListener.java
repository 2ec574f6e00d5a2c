/*
 * Relays a click on the group options action view to the fragment's listener as onSelect, and does
 * nothing when no listener is set.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

final class GroupOptionsActionClickListener implements View.OnClickListener {
    private GroupOptionsOverlayFragment fragment;

    GroupOptionsActionClickListener(GroupOptionsOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onSelect();
        }
    }
}
