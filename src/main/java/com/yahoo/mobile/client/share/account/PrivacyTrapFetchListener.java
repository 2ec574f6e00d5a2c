/*
 * Handles the outcome of a privacy trap fetch started by PrivacyTrapManager. A non-empty URI
 * triggers a local broadcast of the trap intent for the request's account, and both URI outcomes
 * are logged as the success event with a code and message; a thrown failure is logged as the
 * failure event with the exception message.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.talmetec.network.ResultCallback;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;

final class PrivacyTrapFetchListener implements ResultCallback {
    private PrivacyTrapManager manager;
    private PrivacyTrapRequest request;

    PrivacyTrapFetchListener(PrivacyTrapManager privacyTrapManager, PrivacyTrapRequest privacyTrapRequest) {
        this.manager = privacyTrapManager;
        this.request = privacyTrapRequest;
    }

    @Override
    public final void onResult(Uri uri) {
        String str;
        String str2;
        // Only the fact that a URI arrived is broadcast; the URI itself is not put into the
        // intent.
        if (!ValueUtils.isEmptyUri(uri)) {
            str = "0";
            str2 = "Valid URI Fetched";
            String str3 = null;
            // The request is null when the active account id was empty, so the intent then carries
            // no account name.
            if (this.request != null) {
                str3 = this.request.accountName;
            }
            Intent intent = new PrivacyTrapIntentBuilder(str3).build();
            LocalBroadcastManager.getInstance(this.manager.context).sendBroadcast(intent);
        } else {
            str = "1";
            str2 = "Empty URI Fetched";
        }
        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.put("a_code", str);
        analyticsParams.put("a_msg", str2);
        PrivacyTrapManager.logEvent("asdk_fetch_privacy_trap_success", analyticsParams);
    }

    @Override
    public final void onFailure(Exception exc) {
        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.put("a_e_msg", exc.getMessage());
        PrivacyTrapManager.logEvent("asdk_fetch_privacy_trap_failure", analyticsParams);
    }
}
