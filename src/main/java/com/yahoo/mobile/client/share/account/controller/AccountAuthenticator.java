/*
 * Handles the system's add-account request by returning an Intent that opens SignInWebActivity
 * with the web login URL and flags marking a launch from Settings. The request's parameters are
 * not read, and the other authenticator operations just return null.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.controller.activity.SignInWebActivity;

public final class AccountAuthenticator extends AbstractAccountAuthenticator {
    private Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        // The returned instance is not kept; the call is made before the login URL is read from
        // AccountManager2.
        AccountManager2.getInstance(context);

        // Launch sign-in directly when user clicks "add account" from System Settings.
        Intent intent = new Intent(context, SignInWebActivity.class);
        // The extras tell SignInWebActivity which URL to load, that the flow is a sign-in, and
        // that the launch came from the system account settings.
        intent.putExtra("signin_uri", AccountManager2.getWebLoginUrl(context));
        intent.putExtra("signin_method", "signin");
        intent.putExtra("account_launch_from_setting", true);

        Bundle bundle = new Bundle();
        // Putting the Intent under KEY_INTENT makes the account manager start that activity
        // instead of reading an account result from this bundle.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);

        return bundle;
    }

    @Override
    public final Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public final Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public final Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public final String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public final Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }

    @Override
    public final Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }
}
