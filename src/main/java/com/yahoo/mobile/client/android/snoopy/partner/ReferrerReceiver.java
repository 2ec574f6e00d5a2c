package com.yahoo.mobile.client.android.snoopy.partner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for receiving the referrer. This reloads the referrer in the PartnerManager
 * and unregisters the manager's receiver.
 */
final class ReferrerReceiver extends BroadcastReceiver {
    /**
     * The internal manager to complete the operation.
     */
    private PartnerManager manager;

    /**
     * Creates a ReferrerReceiver for reading the referrer for a manager.
     */
    ReferrerReceiver(final PartnerManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onReceive(final Context mContext, final Intent intent) {
        // The action is compared ignoring case. A null intent throws here.
        if (PartnerManager.ACTION_REFERRER_RECEIVED.equalsIgnoreCase(intent.getAction())) {
            this.manager.loadReferrer(mContext);
            // If a referrer is now stored this registers nothing. Otherwise it re-registers, and
            // the next line unregisters again.
            this.manager.registerReferrerReceiver(mContext);
            if (this.manager.broadcastManager != null) {
                this.manager.broadcastManager.unregisterReceiver(this.manager.referrerReceiver);
            }
        }
    }
}
