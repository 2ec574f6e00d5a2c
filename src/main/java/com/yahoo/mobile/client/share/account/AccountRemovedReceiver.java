/*
 * Reacts to an account-removed broadcast by removing the same yid from the local account manager.
 * If that yid is the username last stored in shared preferences, removeAccount is first called
 * with an empty name.
 */
package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.threading.ValueUtils;

/**
 * Receives Account removed intent
 */
public class AccountRemovedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The action we received data dispatch intent for
        final String action = intent.getAction();
        if ("com.yahoo.android.account.removed".equals(action)) {
            final String appid = intent.getStringExtra("appid");
            final String loginId = context.getString(R.string.APP_ID_LOGIN);
            // Broadcasts with no appid, or whose appid equals this application's APP_ID_LOGIN
            // string, are ignored.
            if (appid != null && !appid.equals(loginId)) {
                final String yid = intent.getStringExtra("yid");
                // The empty default means a missing stored username never matches a real yid.
                final String lastUsed = context.getSharedPreferences(ValueUtils.getPrefsName(context), Context.MODE_PRIVATE).getString(
                        "username", "");
                // If it was last used account, reset it in shared prefs
                if (yid.equals(lastUsed)) {
                    AccountManager2.getInstance(context).removeAccount("");
                }
                ((AccountManager2) AccountManager2.getInstance(context)).removeAccount(yid);
            }
        }
    }
}
