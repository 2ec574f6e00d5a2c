/*
 * Listener given to the avatar chooser by AccountActions.updateAvatar. A chosen bitmap is passed
 * back to AccountActions.uploadAvatar, a cleared or cancelled choice is logged and reported as
 * failure, and loading is forwarded.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.ui.AvatarListener;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * Uploads the chosen avatar and reports when no avatar was chosen.
 */
final class AvatarUploadCallback implements
        AvatarListener {

    private AccountActions owner;

    private AvatarCallback callback;

    private Activity activity;

    private AccountInfo account;

    AvatarUploadCallback(AccountActions owner,
                         Activity activity,
                         AccountInfo account,
                         AvatarCallback callback) {
        this.owner = owner;
        this.activity = activity;
        this.account = account;
        this.callback = callback;
    }

    @Override
    public void onAvatarSelected(Bitmap avatar) {
        // The account must be an AccountSession, since the upload runs through it.
        owner.uploadAvatar(activity, (AccountSession) account, avatar, callback);
    }

    @Override
    public void onAvatarCleared() {
        // Clearing the avatar is logged as reason "failed" and reported as failure; nothing is
        // uploaded.
        AnalyticsParams params = new AnalyticsParams();
        params.put("reason", "failed");
        params.put("updated", false);
        EventLogger.logEvent("asdk_account_info_avatar_tap", true, params);
        callback.onFailure();
    }

    @Override
    public void onAvatarCancelled() {
        // A cancelled choice logs reason "cancelled" and also reports failure, so callers see both
        // outcomes the same way.
        AnalyticsParams params = new AnalyticsParams();
        params.put("reason", "cancelled");
        params.put("updated", false);
        EventLogger.logEvent("asdk_account_info_avatar_tap", true, params);
        callback.onFailure();
    }

    @Override
    public void onAvatarLoading() {
        callback.onLoading();
    }
}
