package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.controller.AuthErrorListener;

/**
 * Stores the uploaded avatar's URL as the account's "img_uri" user data before it forwards to
 * the delegate, which may be null.
 */
final class ImageUploadCallback implements AuthErrorListener {
    private AccountSession account;
    private AuthErrorListener delegate;

    ImageUploadCallback(AccountSession accountSession, AuthErrorListener authErrorListener) {
        this.account = accountSession;
        this.delegate = authErrorListener;
    }

    @Override // com.yahoo.mobile.client.share.account.controller.AuthErrorListener
    public final void onSuccess(String str) {
        this.account.putUserData(this.account.account, "img_uri", str);
        if (this.delegate != null) {
            this.delegate.onSuccess(str);
        }
    }

    @Override // com.yahoo.mobile.client.share.account.controller.AuthErrorListener
    public final void onError(int i, String str) {
        if (this.delegate != null) {
            this.delegate.onError(i, str);
        }
    }
}
