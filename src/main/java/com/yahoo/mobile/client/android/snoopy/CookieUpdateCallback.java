package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.cookie.CookieCallback;
import com.yahoo.cookie.CookieService;
import com.yahoo.mobile.client.share.logging.DebugLog;

/**
 * Bridges a cookie-service result to a ResultCallback; the callback is always invoked, on success
 * or failure, with the status mapped through Snoopy.errorForStatus.
 */
final class CookieUpdateCallback implements CookieCallback {
    private ResultCallback callback;

    CookieUpdateCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(int status, CookieService response) {
        if (status == 0) {
            DebugLog.debug("YIDCookie", "setCookies : Successfully updated cookies");
            // Cookies are stored only on status 0, before the caller is told, so the callback
            // already sees them.
            Snoopy.updateBcookieState(response.getCookies());
        } else {
            DebugLog.debug("YIDCookie", "setCookies : Failed to updated cookies");
        }

        callback.onResult(Snoopy.errorForStatus(status));
    }
}
