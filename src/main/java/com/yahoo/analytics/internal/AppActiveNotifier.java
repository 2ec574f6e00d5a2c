/*
 * Runnable that records I13NAPPRES with no data and marks the session active, but only when the
 * given lifecycle event is APP_ACTIVE and the session's appActiveNotified flag is still false.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.AppLifecycleEvent;

final class AppActiveNotifier implements Runnable {

    private AnalyticsSession session;
    private AppLifecycleEvent appState;

    AppActiveNotifier(AnalyticsSession session, AppLifecycleEvent appState) {
        this.session = session;
        this.appState = appState;
    }

    @Override
    public void run() {
        // The states are compared by their toString values; any other state, or a session already
        // notified, makes the run do nothing.
        if (!session.appActiveNotified && AppLifecycleEvent.APP_ACTIVE.toString().equals(appState.toString())) {
            session.recordData("I13NAPPRES", null);
            AnalyticsSession.setActive(session, true);
        }
    }
}
