/*
 * Copies one status report into the shared ProfileChanges state on the actor thread.
 * CookieUpdateListener queues it just before CookieCallbackTask, so that task reads these values.
 */
package com.yahoo.bcookie.internal;

final class CookieApplyTask implements Runnable {

    private CookieUpdateListener parent;
    private String deviceId;
    private String bcookie;
    private String cookieSource;
    private int sourceType;

    CookieApplyTask(CookieUpdateListener parent, String deviceId, String bcookie, String cookieSource, int sourceType) {
        this.parent = parent;
        this.deviceId = deviceId;
        this.bcookie = bcookie;
        this.cookieSource = cookieSource;
        this.sourceType = sourceType;
    }

    // Called from Task thread!
    @Override
    public final void run() {

        // Cookie actor thread
        parent.state.deviceId = deviceId;
        parent.state.bcookie = bcookie;
        parent.state.cookieSource = cookieSource;
        parent.state.sourceType = sourceType;
    }
}
