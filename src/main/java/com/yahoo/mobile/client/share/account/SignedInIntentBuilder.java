/*
 * Builds the signed-in intent for one account, with the name as the "accountName" extra and
 * FLAG_ACTIVITY_NEW_TASK set; the constructor rejects names ValueUtils.isEmpty reports as empty.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Intent;

import com.yahoo.mobile.client.share.threading.ValueUtils;

public final class SignedInIntentBuilder {
    private String accountName;

    public SignedInIntentBuilder(String str) {
        if (ValueUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Account name cannot be null");
        }
        this.accountName = str;
    }

    public final Intent build() {
        Intent intent = new Intent("com.yahoo.android.account.signed.in");
        intent.putExtra("accountName", this.accountName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
