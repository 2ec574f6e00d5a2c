/*
 * Event posted on each timer tick, identified by one fixed event name.
 */
package com.flurry.android.impl.ads.timer;

import com.flurry.android.impl.core.event.Event;

public class TickEvent extends Event {

    public static final String EVENT_NAME = "com.flurry.android.sdk.TickEvent";

    public TickEvent() {
        super(EVENT_NAME);
    }
}
