/*
 * Resumes an account-key post after a cookie refresh. On success it re-posts the stored path
 * through the service with the account's current crumb and yid. On a refresh error it shows the
 * service's generic error notification, and the error message passed in is not shown.
 */
package com.yahoo.mobile.client.share.account.controller.service;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountRefreshCallback;
import com.yahoo.mobile.client.share.account.AccountInfo;

final class AccountKeyAuthCallback implements AccountRefreshCallback {
    private AccountKeyAuthService service;
    private String path;
    private AccountInfo account;

    AccountKeyAuthCallback(AccountKeyAuthService service, String path, AccountInfo account) {
        this.service = service;
        this.path = path;
        this.account = account;
    }

    @Override
    public void onComplete() {
        service.postWithCookies(path, account.getCrumb(), account.getYid());
    }

    @Override
    public void onError(String message) {
        service.showNotification(service.getResources().getString(R.string.account_generic_error));
    }
}
