/*
 * Each click runs the header fragment's notifyHeaderAction step.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.View;

final class ProfileHeaderSecondActionClickListener
        implements View.OnClickListener {
    private ProfileHeaderFragment headerFragment;

    ProfileHeaderSecondActionClickListener(ProfileHeaderFragment headerFragment) {
        this.headerFragment = headerFragment;
    }

    @Override
    public final void onClick(View v) {
        ProfileHeaderFragment.notifyHeaderAction(headerFragment);
    }
}
