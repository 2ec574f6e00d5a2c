/*
 * Delayed dispatcher task that stops the push agent only if no listener reference remains when it
 * runs.
 */
package com.yahoo.platform.mobile.crt.service.push;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.push.PushAgentApi;

final class StopAgentTask extends com.yahoo.platform.mobile.crt.dispatcher.DispatchTask {

    private RtPushImpl owner6;

    StopAgentTask(RtPushImpl owner, RTComponent rtcomponent, Object... promise) {
        super(rtcomponent, promise);
        this.owner6 = owner;
    }

    @Override
    public final void execute() {
        // The count is checked when the task runs, not when it was scheduled, so an onStart during
        // the one-second gap cancels the stop.
        if (owner6.refCount == 0) {
            PushAgentApi.stopAgent(owner6.context);
        }
    }
}
