package com.yahoo.mobile.client.android.flickr.application;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryHelper;
import com.yahoo.mobile.client.android.flickr.upload.UploadManager;

/**
 * Framework initialization to be performed on idle after the application
 * loads so it doesn't disrupt initial drawing.
 */
final class TelemetrySetup implements Runnable {

    /** The callback that made us */
    final TelemetryCallback callback;

    /**
     *
     * @param caller
     *            The callback that made us.
     */
    TelemetrySetup(TelemetryCallback caller) {
        callback = caller;
    }

    /**
     * Runs once on idle; each run registers another receiver, so it must not be scheduled twice.
     */
    @Override
    public final void run() {
        // Monitor telemetry config updates.
        BroadcastReceiver receiver = new TelemetryReceiver(this);
        IntentFilter filter = new IntentFilter("com.yahoo.mobile.client.android.flickr.TELEMETRY_RECONFIG");
        // The receiver is never unregistered here, so it lives as long as the application context.
        callback.context.registerReceiver(receiver, filter);

        RemoteConfigLoader configLoader = new RemoteConfigLoader();
        TelemetryHelper.registerConfigListener(configLoader, callback.context);
        FlickrConfig.requestRemoteConfig(configLoader, callback.context);

        final UploadManager uploadManager =
                UploadManager.getInstance(callback.context);

        // Touch some singletons to ensure they get set up.
        SessionManager.getInstance(callback.context);
        // Touches the singleton only for its setup; the upload manager is started last, after the
        // session and prefs managers exist.
        PrefsSyncManager.getInstance(callback.context);
        uploadManager.start();

    }

}
