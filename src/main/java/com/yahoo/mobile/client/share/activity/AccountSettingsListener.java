/*
 * Wraps the page's own settings callback so that every outcome first dismisses the screen's
 * progress; an error also shows a toast, and then the wrapped callback hears the result if one was
 * given.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.SettingsCallback;

/**
 * Closes the progress of a settings change before the page hears how it went.
 */
final class AccountSettingsListener implements SettingsCallback {

    private final ManageAccountsActivity activity;
    private final SettingsCallback callback;

    AccountSettingsListener(ManageAccountsActivity activity, SettingsCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        activity.dismissProgress();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public final void onError(int errorCode) {
        activity.dismissProgress();
        // Error code 0 picks toast kind 0 and any other code picks kind 1; the code itself is
        // passed on unchanged below.
        activity.showErrorToast(errorCode == 0 ? 0 : 1, false);
        if (callback != null) {
            callback.onError(errorCode);
        }
    }
}
