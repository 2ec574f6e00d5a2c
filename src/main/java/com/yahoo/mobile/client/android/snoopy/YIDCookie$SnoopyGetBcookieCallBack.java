package com.yahoo.mobile.client.android.snoopy;

// Interface for callbacks, for operations which are done async
public interface YIDCookie$SnoopyGetBcookieCallBack {
    /**
     * Called once per fetchBcookie, with the bcookie passed even when an error occurred.
     */
    public void onResult(String bcookie);
}
