/*
 * Reacts to account-store changes after a removal starts on the account info screen. On update
 * type 0 it logs a successful removal event, unregisters itself from the activity's accountStore
 * and then either verifies the account again or closes the screen. It reads the activity's fields
 * directly, so it has to be registered on that same accountStore for the removeListener call to
 * take it off.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.ChangeCallback;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * Change callback that logs a successful account removal and decides where the info screen goes
 * next.
 */
final class AccountInfoRemoveCallback extends ChangeCallback {

    private AccountInfoActivity activity;

    AccountInfoRemoveCallback(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onUpdate(int updateType) {
        // Only update type 0 is handled; every other type is ignored and the listener stays
        // registered.
        if (updateType == 0) {
            AnalyticsParams params = new AnalyticsParams();
            params.put("success", true);
            // The event is logged before the finishing check, so the removal is recorded even when
            // the activity is already closing.
            EventLogger.logEvent("asdk_account_info_remove_account", true, params);

            // Unregistered before any navigation so later store changes do not reach a closing
            // activity.
            activity.accountStore.removeListener(this);
            if (!activity.isFinishing()) {
                // With linked mailboxes left, the account is verified again instead of closing the
                // screen.
                if (activity.showLinkedMailboxes) {
                    activity.verifyAccount();
                } else {
                    activity.finish();
                }
            }
        }
    }
}
