/*
 * Reacts to a single broadcast, the screen turning off, by calling the lock manager's onPause;
 * every other action is ignored.
 */
package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * While the screen lock is on, turning the screen off counts as leaving the app, so the lock
 * check that follows uses the short timeout.
 */
final class ScreenLockBroadcastReceiver extends BroadcastReceiver {
    private final ScreenLockManager manager;

    ScreenLockBroadcastReceiver(ScreenLockManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Comparing from the constant's side keeps a null action from throwing.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            manager.onPause();
        }
    }
}
