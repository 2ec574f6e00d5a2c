/*
 * Runnable that queues a listener in the session's readyCallbacks and, when no earlier round is
 * pending, starts one round of ten asynchronous flushes and requests across the session's
 * components. Each request gets a callback that counts its completion in the shared counter array
 * and posts onReady to session2 once the count reaches ten.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.UploadCallback;

import java.util.ArrayList;

final class ReadyCountdownTask implements Runnable {

    private AnalyticsSession session;
    private UploadCallback listener;
    /**
     * A one-element array so the callbacks can increment it in place; it also serves as the lock
     * every callback synchronizes on.
     */
    final int[] counter;
    final AnalyticsSession session2;
    final Runnable onReady;

    ReadyCountdownTask(AnalyticsSession session,
                       UploadCallback listener,
                       int[] counter,
                       AnalyticsSession session2,
                       Runnable onReady) {
        this.session = session;
        this.listener = listener;
        this.counter = counter;
        this.session2 = session2;
        this.onReady = onReady;
    }

    @Override
    public void run() {

        // Created on demand because ListenerNotifyTask sets the field to null after notifying.
        if (session.readyCallbacks == null) {
            session.readyCallbacks = new ArrayList<>();
        }

        if (listener != null) {
            session.readyCallbacks.add(listener);
        }

        // A size above one means an earlier listener is already waiting on a started round, so
        // this listener only joins the queue and no second set of requests is issued.
        if (session.readyCallbacks.size() > 1) {
            // there is already a job going
            return;
        }

        session.deviceDataProvider.flush(new GatewayReadyCallback(this));

        session.appDataProvider.flush(new DeviceReadyCallback(this));

        session.reachabilityDataProvider.flush(new LocationReadyCallback(this));

        session.vNodeDataProvider.flush(new ReachabilityReadyCallback(this));

        session.yqlUploader.flush(new VNodeReadyCallback(this));

        session.fileUploadTelemetry.flush(new TransferReadyCallback(this));

        session.locationDataProvider.flush(new LifecycleReadyCallback(this));

        session.cookieService.requestCookieCallback(new StorageReadyCallback(this));

        // statusProvider is the only component asked through handleSession and cookieService the
        // only one through requestCookieCallback; the other eight are flushed.
        session.statusProvider.handleSession(new ProviderReadyCallback(this));

        session.lifecycleDataProvider.flush(new ConfigReadyCallback(this));
    }
}
