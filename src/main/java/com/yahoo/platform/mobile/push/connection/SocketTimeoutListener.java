/*
 * Runs when the 360000 ms connect alarm set in startupSocket fires before connect returns; it
 * broadcasts a connection failure and, if a socket exists, closes it on a SocketCloseThread.
 */
package com.yahoo.platform.mobile.push.connection;

import android.util.Log;
import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.PushCallback;

final class SocketTimeoutListener implements PushCallback {

    final NotificationHandler handler;

    SocketTimeoutListener(NotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onComplete() {
        this.handler.sendConnectionFailedBroadcast();
        if (null != this.handler.socket) {
            new SocketCloseThread(this).start();
        }
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug(this.handler.tag, "mSocketConnTimeoutAlarm.onAlarm()");
        }
    }

}
