/*
 * Answers cookie-sharing broadcasts from other applications through the ordered-broadcast result
 * bundle. The cn extra names the cookie (fc or fsc) and cv carries a value. With no value, the
 * stored cookie is put into the result; otherwise the value is handed to the account manager for
 * storage. Other actions pass the result through unchanged.
 */
package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.share.threading.ValueUtils;

/**
 * Receives results back from data sharing between applications.
 */
public class AccountDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Get the result bundle and check for data dependencies
        final Bundle result = getResultExtras(true);
        // Other actions skip the cookie logic but still reach setResultExtras at the end, so the
        // bundle from earlier receivers is passed on as it is.
        final String action = intent.getAction();
        if (action.equals("com.yahoo.android.account.cookie")) {
            final String name = result.getString("cn");
            // A missing or empty cookie name returns before setResultExtras is called.
            if (ValueUtils.isEmpty(name)) {
                return;
            }

            // An empty or missing cv means the sender offers no value and gets this application's
            // stored one instead.
            final String value = result.getString("cv");

            final AccountManager2 accountManager = (AccountManager2) AccountManager2
                    .getInstance(context);
            // Only fc and fsc are handled; any other name falls through and the result goes back
            // unchanged.
            if (name.equals("fc")) {
                final String storedValue = accountManager.getFcCookieValue();

                // Example: with abc stored, an incoming abcdef is not stored because it starts
                // with the stored value, while an incoming xyz is stored. With nothing stored, any
                // non-empty value is stored.
                if (ValueUtils.isEmpty(value)) { // Not returning new cookie value
                    // If we have stored cookie, return it
                    if (!ValueUtils.isEmpty(storedValue)) {
                        // The reply uses the cookie name itself as the result key, not cn or cv.
                        result.putString("fc", storedValue);
                    }

                } else { // New cookie value
                    // Store the new value unless it starts with the stored one
                    if (ValueUtils.isEmpty(storedValue) || !value.startsWith(storedValue)) {
                        // Let account manager handle storage of this value
                        accountManager.setFcCookie(value);
                    }
                }
            } else if (name.equals("fsc")) {
                // Same handling as fc, using the fsc getter and setter.
                final String storedValue = accountManager.getFscCookieValue();

                if (ValueUtils.isEmpty(value)) { // Not returning new cookie value
                    // If we have stored cookie, return it
                    if (!ValueUtils.isEmpty(storedValue)) {
                        result.putString("fsc", storedValue);
                    }

                } else { // New cookie value
                    // Store the new value unless it starts with the stored one
                    if (ValueUtils.isEmpty(storedValue) || !value.startsWith(storedValue)) {
                        // Let account manager handle storage of this value
                        accountManager.setFscCookie(value);
                    }
                }
            }
        }

        // Return data
        setResultExtras(result);
    }
}
