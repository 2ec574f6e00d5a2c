/*
 * On each state action, refreshes the header fragment's auto-sync state. It does nothing while no
 * header fragment exists.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.editsdk.ui.StateListener;

final class ProfileRefreshListener implements StateListener {

    private ProfileFragment f;

    ProfileRefreshListener(ProfileFragment f) {
        this.f = f;
    }

    @Override
    public final void onAction() {
        if (f.headerFragment != null) {
            f.headerFragment.refreshAutoSyncState();
        }

    }

}
