/*
 * Handles an ordered broadcast whose result extras carry a cookie name ("cn") and value ("cv"). It
 * keeps the "fc" and "fsc" cookies in step with the account manager in both directions. An empty
 * incoming value makes it answer with the stored value through the result extras. A nonempty value
 * is stored, unless it starts with the value already stored. The extras are written back at the
 * end so that later receivers and the sender see them.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Whenever anyone broadcasts "com.yahoo.android.account.cookie", this
 * receiver will read the received cn (cookie name), cv (cookie
 * value) fields and store the same in the AccountManager.
 */
public class AccountDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The data comes from the ordered broadcast's result extras, not the intent's own extras.
        // Passing true creates an empty bundle if there is none, so extras is never null.
        Bundle extras = getResultExtras(true);
        if (intent.getAction().equals("com.yahoo.android.account.cookie")) {
            String cookieName = extras.getString("cn");
            // With no cookie name, handling stops and the result extras are left as they arrived.
            if (Util.isEmpty(cookieName)) {
                return;
            }
            String cookieValue = extras.getString("cv");
            AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(context);
            if (cookieName.equals("fc")) {
                String mostCurrentFCValue = accountManager.getFcCookieValue();
                // An empty incoming value is treated as a request, and the stored value, if any,
                // is returned under the "fc" key.
                if (Util.isEmpty(cookieValue)) {
                    if (!Util.isEmpty(mostCurrentFCValue)) {
                        extras.putString("fc", mostCurrentFCValue);
                    }
                } else {
                    // Example: with "abc" stored, an incoming "abc123" starts with it, so "abc" is
                    // kept; an incoming "xyz" replaces it.
                    if (!Util.isEmpty(mostCurrentFCValue) && cookieValue.startsWith(mostCurrentFCValue)) {
                        /* Already getting an fc value from account manager
                           which is more accurate, so do not update the stored
                           value */
                    } else {
                        accountManager.setFcCookie(cookieValue);
                    }
                }
            }
            if (cookieName.equals("fsc")) {
                String mostCurrentFSCValue = accountManager.getFscCookieValue();
                if (Util.isEmpty(cookieValue)) {
                    if (!Util.isEmpty(mostCurrentFSCValue)) {
                        extras.putString("fsc", mostCurrentFSCValue);
                    }
                } else {
                    // The same prefix rule as for fc decides whether the incoming fsc value
                    // replaces the stored one.
                    if (!Util.isEmpty(mostCurrentFSCValue) && cookieValue.startsWith(mostCurrentFSCValue)) {
                        /* Already getting an fsc value from account manager
                           which is more accurate, so do not update the stored
                           value */
                    } else {
                        accountManager.setFscCookie(cookieValue);
                    }
                }
            }
        }

        setResultExtras(extras); // required if you also wish to return results back to the initiator
    }
}
