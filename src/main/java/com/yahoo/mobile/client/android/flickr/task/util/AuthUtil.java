/*
 * Treats an account as authenticated only when its account ID is neither -1 nor 1.
 */
package com.yahoo.mobile.client.android.flickr.task.util;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;

public class AuthUtil {
    public static boolean isAuth(DatabaseIdentity.AccountItemIdentity accountIdentity) {
        return (accountIdentity.getAccountID() != -1L && accountIdentity.getAccountID() != 1);
    }
}
