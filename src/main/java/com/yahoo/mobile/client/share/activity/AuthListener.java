/*
 * Relays the results of an avatar change to the manage-accounts screen: both loading and success
 * make the pager refresh its avatar fragments, and failure shows an error toast of kind 1.
 */
package com.yahoo.mobile.client.share.activity;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.share.account.AvatarCallback;

/**
 * Outcome of changing the avatar of the account session the screen holds: the avatar pages show
 * the new picture, a failure shows an error.
 */
final class AuthListener implements AvatarCallback {

    private final ManageAccountsActivity activity;

    AuthListener(ManageAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Bitmap avatar) {
        // The bitmap itself is ignored; all this does is ask for a refresh.
        activity.viewPager.refreshAvatarFragments();
    }

    @Override
    public final void onFailure() {
        activity.showErrorToast(1, false);
    }

    @Override
    public final void onLoading() {
        activity.viewPager.refreshAvatarFragments();
    }
}
