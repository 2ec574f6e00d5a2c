/*
 * Gives the account framework the binder of one shared AccountAuthenticator when bound with the
 * authenticator action, and null for any other action. The authenticator is created on the first
 * such bind and kept in a static field, so later binds reuse it, even on new service instances.
 */
package com.yahoo.mobile.client.share.accountmanager;

import com.yahoo.mobile.client.share.account.controller.AccountAuthenticator;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public class AccountAuthenticatorService extends Service {
    private static AccountAuthenticator authenticator = null;

    @Override
    public IBinder onBind(final Intent intent) {
        IBinder ret = null;
        if ("android.accounts.AccountAuthenticator".equals(intent.getAction())) {
            if (authenticator == null) {
                authenticator = new AccountAuthenticator(this);
            }
            ret = authenticator.getIBinder();
        }
        return ret;
    }
}
