/*
 * Packs a tracking action, an app id and an event id into an Intent and broadcasts it with a
 * receiver permission; the class keeps no state.
 */
package com.yahoo.mobile.client.android.analytics.tracking;

import android.content.Context;
import android.content.Intent;

/**
 * Reports the use of a screen to the Yahoo apps on the device: a broadcast with the tracking
 * action, the app id and the event id, which only apps holding the inter-app permission get.
 */
public final class UsageTracker {

    /**
     * Cannot be instantiated; it is used only through its static method.
     */
    private UsageTracker() {
    }

    /**
     * @param action the tracking action, "com.yahoo.mobile.android.TRACK." and the screen name
     * @param appId  the id of the app
     * @param event  the event id
     */
    public static void trackActivity(Context context, String action, String appId, int event) {
        Intent intent = new Intent(action);
        // Receivers read the app id as a string under "trackAppId" and the event as an int under
        // "trackEvent".
        intent.putExtra("trackAppId", appId);
        intent.putExtra("trackEvent", event);
        context.sendBroadcast(intent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP");
    }
}
