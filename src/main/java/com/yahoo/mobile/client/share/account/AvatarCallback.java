package com.yahoo.mobile.client.share.account;

import android.graphics.Bitmap;

/**
 * Outcome of changing an account's avatar.
 */
public interface AvatarCallback {
    /**
     * The avatar was uploaded.
     *
     * @param avatar the new avatar
     */
    void onSuccess(Bitmap avatar);

    /**
     * No avatar was chosen, or the upload failed.
     */
    void onFailure();

    /**
     * The chosen avatar is being read.
     */
    void onLoading();
}
