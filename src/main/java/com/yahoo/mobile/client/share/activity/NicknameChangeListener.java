/*
 * Callback for a nickname save. The fragment's stored nickname is replaced only after success, and
 * on error the text field is reset to that stored value.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.SettingsCallback;

/**
 * The new nickname of the details page's account was saved, or the field goes back to the old
 * one.
 */
final class NicknameChangeListener implements SettingsCallback {

    private final ManageAccountsDetailsFragment fragment;
    /**
     * The value that was sent; it becomes the stored nickname only if the save succeeds.
     */
    private final String nickname;

    NicknameChangeListener(ManageAccountsDetailsFragment fragment, String nickname) {
        this.fragment = fragment;
        this.nickname = nickname;
    }

    @Override
    public final void onSuccess() {
        fragment.nickname = nickname;
    }

    @Override
    public final void onError(int errorCode) {
        fragment.nicknameLayout.setText(fragment.nickname);
    }
}
