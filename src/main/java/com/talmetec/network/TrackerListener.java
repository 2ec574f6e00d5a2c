package com.talmetec.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * An interface for receiving tracking requests.
 */
public interface TrackerListener {

    /**
     * Called when a basic event is triggered.
     */
    void onEvent(@Nullable PrivacyUser user, @NonNull Map<String, String> params);

    /**
     * Called when an event is triggered, reporting the outcome to the given callback.
     */
    void onEventWithCallback(@Nullable PrivacyUser user,
                             @Nullable Map<String, String> params,
                             @NonNull ResultCallback callback);
}
