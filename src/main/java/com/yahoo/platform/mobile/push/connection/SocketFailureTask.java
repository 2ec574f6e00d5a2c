/*
 * Handles a reader reporting that its socket ended: it acts only while a connection is requested
 * and open, then marks the handler disconnected and starts the retry logic.
 */
package com.yahoo.platform.mobile.push.connection;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;
import com.yahoo.platform.mobile.push.socket.SnpSocket;

final class SocketFailureTask extends DispatchTask {

    private NotificationHandler handler;
    private SnpSocket socket;

    SocketFailureTask(NotificationHandler handler, RTComponent component, Object[] args, SnpSocket socket) {
        super(component, args);
        this.handler = handler;
        this.socket = socket;
    }

    @Override
    public final void execute() {
        if (this.handler.requested == 1 && this.handler.connState == 1) {
            // Comparing against the current socket keeps a report from an earlier connection's
            // reader from tearing down or retrying a newer one.
            if (this.socket == this.handler.socket) {
                this.handler.connState = 0;
                this.handler.retryConnection();
            }
        }
    }

}
