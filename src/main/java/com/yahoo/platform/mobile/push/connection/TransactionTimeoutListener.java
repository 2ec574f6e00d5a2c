/*
 * When the transaction timeout fires, meaning no connect or keep-alive response stopped it in
 * time, dispatches a SocketCloseTask on the reader.
 */
package com.yahoo.platform.mobile.push.connection;

import com.yahoo.platform.mobile.push.PushCallback;

final class TransactionTimeoutListener implements PushCallback {

    private NotificationReader reader;

    TransactionTimeoutListener(NotificationReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onComplete() {
        this.reader.dispatch(new SocketCloseTask(this.reader, this.reader));
    }

}
