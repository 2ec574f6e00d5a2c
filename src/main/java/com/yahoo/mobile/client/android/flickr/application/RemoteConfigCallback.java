/*
 * Single-method callback that receives the config instance; RemoteConfigLoader calls it on the
 * main thread.
 */
package com.yahoo.mobile.client.android.flickr.application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Receives the remote config once RemoteConfigLoader has it ready.
 */
public interface RemoteConfigCallback {
    void onConfigReady(FirebaseRemoteConfig config);
}
