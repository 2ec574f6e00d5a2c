/*
 * Runnable that, when run, logs its try count at debug level and calls requestAppToken on the
 * service; the count is used only in that log line.
 */
package com.yahoo.platform.mobile.push;

import android.util.Log;

final class SubscribeRetryTask implements Runnable {
    private PushAgentService service;
    private int tryCount;

    SubscribeRetryTask(PushAgentService s, int count) {
        service = s;
        tryCount = count;
    }

    @Override
    public final void run() {
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug(service.tag, "onSubscribeComplete() - tryCount= " + tryCount);
        }
        service.requestAppToken();
    }
}
