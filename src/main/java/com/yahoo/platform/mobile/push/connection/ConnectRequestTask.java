/*
 * Starts a connection with the given config, but only if none is requested yet; while one is
 * requested the task is ignored and the config is not changed.
 */
package com.yahoo.platform.mobile.push.connection;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;
import com.yahoo.platform.mobile.push.ServiceConfig;

final class ConnectRequestTask extends DispatchTask {

    private ServiceConfig config;
    private NotificationHandler handler;

    ConnectRequestTask(NotificationHandler handler, RTComponent component, Object[] args, ServiceConfig config) {
        super(component, args);
        this.handler = handler;
        this.config = config;
    }

    @Override
    public final void execute() {
        if (this.handler.requested == 0) {
            this.handler.requested = 1;
            this.handler.config = this.config;
            this.handler.startupSocket();
        }
    }

}
