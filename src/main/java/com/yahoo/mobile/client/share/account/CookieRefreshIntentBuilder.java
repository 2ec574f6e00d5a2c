/*
 * Builds the intent announcing refreshed cookies for one account, with the account name as the
 * "accountName" extra and FLAG_ACTIVITY_NEW_TASK set.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Intent;

import com.yahoo.mobile.client.share.threading.ValueUtils;

public final class CookieRefreshIntentBuilder {
    private String accountName;

    public CookieRefreshIntentBuilder(String str) {
        // Names that ValueUtils.isEmpty rejects fail here, so build never produces an intent
        // without a name.
        if (ValueUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Account name cannot be null");
        }
        this.accountName = str;
    }

    public final Intent build() {
        Intent intent = new Intent("com.yahoo.android.account.cookies.refreshed");
        intent.putExtra("accountName", this.accountName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
