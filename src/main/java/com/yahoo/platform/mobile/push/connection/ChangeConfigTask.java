/*
 * Applies a new ServiceConfig to a NotificationHandler when the task runs through the handler's
 * dispatch, restarting the connection only where the handler's requested and connState flags allow
 * it.
 */
package com.yahoo.platform.mobile.push.connection;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;
import com.yahoo.platform.mobile.push.ServiceConfig;

final class ChangeConfigTask extends DispatchTask {

    private NotificationHandler handler;
    private ServiceConfig config;

    ChangeConfigTask(NotificationHandler handler, RTComponent component, Object[] args, ServiceConfig config) {
        super(component, args);
        this.handler = handler;
        this.config = config;
    }

    @Override
    public final void execute() {
        // When a connection is already wanted, the config is stored first so the next
        // startupSocket uses it; an open connection is rebuilt, and a closed one is simply
        // started.
        if (handler.requested == 1) {
            this.handler.config = this.config;
            if (this.handler.connState == 0) {
                this.handler.startupSocket();
            } else if (this.handler.connState == 1) {
                // shutdownSocket acts only when requested is 0 and startupSocket only when it is
                // 1, so the flag is cleared and restored around the pair.
                this.handler.requested = 0;
                this.handler.shutdownSocket();
                this.handler.requested = 1;
                this.handler.startupSocket();
            }
        } else if (this.handler.requested == 0 && this.handler.connState == 0) {
            this.handler.config = this.config;
            this.handler.requested = 1;
            this.handler.startupSocket();
        }
    }

}
