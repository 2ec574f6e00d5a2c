/*
 * Event, named by kEventName, that asks an ad activity to reload or close, carrying the URL, ad
 * object and flags the receiver reads.
 */
package com.flurry.android.impl.ads.views;

import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.core.event.Event;

public class ActivityEvent extends Event {
    public static final String kEventName = "com.flurry.android.impl.ads.views.ActivityEvent";

    public enum ActivityEventType {
        RELOAD_ACTIVITY,
        CLOSE_ACTIVITY
    }

    /**
     * Left null by the constructor, so the sender must set it.
     */
    public ActivityEventType fActivityEventType;
    public boolean fCloseAd;
    public String fUrlString;
    public IAdObject fAdObject;
    public boolean fSendYCookie;

    public ActivityEvent() {
        super(kEventName);
    }
}
