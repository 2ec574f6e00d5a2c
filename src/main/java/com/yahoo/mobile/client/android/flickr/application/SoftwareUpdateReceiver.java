/*
 * Handles software-update broadcasts for this app. It drops any broadcast whose app id does not
 * match this package, and any that only announces a new update or dependency. For the "updated"
 * action it reads the previous version number.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.util.AppIdUtils;

public class SoftwareUpdateReceiver extends BroadcastReceiver {

    private static String className = SoftwareUpdateReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String appId = intent.getStringExtra("swupd.app.id");
        String packageName = context.getPackageName();
        // AppIdUtils.isSameApp compares the broadcast's app id with this package name. A mismatch
        // ends handling before any action is checked.
        boolean isSameAppId = AppIdUtils.isSameApp(appId, packageName);

        if (!isSameAppId || "com.yahoo.mobile.android.swupdate.new.update".equals(intent.getAction()) || "com.yahoo.mobile.android.swupdate.new.dependency".equals(intent.getAction())) {
            return;
        }

        if ("com.yahoo.mobile.android.swupdate.updated".equals(intent.getAction())) {
            // A broadcast that lacks the old-version extra yields 0.
            int oldVersion = intent.getIntExtra("swupd.old.ver", 0);

            new StringBuilder().append("Just updated from version: ").append(oldVersion);

        }
    }
}
