/*
 * Supplies BlinkFeed with the signed-in Flickr account and with a way to sign in. The framework
 * injects the context and identity type by name before either method is called.
 */
package com.yahoo.mobile.client.android.flickr.blinkfeed;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.htc.blinkfeed.annotation.Inject;
import com.htc.blinkfeed.provider.IdentityProvider;
import com.yahoo.mobile.client.android.flickr.activity.LaunchActivity;
import com.yahoo.mobile.client.android.flickr.account.AccountInfo;
import com.yahoo.mobile.client.android.flickr.account.AccountManager;
import com.yahoo.mobile.client.share.util.StringUtils;

public class FlickrIdentityProvider implements IdentityProvider {

    @Inject(name = "identityType")
    public String mIdentityType;

    @Inject(name = "context")
    public Context mContext;

    @Override
    public Account getAccount() {
        AccountManager manager = AccountManager.getInstance(mContext);
        AccountInfo accountInfo = manager.getAccountInfo();
        // Returns no account when no account info exists or its email is empty. Otherwise the
        // email is the account name and the injected identity type is the account type.
        return (accountInfo == null || StringUtils.isEmpty(accountInfo.getEmail())) ?
                null : new Account(accountInfo.getEmail(), mIdentityType);
    }

    @Override
    public String getAuthenticationIntentURI() {
        Intent intent = new Intent(mContext, LaunchActivity.class);
        // Passes false so LaunchActivity does not open the main screen when it finishes.
        intent.putExtra("EXTRA_LAUNCH_MAIN_ON_FINISH", false);
        // Flags 0 give the plain intent URI form, which the host turns back into an intent.
        return intent.toUri(0);
    }
}
