/*
 * Refreshes one account session's cookies on its own thread and reports the outcome to an optional
 * callback. run stops the "asdk_notify_ms" timer, logs a refresh event, then calls doRefresh; a
 * result of 0 leads to onComplete and any other value to onError with the account's username.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.controller.TelemetryLogger;
import com.yahoo.mobile.client.share.account.util.EventLogger;

final class CookieRefreshThread extends Thread {
    private AccountSession account;
    private TelemetryLogger notifier;
    private AccountRefreshCallback listener;

    CookieRefreshThread(AccountSession accountSession, TelemetryLogger telemetryLogger, AccountRefreshCallback accountCallback2) {
        this.account = accountSession;
        this.notifier = telemetryLogger;
        this.listener = accountCallback2;
    }

    @Override
    public final void run() {
        this.notifier.stopTimer("asdk_notify_ms");
        EventLogger.logEvent("asdk_cookie_refresh", false, null);
        // When started with start(), these callbacks run on this background thread, not on the
        // caller's thread.
        if (this.account.doRefresh() == 0) {
            if (this.listener != null) {
                this.listener.onComplete();
            }
        } else if (this.listener != null) {
            AccountRefreshCallback accountCallback2 = this.listener;
            this.account.getUsername();
            accountCallback2.onError(this.account.getUsername());
        }
    }
}
