/*
 * Static forwarders to Analytics under several names. The session calls pass the application
 * instance, the page and event calls hand their arguments on unchanged, and the helper checks
 * return Analytics' answer as it is. Several names lead to the same call: trackPage and
 * trackPageView behave alike, and so do trackEvent, trackEventParams and reportEvent.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

import java.util.Date;
import java.util.Map;

/**
 * Tracking and small helpers used by the older photo and map screens; the tracking goes the same
 * way as {@link Analytics}.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void startSession() {
        Analytics.startSession(FlickrApplication.getInstance());
    }

    public static void endSession() {
        Analytics.endSession(FlickrApplication.getInstance());
    }

    public static void trackPage(String page) {
        Analytics.trackPage(page);
    }

    public static void trackPageView(String page) {
        Analytics.trackPage(page);
    }

    public static void trackEvent(String event) {
        Analytics.trackEvent(event);
    }

    public static void trackEvent(String event, Map<String, ?> params) {
        Analytics.trackEvent(event, params);
    }

    public static void trackEventParams(String event, Map<String, ?> params) {
        Analytics.trackEvent(event, params);
    }

    public static void reportEvent(String event) {
        Analytics.trackEvent(event);
    }

    /** A date (milliseconds since the epoch) in the device's medium date format. */
    public static String formatDate(long millis) {
        // Uses the application instance as the context, so no screen's context is needed. The
        // pattern follows the device's locale and date settings.
        return DateFormat.getMediumDateFormat(FlickrApplication.getInstance()).format(new Date(millis));
    }

    public static boolean isEqual(Object a, Object b) {
        return Analytics.areEqual(a, b);
    }

    public static boolean isEmpty(String s) {
        return Analytics.isEmpty(s);
    }

    public static boolean isNetworkAvailable(Context context) {
        return Analytics.isNetworkAvailable(context);
    }

    public static boolean isOutOfSafeBox(int safetyLevel) {
        // Passes the int level unchanged to Analytics.isOutOfSafeLevel and returns its answer.
        return Analytics.isOutOfSafeLevel(safetyLevel);
    }
}
