/*
 * Closes the dialog and starts FallbackWebActivity for result 906 with the web sign-in url, the
 * "verify_account" method and the account id from LoginActivity.userId.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.AccountManager2;

/**
 * "Continue" of the verify-account dialog (error 1221): the account is verified on the web sign-in
 * page, which signs it in when done (request 906).
 */
final class VerifyAccountClickListener implements DialogInterface.OnClickListener {

    private final LoginActivity activity;

    VerifyAccountClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity, FallbackWebActivity.class);
        // FallbackWebActivity reads these extras; "account_yid" is the same key ScrumbFetcher
        // reads to pick the account's cookies.
        intent.putExtra("fallback_uri", AccountManager2.getWebLoginUrl(activity));
        intent.putExtra("fallback_method", "verify_account");
        intent.putExtra("account_yid", activity.userId);
        // LoginActivity must handle request 906 in its result handling to complete the sign-in.
        activity.startActivityForResult(intent, 906);
    }
}
