/*
 * Runnable that reports result 0 to each UploadCallback collected in the session's readyCallbacks
 * list and leaves that field null afterwards.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.UploadCallback;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.util.Iterator;

final class ListenerNotifyTask implements Runnable {

    private AnalyticsSession session;
    private AnalyticsSession expectedSession;

    ListenerNotifyTask(AnalyticsSession session, AnalyticsSession expectedSession) {
        this.session = session;
        this.expectedSession = expectedSession;
    }
    private static boolean checkThreadEnabled = true;
    @Override
    public void run() {
        // The executor check runs only when checkThreadEnabled is false; with the field's initial
        // value of true no AssertionError is raised.
        if (!checkThreadEnabled && ThreadConfinedExecutor.current() != expectedSession) {
            throw new AssertionError();
        }

        // The iterator is taken once, so clearing readyCallbacks inside the loop still reaches
        // every remaining callback; the null field later lets ReadyCountdownTask start a fresh
        // list.
        for (Iterator<UploadCallback> iter = session.readyCallbacks.iterator(); iter.hasNext(); ) {
            UploadCallback readyCallback = iter.next();
            readyCallback.onResult(0);
            session.readyCallbacks = null;
        }
    }
}
