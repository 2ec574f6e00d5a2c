/*
 * Each loadAfterDelay call posts its own ConfigReadyTask to a main-looper Handler, and the task
 * passes the FirebaseRemoteConfig singleton to the callback when it runs. No fetch or activation
 * happens here, so the callback gets whatever values the instance holds at that moment.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Hands the app's remote config to callbacks on the main thread, each after its own delay so that
 * loading stays off the launch path.
 */
public final class RemoteConfigLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void loadAfterDelay(long delayMillis, RemoteConfigCallback callback) {
        handler.postDelayed(new ConfigReadyTask(callback), delayMillis);
    }

    private static final class ConfigReadyTask implements Runnable {
        private final RemoteConfigCallback callback;

        ConfigReadyTask(RemoteConfigCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.onConfigReady(FirebaseRemoteConfig.getInstance());
        }
    }
}
