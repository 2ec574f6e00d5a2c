/*
 * Runs a connection attempt after a retry alarm; startupSocket does nothing unless a connection is
 * still requested and none is open.
 */
package com.yahoo.platform.mobile.push.connection;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;

final class RetryConnectionTask extends DispatchTask {

    private RetryAlarmListener listener;

    RetryConnectionTask(RetryAlarmListener listener, RTComponent component, Object... args) {
        super(component, args);
        this.listener = listener;
    }

    @Override
    public final void execute() {
        this.listener.handler.startupSocket();
    }

}
