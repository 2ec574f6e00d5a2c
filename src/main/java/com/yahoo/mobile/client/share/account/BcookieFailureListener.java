/*
 * Logs the analytics event asdk_ywa_set_v4_bcookie_fail when the b-cookie callback reports an
 * error, with the error's ordinal under a_err. A null error logs nothing, and the account manager
 * passed in is not kept.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.android.snoopy.ResultCallback;
import com.yahoo.mobile.client.android.snoopy.SnoopyError;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * Callback for assigning b-cookies.
 */
final class BcookieFailureListener implements ResultCallback {

    BcookieFailureListener(AccountManager2 accountManager) {}

    @Override
    public final void onResult(SnoopyError err) {
        // Track failures
        if (err != null) {
            AnalyticsParams params = new AnalyticsParams();
            params.put("a_err", err.ordinal());
            EventLogger.logEvent("asdk_ywa_set_v4_bcookie_fail", false, params);
        }

    }

}
