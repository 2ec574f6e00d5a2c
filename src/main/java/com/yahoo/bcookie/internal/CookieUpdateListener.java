package com.yahoo.bcookie.internal;

import com.yahoo.cookie.callback.ProfileChanges;
import com.yahoo.cookie.callback.ProfileListener;
import com.yahoo.cookie.callback.StatusListener;

/**
 * Store callback that moves the loaded values back onto the actor thread. Fields are only touched
 * there.
 */
final class CookieUpdateListener implements StatusListener {

    final BCookieActor outer;  // Outer BCookieActor
    final BCookieActor actor;  // target execution actor
    final ProfileChanges state; // changed data holder
    final Runnable next;   // next task to trigger
    final ProfileListener listener; // the original callback

    CookieUpdateListener(BCookieActor outer, BCookieActor actor, ProfileChanges state, Runnable next, ProfileListener listener) {
        this.outer = outer;
        this.actor = actor;
        this.state = state;
        this.next = next;
        this.listener = listener;
    }

    /**
     * Both tasks go to the same actor queue. The apply task therefore fills state before the
     * callback task reads it.
     */
    @Override
    public final void onStatus(String bcookie, int sourceType, String cookieSource, String deviceId) {
        // 1. update the internal fields... back on the cookie actor thread
        actor.submit(new CookieApplyTask(this, deviceId, bcookie, cookieSource, sourceType));
        // 2. callback with the fields... back on the cookie actor thread
        actor.submit(new CookieCallbackTask(this));
    }
}
