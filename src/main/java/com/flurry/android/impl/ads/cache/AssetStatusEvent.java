/*
 * An event named by kEventName that reports a DownloadStatus for one asset url. Both public fields
 * start null.
 */
package com.flurry.android.impl.ads.cache;

import com.flurry.android.impl.core.event.Event;

public class AssetStatusEvent extends Event
{
    public static final String kEventName = "com.flurry.android.sdk.AssetStatusEvent";

    public String url;

    public DownloadStatus status;
    
    public AssetStatusEvent() {
        super(kEventName);
    }
}
