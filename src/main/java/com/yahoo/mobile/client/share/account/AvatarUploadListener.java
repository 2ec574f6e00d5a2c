/*
 * Receives the outcome of AccountActions.uploadAvatar, logs it under the same avatar-tap event the
 * chooser uses, and forwards it to the AvatarCallback.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.share.account.controller.AuthErrorListener;
import com.yahoo.mobile.client.share.account.controller.activity.AccountDialogs;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * Reports the result of an avatar upload; on error, shows the message to the user.
 */
final class AvatarUploadListener implements
        AuthErrorListener {

    private Activity activity;

    private Bitmap bitmap;

    private AvatarCallback callback;

    AvatarUploadListener(AccountActions owner,
                         AvatarCallback callback,
                         Bitmap bitmap,
                         Activity activity) {
        this.callback = callback;
        this.bitmap = bitmap;
        this.activity = activity;
    }

    /**
     * Logs updated=true and returns the uploaded bitmap.
     */
    @Override
    public void onSuccess(String avatarUrl) {
        // The avatar URL from the server is not passed on; the callback gets the bitmap held since
        // the upload started.
        AnalyticsParams params = new AnalyticsParams();
        params.put("updated", true);
        EventLogger.logEvent("asdk_account_info_avatar_tap", true, params);
        callback.onSuccess(bitmap);
    }

    @Override
    public void onError(int code, String message) {
        // The error message is logged as the reason, failure is reported first, and then the same
        // message is shown in a dialog on the stored activity.
        AnalyticsParams params = new AnalyticsParams();
        params.put("reason", message);
        params.put("updated", false);
        EventLogger.logEvent("asdk_account_info_avatar_tap", true, params);
        callback.onFailure();
        AccountDialogs.showMessageDialog(activity, message);
    }
}
