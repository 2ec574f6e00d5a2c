/*
 * A click asks the header's parent callback to retry, and does nothing when no callback is set.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.View;

final class ProfileHeaderFooterClickListener
        implements View.OnClickListener {
    private ProfileHeaderFragment headerFragment;

    ProfileHeaderFooterClickListener(ProfileHeaderFragment headerFragment) {
        this.headerFragment = headerFragment;
    }

    @Override
    public final void onClick(View view) {
        if (headerFragment.parentCallback != null) {
            headerFragment.parentCallback.onRetry();
        }
    }
}
