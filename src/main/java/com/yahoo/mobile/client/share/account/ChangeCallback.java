package com.yahoo.mobile.client.share.account;

import android.os.Handler;

/**
 * An abstract class implemented by users of the SDK to implement their own callback behavior. The
 * caller may provide a {@link Handler} (optional) and overrides {@link #onUpdate(int)}.
 */
public abstract class ChangeCallback {

    /**
     * A null handler means onUpdate runs directly on the thread that notifies.
     */
    private final Handler handler;

    /**
     * <p>Callback will be triggered on the notifying thread in this case of no handler.
     */
    public ChangeCallback() {
        this.handler = null;
    }

    /**
     * <p>Callback will be triggered on the Handler (user-provided) thread.
     */
    public ChangeCallback(Handler handler) {
        this.handler = handler;
    }

    /**
     * @return A handler declared by a user
     */
    public final Handler getHandler() {
        return this.handler;
    }

    /**
     * Called when there is a change.
     *
     * @param changeType Type of the change.
     */
    protected abstract void onUpdate(int changeType);
}
