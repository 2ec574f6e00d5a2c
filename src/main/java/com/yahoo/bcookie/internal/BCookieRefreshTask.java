/*
 * Starts a cookie refresh by building the chain of objects that carry it out. The refresh then
 * continues outside this task once the store reports back.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.callback.ProfileChanges;
import com.yahoo.cookie.callback.ProfileListener;
import com.yahoo.cookie.callback.StatusListener;

 /**
  * Refresh entry point run on the BCookieActor thread. It only wires the chain together; the work
  * continues in CookieUpdateListener once the store has loaded.
  */
 final class BCookieRefreshTask implements Runnable {

    private BCookieActor owner;
    private String sourceId;
    private ProfileListener listener;

    /**
     * deviceId is stored as sourceId and given to CookieSourceTask.
     */
    BCookieRefreshTask(BCookieActor owner, String deviceId, ProfileListener listener) {
        this.owner = owner;
        this.sourceId = deviceId;
        this.listener = listener;
    }

    /**
     * The objects are built in dependency order. The update listener needs both the shared state
     * and the source task it will run after applying the state.
     */
    @Override
    public final void run() {

        ProfileChanges state;
        Runnable source;
        // One fresh ProfileChanges per refresh, shared by the source task and the update listener,
        // so values gathered on the way reach the later steps and never mix with another refresh.
        StatusListener update;

        // 1. Info Changes
        state = new ProfileChanges();
        // 2. Data refresh or merge task
        source = new CookieSourceTask(owner, state, sourceId);
        // 3. Combined update callback
        update = new CookieUpdateListener(owner, owner, state, source, listener);
        // Load the stored cookie info and continue in the update callback
        owner.store.loadAll(update);
    }
}
