/*
 * Connects an account cookie refresh back to AccountKeyAuthService. After a successful refresh it
 * replays performRequest with the held ak and the account's current crumb and yid. On failure it
 * shows the generic error notification instead.
 */
package com.yahoo.mobile.client.share.accountmanager.service;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountRefreshCallback;
import com.yahoo.mobile.client.share.account.AccountInfo;

/**
 * Sends the account key answer again once the account's cookies are refreshed; a failed refresh
 * shows the generic error.
 */
final class AccountKeyCallback implements AccountRefreshCallback {

    private final AccountKeyAuthService service;
    private final String ak;
    private final AccountInfo account;

    AccountKeyCallback(AccountKeyAuthService service, String ak, AccountInfo account) {
        this.service = service;
        this.ak = ak;
        this.account = account;
    }

    @Override
    public final void onComplete() {
        // The crumb is read again, since the refresh may have changed it.
        service.performRequest(ak, account.getCrumb(), account.getYid());
    }

    @Override
    public final void onError(String message) {
        // The refresh's message is ignored, so the user always sees the same generic text.
        service.showNotification(service.getResources().getString(R.string.account_generic_error));
    }
}
