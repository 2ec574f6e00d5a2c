/*
 * Push subscription result handler that records in the manager's pushSubscriptions whether
 * subscribing this client succeeded.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.platform.mobile.crt.service.push.PushResult;
import com.yahoo.platform.mobile.crt.service.push.ResultCallback;
import com.yahoo.platform.mobile.crt.service.push.UserSubscription;

/**
 * Records whether a push subscription succeeded.
 */
final class PushSubscribeListener
        implements
        ResultCallback {

    private UserSubscription pushClient;

    private AccountManager2 owner;

    PushSubscribeListener(
            AccountManager2 owner,
            UserSubscription pushClient) {
        this.owner = owner;
        this.pushClient = pushClient;
    }

    @Override
    public final void onResult(PushResult result) {
        // Only ERR_OK is success; every other result is recorded as a failed subscription for the
        // same client.
        if (result == PushResult.ERR_OK) {
            owner.pushSubscriptions.onSubscribed(pushClient);
        } else {
            owner.pushSubscriptions.onSubscribeFailed(pushClient);
            new StringBuilder("Subscribe to Push fail:").append(result.getMessage());
        }
    }
}
