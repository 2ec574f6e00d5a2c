/*
 * Relays volume-change broadcasts to listeners, but only for the music stream. It reads the stream
 * type and new volume from the intent extras, then calls onVolumeChanged with that volume on each
 * non-null listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.yahoo.mobile.client.android.yvideosdk.NetworkVolumeListener;

public class YToolboxVolumeChangedReceiver extends BroadcastReceiver {
    private Iterable<NetworkVolumeListener> listeners;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Volume changed, notify listeners.
        Bundle bundle = intent.getExtras();

        // An intent without extras carries no stream information and is dropped before any
        // listener is touched.
        if (bundle != null) {

            // A missing stream type becomes -1, which can never equal STREAM_MUSIC, so such
            // broadcasts reach no listener.
            int streamType = intent.getExtras().getInt("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            // Bundle.getInt returns 0 when this key is absent, so listeners would then be told the
            // volume is 0.
            int volume = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE");

            if (streamType == AudioManager.STREAM_MUSIC && listeners != null) {

                for (NetworkVolumeListener listener : listeners) {
                    if (listener != null) {
                        listener.onVolumeChanged(volume);
                    }
                }
            }
        }
    }
}
