package com.yahoo.bcookie.internal;

import com.yahoo.cookie.callback.MessageListener;

// a chain of callbacks to bridge the actor boundary

final class CookieSyncCallback implements MessageListener {
    final CookieSyncTask owner;

    CookieSyncCallback(CookieSyncTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(String message) {
        // Hops back to the target actor so the state change does not run on the disk cache thread.
        this.owner.target.submit(new CookieSyncResultTask(this,  message));
    }
}
