/*
 * Drops the connection request; shutdownSocket closes a socket only if one is open, otherwise only
 * the flag is cleared.
 */
package com.yahoo.platform.mobile.push.connection;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;

final class DisconnectTask extends DispatchTask {

    private NotificationHandler handler;

    DisconnectTask(NotificationHandler handler, RTComponent component, Object... args) {
        super(component, args);
        this.handler = handler;
    }

    @Override
    public final void execute() {
        if (this.handler.requested == 1) {
            this.handler.requested = 0;
            this.handler.shutdownSocket();
        }
    }

}
