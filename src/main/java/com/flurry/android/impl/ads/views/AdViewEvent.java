/*
 * Event, named by kEventName, that asks an ad view to show a video dialog, close, expand or
 * collapse, along with its ad action.
 */
package com.flurry.android.impl.ads.views;

import com.flurry.android.impl.ads.AdAction;
import com.flurry.android.impl.core.event.Event;

public class AdViewEvent extends Event {
    public static final String kEventName = "com.flurry.android.impl.ads.views.AdViewEvent";

    public enum AdViewEventType {
        SHOW_VIDEO_DIALOG,
        CLOSE_AD,
        DO_EXPAND,
        DO_COLLAPSE,
        CALL_COMPLETE,
        UNKNOWN
    }

    public AdViewEventType fAdViewType;

    public AdAction fAdAction;
    /**
     * Stay zero unless the sender sets them, because the constructor sets only the name.
     */
    public int frameIndex;
    public int depth;

    public AdViewEvent() {
        super(kEventName);
    }
}
