/*
 * Receives a set-bcookie result; null means YI13N reported no error.
 */
package com.yahoo.mobile.client.android.snoopy;

public interface YIDCookie$SnoopySetBcookieCallback{
    public void onResult(YSNSnoopyError error);
}
