/*
 * Builds the privacy trap intent, adding the "accountName" extra only when the name is non-empty,
 * so unlike the other intent builders a null name is allowed and no flags are set.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Intent;

import com.yahoo.mobile.client.share.threading.ValueUtils;

public final class PrivacyTrapIntentBuilder {
    private String accountName;

    public PrivacyTrapIntentBuilder(String str) {
        this.accountName = str;
    }

    public final Intent build() {
        Intent intent = new Intent("com.yahoo.android.account.trap");
        if (!ValueUtils.isEmpty(this.accountName)) {
            intent.putExtra("accountName", this.accountName);
        }
        return intent;
    }
}
