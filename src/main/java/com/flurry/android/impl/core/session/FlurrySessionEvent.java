/*
 * An event named EVENT_NAME that carries a session, its state change and start time, all in public
 * fields set after construction.
 */
package com.flurry.android.impl.core.session;

import android.content.Context;

import com.flurry.android.impl.core.event.Event;

import java.lang.ref.WeakReference;

public class FlurrySessionEvent extends Event {

    public static final String EVENT_NAME = "com.flurry.android.sdk.FlurrySessionEvent";

    public enum SessionState {
        CREATE,
        START,
        END,
        FINALIZE,
        INITIALIZED
    }

    /**
     * Held weakly so the event does not keep the Context from being garbage collected.
     */
    public WeakReference<Context> context;

    public SessionState sessionState;

    public long sessionStartTime;

    public FlurrySession session;

    public FlurrySessionEvent() {
        super(EVENT_NAME);
    }

}
