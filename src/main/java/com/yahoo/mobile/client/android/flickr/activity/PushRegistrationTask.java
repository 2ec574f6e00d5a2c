/*
 * Runnable that calls PushRegistrar.syncSubscription with the context it captured; building it
 * does no work, and the sync happens only when run.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.push.PushRegistrar;

/**
 * Subscribes the signed-in account to push notifications, on idle after the main screen shows.
 */
final class PushRegistrationTask implements Runnable {
    private final Context appContext;

    PushRegistrationTask(MainActivity activity, Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public final void run() {
        PushRegistrar.syncSubscription(appContext);
    }
}
