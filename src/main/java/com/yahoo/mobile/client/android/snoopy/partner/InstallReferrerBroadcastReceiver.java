package com.yahoo.mobile.client.android.snoopy.partner;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.snoopy.Snoopy2;
import com.yahoo.mobile.client.share.logging.DebugLog;

import java.util.Set;

/**
 * Receives the install referrer, forwards it to the receivers named in the meta-data and stores
 * the first referrer in preferences which can then be loaded.
 */
public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = InstallReferrerBroadcastReceiver.class
            .getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Without a "referrer" extra there is nothing to forward or store, so the broadcast is
        // ignored.
        if (intent == null) {
            return;
        }
        if (intent.getExtras() == null) {
            return;
        }
        if (intent.getExtras().containsKey("referrer") == false) {
            return;
        }
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        // look for forward statements
        try {
            // Meta-data is read from this receiver's own manifest entry, resolved by its runtime
            // class name.
            ComponentName component = new ComponentName(context,
                    this.getClass().getName());
            Bundle metaData = context.getPackageManager()
                    .getReceiverInfo(component, PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                // for any field that starts with "forward" and points to a valid receiver, call it
                Set<String> keys = metaData.keySet();
                for (String key : keys) {
                    // Each "forward..." value must name a BroadcastReceiver class with a public
                    // no-arg constructor. A failure in one receiver is logged and the rest still
                    // run.
                    if (key.startsWith("forward")) {
                        String receiverClass = metaData.getString(key);
                        try {
                            BroadcastReceiver receiver = (BroadcastReceiver) Class
                                    .forName(receiverClass).newInstance();
                            receiver.onReceive(context, intent);
                        } catch (Exception e) {
                            DebugLog.warn(TAG, "Exception in forwarding to receiver");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failed meta-data lookup does not stop the referrer from being saved below.
            DebugLog.debugException(TAG, "Exception in forwarding broadcast", e);
        }
        // save our intent
        SharedPreferences sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PartnerManager.PREF_FILENAME,
                        Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        // Only the first non-empty referrer is kept. Later broadcasts leave the stored value
        // unchanged.
        String referrer = sharedPreferences.getString(PartnerManager.PREF_KEY_REFERRER, null);
        // check first to make sure we haven't already saved a referrer
        if (TextUtils.isEmpty(referrer) == false) {
            return;
        }
        // reload the intent and save the referrer
        referrer = intent.getExtras().getString("referrer");
        if (TextUtils.isEmpty(referrer) == false) {
            // apply() writes asynchronously. The local broadcast then tells PartnerManager to
            // reload the value from preferences.
            sharedPreferences.edit().putString(PartnerManager.PREF_KEY_REFERRER, referrer).apply();
            Intent receivedIntent = new Intent();
            receivedIntent.setAction(PartnerManager.ACTION_REFERRER_RECEIVED);

            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.sendBroadcast(receivedIntent);
            // also store the referrer as a global parameter
            Snoopy2.getInstance().setGlobalStringParam("referrer", referrer);
        }
    }
}
