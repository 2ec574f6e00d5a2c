/*
 * When the keep-alive alarm fires, dispatches a HeartbeatRequestTask on the reader and arms its
 * transaction timeout, which only a keep-alive response stops.
 */
package com.yahoo.platform.mobile.push.connection;

import com.yahoo.platform.mobile.push.PushCallback;

final class KeepAliveListener implements PushCallback {

    private NotificationReader reader;

    KeepAliveListener(NotificationReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onComplete() {
        this.reader.dispatch(new HeartbeatRequestTask(this.reader, this.reader));
        this.reader.transactionTimeoutAlarm.resetAlarm(this.reader.transactionTimeout);
    }

}
