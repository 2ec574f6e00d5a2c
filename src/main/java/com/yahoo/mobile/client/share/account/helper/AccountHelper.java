/*
 * Holds no state; the constructor takes a context and ignores it.
 */
package com.yahoo.mobile.client.share.account.helper;

import android.content.Context;
import android.support.annotation.NonNull;

public final class AccountHelper {

    public AccountHelper(@NonNull Context context) {
    }
}
