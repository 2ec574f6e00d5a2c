/*
 * Keeps one account's push state in two stores. The app token goes to a private SharedPreferences
 * file named after the account, while the notification count is read and written through the
 * account's AppPreferences.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push settings of one account (see {@link AccountSettingsFactory}).
 */
public final class AccountSettings {

    private final Context context;
    private final String accountId;
    private final AppPreferences store;

    AccountSettings(Context context, String accountId, AppPreferences store) {
        this.context = context;
        this.accountId = accountId;
        this.store = store;
    }

    /** Keeps the app token the SNP push agent gave this account. */
    public void setAppToken(String appToken) {
        // Each account has its own file, push_ plus the account id, so the tokens of different
        // accounts never overwrite each other; apply writes asynchronously.
        SharedPreferences prefs = context.getSharedPreferences("push_" + accountId, Context.MODE_PRIVATE);
        prefs.edit().putString("snp_app_token", appToken).apply();
    }

    /** @return the number of push notifications shown since the user last looked */
    public int getNotificationCount() {
        return store.getPushNotificationCount();
    }

    public void setNotificationCount(int count) {
        store.setPushNotificationCount(count);
    }
}
