package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * Receives the internal account unlinked broadcast and passes it on as the public one.
 */
public class AccountUnlinkedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the internal unlinked action is relayed; the receiver ignores any other action. A
        // missing linkedAccountType extra arrives as -1 and is still forwarded.
        if ("com.yahoo.android.account.internal.unlinked".equals(intent.getAction())) {
            // transform it to the public broadcast and send it along
            AccountUtils.sendAppBroadcast(context, AccountUtils.createUnlinkedIntent("com.yahoo.android.account.unlinked",
                    intent.getStringExtra("accountName"),
                    intent.getStringExtra("accountEmail"),
                    intent.getIntExtra("linkedAccountType", -1)));
        }
    }
}
