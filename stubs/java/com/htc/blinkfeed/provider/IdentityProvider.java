// Stand-in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed): only what the app's plugin calls.
package com.htc.blinkfeed.provider;

import android.accounts.Account;

/** Tells BlinkFeed which account a plugin is signed in with and how to sign in. */
public interface IdentityProvider {

    /** @return the signed-in account, or null when nobody is signed in */
    Account getAccount();

    /** @return the intent (as a URI string) that lets the user sign in */
    String getAuthenticationIntentURI();
}
