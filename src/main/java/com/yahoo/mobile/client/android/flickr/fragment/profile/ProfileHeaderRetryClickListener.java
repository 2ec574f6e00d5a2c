/*
 * A click puts the header's parent into its loading state, passing the header's autoSyncRunning
 * flag as the argument. Nothing happens when no parent callback is set.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.View;

final class ProfileHeaderRetryClickListener
        implements View.OnClickListener {
    private ProfileHeaderFragment headerFragment;

    ProfileHeaderRetryClickListener(ProfileHeaderFragment headerFragment) {
        this.headerFragment = headerFragment;
    }

    @Override
    public final void onClick(View view) {
        if (headerFragment.parentCallback != null) {
            headerFragment.parentCallback.setLoading(headerFragment.autoSyncRunning);
        }
    }
}
