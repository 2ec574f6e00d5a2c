/*
 * Completes a push subscription request for YConfigImpl. On ERR_OK it registers the subscription
 * with the push handler; otherwise it unsubscribes it and logs the failure message.
 */
package com.yahoo.android.yconfig.experiment;

import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.platform.mobile.crt.service.push.PushResult;
import com.yahoo.platform.mobile.crt.service.push.PushSubscription;
import com.yahoo.platform.mobile.crt.service.push.ResultCallback;

final class PushCallback implements ResultCallback {
    private YConfigImpl owner;
    private PushSubscription subscription;

    PushCallback(YConfigImpl yConfigImpl, PushSubscription pushSubscription) {
        this.owner = yConfigImpl;
        this.subscription = pushSubscription;
    }

    @Override
    public final void onResult(PushResult pushResult) {
        if (pushResult == PushResult.ERR_OK) {
            // owner.pushHandler is read when the callback fires; subscribeToPush sends the request
            // only when that handler is set.
            this.owner.pushHandler.subscribe(subscription);
        } else {
            this.owner.pushHandler.unsubscribe(subscription);
            DebugLog.error("YCONFIG", "Subscribe to Push fail:" + pushResult.getMessage());
        }
    }
}
