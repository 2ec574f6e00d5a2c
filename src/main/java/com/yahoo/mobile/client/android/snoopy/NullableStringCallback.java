/*
 * Receives a string result that may be null, such as the cookie value after a failed fetch.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.support.annotation.Nullable;

@Deprecated
public interface NullableStringCallback {
    public void onResult(@Nullable String value);
}
