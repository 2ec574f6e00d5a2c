/*
 * Runnable that, when a listener is given, asks the owning GooglePlayWrapper for advertising info
 * and passes the result's name and enabled values to the listener's onFlag.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.callback.Attribute;
import com.yahoo.cookie.callback.FlagListener;

final class AdIdFetchTask implements Runnable {
    private GooglePlayWrapper owner;
    private FlagListener callback;

    AdIdFetchTask(GooglePlayWrapper owner, FlagListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // With a null callback, run does nothing, not even the lookup.
        if (this.callback != null) {
            Attribute value = this.owner.loadAdvertisingInfo();
            this.callback.onFlag(value.name, value.enabled);
        }
    }
}
