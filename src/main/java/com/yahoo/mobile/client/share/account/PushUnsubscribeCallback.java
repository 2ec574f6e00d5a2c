/*
 * Result callback for a push unsubscribe request made for one user subscription. Whatever result
 * arrives, the subscription is then removed from the account manager's push registrar, so the
 * registrar drops it even when the request itself failed.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.platform.mobile.crt.service.push.PushResult;
import com.yahoo.platform.mobile.crt.service.push.ResultCallback;
import com.yahoo.platform.mobile.crt.service.push.UserSubscription;

/**
 * Callback for push unsubscribe calls
 */
final class PushUnsubscribeCallback implements ResultCallback {

    private AccountManager2 accountManager;
    private UserSubscription subscription;

    PushUnsubscribeCallback(AccountManager2 accountManager, UserSubscription subscription) {
        this.accountManager = accountManager;
        this.subscription = subscription;
    }

    @Override
    public final void onResult(PushResult res) {
        // Unsubscribe from push anyway
        accountManager.pushRegistrar.unsubscribe(this.subscription);

        if (res != PushResult.ERR_OK) { // Failed to unsubscribe
            StringBuilder _sb = new StringBuilder();
            _sb.append("Failure while un-subscribing: ").append(res.getMessage());
        }
    }
}
