/*
 * Receives the outcome of PushRegistry's asynchronous subscribe request; for any result other than
 * ERR_OK, the result's message is appended to a failure text.
 */
package com.yahoo.mobile.client.android.flickr.push;

import com.yahoo.platform.mobile.crt.service.push.PushResult;
import com.yahoo.platform.mobile.crt.service.push.ResultCallback;

final class SubscribeCallback implements ResultCallback {

    SubscribeCallback(final PushRegistry owner) {
        super();
    }

    @Override
    public void onResult(final PushResult result) {
        if (result != PushResult.ERR_OK) {
            new StringBuilder("Failure while subscribing: ").append(result.getMessage());
        }
    }
}
