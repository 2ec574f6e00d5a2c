/*
 * An event named by kEventName that carries one AssetCacheManagerStatus value.
 */
package com.flurry.android.impl.ads.cache;

import com.flurry.android.impl.core.event.Event;

public class AssetCacheManagerStatusEvent extends Event {

    public static enum AssetCacheManagerStatus {
        INIT, START, STOP, PAUSE, RESUME
    }

    public static final String kEventName = "com.flurry.android.sdk.AssetCacheManagerStatusEvent";

    /**
     * Starts as null, because the constructor does not set it; the sender assigns it after
     * construction.
     */
    public AssetCacheManagerStatus status;

    public AssetCacheManagerStatusEvent() {
        super(kEventName);
    }
}
