/*
 * Called by Registrar's connection listener when a subscription that had connected disconnects. It
 * only removes the registration from PushManager and reports nothing to the caller.
 */
package com.yahoo.push.client.callback;

import com.yahoo.push.PushManager;

/**
 * Drops a registration whose subscription was lost, so that the next register call for the
 * same user subscribes again.
 */
public final class UnregistrationCallback {

    private final Registration registration;

    public UnregistrationCallback(Registration registration) {
        this.registration = registration;
    }

    final void onUnregistered() {
        PushManager.removeRegistration(registration);
    }
}
