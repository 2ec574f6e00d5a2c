/*
 * Extends ApplicationManager so that, after the base handling of an auto-upload change, the
 * header's auto-sync icon is updated with the new flag.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.application.ApplicationManager;

final class ProfileHeaderVisibilityListener
        extends ApplicationManager {
    private ProfileHeaderFragment headerFragment;

    ProfileHeaderVisibilityListener(ProfileHeaderFragment headerFragment) {
        this.headerFragment = headerFragment;
    }

    @Override
    public final void onAutoUploadChanged(final boolean foreground) {
        super.onAutoUploadChanged(foreground);
        headerFragment.updateAutoSyncIcon(foreground);
    }
}
