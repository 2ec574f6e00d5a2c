/*
 * A runnable that asks FlickrConfig to fetch the remote config with a new RemoteConfigLoader each
 * time it runs.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.RemoteConfigLoader;

/**
 * Refreshes the remote config on idle, which tells whether this version of the app has been
 * switched off (kill switch) or reached its end of life; the session helper then shows the update
 * dialog on the next resume.
 */
final class VersionCheckTask implements Runnable {
    /**
     * Only the application context is kept, so the task holds no reference to the activity while
     * the request runs.
     */
    private final Context appContext;

    VersionCheckTask(MainActivity activity, Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public final void run() {
        FlickrConfig.requestRemoteConfig(new RemoteConfigLoader(), appContext);
    }
}
