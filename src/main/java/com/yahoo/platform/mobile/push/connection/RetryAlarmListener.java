/*
 * When the retry alarm fires, queues a RetryConnectionTask on the handler, which then runs
 * startupSocket through its guards.
 */
package com.yahoo.platform.mobile.push.connection;

import com.yahoo.platform.mobile.push.PushCallback;

final class RetryAlarmListener implements PushCallback {

    final NotificationHandler handler;

    RetryAlarmListener(NotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onComplete() {
        this.handler.dispatch(new RetryConnectionTask(this, this.handler));
    }

}
