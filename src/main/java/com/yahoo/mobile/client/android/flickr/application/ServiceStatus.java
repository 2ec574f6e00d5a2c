/*
 * Answers status questions for the screens from three sources: the auth manager for the session,
 * FlickrConfig for the kill switch, and two static fields plus one stored flag for downtime. The
 * stored notice flag runs a cycle. It is false until the user acknowledges the start of a
 * downtime, true from then on, and reset to false when they acknowledge its end. Each downtime
 * therefore yields one start notice and one end notice.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;

/**
 * Whether someone is signed in, and the state of the Flickr service as the remote config tells
 * it: the kill switch (a coming or reached end of life of this app version) and service downtime.
 */
public final class ServiceStatus {

    /** Set from the remote config (cfg_downtime_active / cfg_downtime_url). */
    static volatile boolean downtimeActive;
    /**
     * Volatile, so a write from any thread is seen by later reads on other threads.
     */
    static volatile String downtimeUrl;

    private static final String PREFS = "service_status";
    private static final String KEY_DOWNTIME_NOTICE_SEEN = "downtime_notice_seen";

    private ServiceStatus() {
    }

    /** @return the signed-in account, or null when nobody is signed in */
    public static FlickrSession getSession(Context context) {
        return AuthManager.getInstance(context).getSession();
    }

    /** @return whether this app version has reached its end of life */
    public static boolean isKillSwitchEol() {
        // With the kill switch on, the end-of-life flag makes exactly one of the EOL and warning
        // checks true; with it off, both are false.
        return FlickrConfig.isKillswitchActive() && FlickrConfig.isEndOfLife();
    }

    /** @return whether this app version will soon stop working */
    public static boolean isKillSwitchWarning() {
        return FlickrConfig.isKillswitchActive() && !FlickrConfig.isEndOfLife();
    }

    /** @return where to read about the end of life, or to upgrade before it */
    public static String getKillSwitchUrl() {
        Context context = FlickrApplication.getInstance();
        return FlickrConfig.isEndOfLife() ? FlickrConfig.getEolUrl(context) : FlickrConfig.getUpdateUrl(context);
    }

    public static boolean isDowntimeInProgress() {
        return downtimeActive;
    }

    /** @return whether a downtime is on that the user has not been told about yet */
    public static boolean isDowntimeNoticePending() {
        // Example: with downtimeActive true and the flag unset this is true; after
        // acknowledgeDowntimeNotice it stays false until the flag is reset.
        return downtimeActive && !prefs().getBoolean(KEY_DOWNTIME_NOTICE_SEEN, false);
    }

    public static void acknowledgeDowntimeNotice() {
        prefs().edit().putBoolean(KEY_DOWNTIME_NOTICE_SEEN, true).apply();
    }

    /** @return whether a downtime the user was told about is over (and that was not shown yet) */
    public static boolean isDowntimeComplete() {
        // True only when the flag was set by acknowledging a notice and downtimeActive has since
        // turned false. acknowledgeDowntimeComplete clears the flag, so this turns false and the
        // next downtime can notify again.
        return !downtimeActive && prefs().getBoolean(KEY_DOWNTIME_NOTICE_SEEN, false);
    }

    public static void acknowledgeDowntimeComplete() {
        prefs().edit().putBoolean(KEY_DOWNTIME_NOTICE_SEEN, false).apply();
    }

    /** @return where to read about the downtime, or null */
    public static String getDowntimeUrl() {
        return downtimeUrl;
    }

    private static SharedPreferences prefs() {
        // Reached through the application instance on every call, so these static methods need no
        // Context argument but do need the application to exist.
        return FlickrApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
