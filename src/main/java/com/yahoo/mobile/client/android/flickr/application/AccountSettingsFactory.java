/*
 * Builds a new AccountSettings on every call, holding the application context rather than the
 * caller's, so a settings object that is kept around does not hold on to an activity.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;

/**
 * Hands out the push settings of an account: the badge count kept in the account's preference
 * store and the app token the SNP push agent gave for it.
 */
public final class AccountSettingsFactory {

    private AccountSettingsFactory() {
    }

    public static AccountSettings get(Context context, String accountId) {
        return new AccountSettings(context.getApplicationContext(), accountId,
                ProfileStoreRegistry.getStore(context, accountId));
    }
}
